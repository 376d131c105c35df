/*
 * Handles clicks on the navigation buttons, with one listener per button chosen by an action code.
 * Code 0 goes forward, 1 refreshes with a spinning refresh icon, 2 closes the task, 3 retries with
 * a normal reload and 4 toggles the panel; any other code goes back. Forward, back and refresh
 * leave the panel expanded after the click. Forward and back post a DeferredActionTask that
 * refreshes the navigation state after the click has been handled.
 */
package app.webview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Action code fixed at construction; any value other than 0 to 4 selects the back branch.
     */
    public final int action;
    public final MainActivity activity;

    public NavigationClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                if (webView.canGoForward()) {
                    // Set before goForward so that onPageStarted treats the history load as NORMAL
                    // and not as a refresh.
                    mainActivity.nextLoadMode = LoadMode.NORMAL;
                    WebView webView2 = mainActivity.webView;
                    if (webView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    webView2.goForward();
                    View view2 = mainActivity.webView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    // Posted to the view's queue rather than run now, so the navigation state is
                    // read after this click has finished.
                    view2.post(new DeferredActionTask(mainActivity, 0));
                }
                // Runs even when there is no forward entry, so a tap still keeps the panel
                // expanded.
                mainActivity.setNavigationExpanded(true, false);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View view3 = mainActivity.errorState;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorState");
                    throw null;
                }
                view3.setVisibility(View.GONE);
                // A spinner is created only when none exists, so repeated refresh taps do not
                // stack animators.
                if (mainActivity.refreshAnimator == null) {
                    ImageButton imageButton = mainActivity.refreshButton;
                    if (imageButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("refreshButton");
                        throw null;
                    }
                    // One full turn every 880 ms with linear timing gives a steady spin that
                    // repeats until it is stopped.
                    ObjectAnimator spinner = ObjectAnimator.ofFloat(imageButton, View.ROTATION, 0.0f, 360.0f);
                    spinner.setDuration(880L);
                    spinner.setRepeatCount(ValueAnimator.INFINITE);
                    spinner.setInterpolator(new LinearInterpolator());
                    spinner.start();
                    mainActivity.refreshAnimator = spinner;
                }
                // REFRESH is passed on to reload; in onPageStarted that mode delays the overlay by
                // 900 ms instead of 250 ms.
                mainActivity.reload(LoadMode.REFRESH);
                mainActivity.setNavigationExpanded(true, false);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The overlay, spinner and panel are shut down before finishAndRemoveTask, which
                // ends the activity and removes its task from the recents list.
                mainActivity.dismissLoadingOverlay(true);
                mainActivity.stopRefreshAnimation();
                mainActivity.setNavigationExpanded(false, true);
                mainActivity.finishAndRemoveTask();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View view4 = mainActivity.errorState;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorState");
                    throw null;
                }
                // The error view is hidden right away, before onPageStarted of the new load would
                // hide it.
                view4.setVisibility(View.GONE);
                mainActivity.reload(LoadMode.NORMAL);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Toggles from the current state; for example, an expanded panel collapses.
                mainActivity.setNavigationExpanded(!mainActivity.navigationExpanded, false);
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                WebView webView3 = mainActivity.webView;
                if (webView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                if (webView3.canGoBack()) {
                    // Same pattern as the forward branch: reset the mode, step back, then post the
                    // state refresh.
                    mainActivity.nextLoadMode = LoadMode.NORMAL;
                    WebView webView4 = mainActivity.webView;
                    if (webView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    webView4.goBack();
                    View view5 = mainActivity.webView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    view5.post(new DeferredActionTask(mainActivity, 2));
                }
                mainActivity.setNavigationExpanded(true, false);
                return;
        }
    }
}
