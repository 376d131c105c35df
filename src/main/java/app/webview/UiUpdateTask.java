/*
 * Runs one of five UI actions for MainActivity, chosen by an integer code, when posted to a
 * Handler or run on the UI thread. Code 0 hides the navigation action group if the panel is
 * collapsed. Code 1 collapses the panel, and code 2 fades in the loading overlay and starts the
 * mascot pulse. Code 3 hides the overlay, and any other code reloads a page that failed while
 * offline. Each branch rechecks activity state when it runs, because a delay may have passed since
 * it was queued.
 */
package app.webview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import cn.shiguangtongxue.app.MainActivity;
import cn.shiguangtongxue.app.R;
import kotlin.jvm.internal.Intrinsics;

public final class UiUpdateTask implements Runnable {
    /**
     * Action code set at construction; 4 and any other value outside 0 to 3 take the default
     * reload branch.
     */
    public final int action;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Reads navigationExpanded when the task runs, so a panel expanded again after
                // queuing keeps its group visible.
                if (!mainActivity.navigationExpanded) {
                    View view = mainActivity.navigationActionGroup;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navigationActionGroup");
                        throw null;
                    }
                    // GONE, not INVISIBLE, so the collapsed group takes no layout space.
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.setNavigationExpanded(false, false);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Show the loading overlay only while a page is still loading and no error is shown
                if (mainActivity.pageLoading) {
                    View view2 = mainActivity.errorState;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("errorState");
                        throw null;
                    }
                    // The overlay never covers a visible error. The loadingVisible guard stops a
                    // second post from restarting the fade-in.
                    if (view2.getVisibility() != View.VISIBLE && !mainActivity.loadingVisible) {
                        // elapsedRealtime counts from boot and is not affected by wall-clock
                        // changes.
                        mainActivity.loadingShownAt = SystemClock.elapsedRealtime();
                        mainActivity.loadingVisible = true;
                        // The pulse animator is created once and kept in mascotAnimator; if one
                        // already exists, no new one is started.
                        if (mainActivity.mascotAnimator == null) {
                            ImageView imageView = mainActivity.loadingMascot;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingMascot");
                                throw null;
                            }
                            // Pulses the mascot to 108% scale and from 92% to full opacity. With a
                            // 900 ms duration, repeating forever in reverse, one grow-and-shrink
                            // cycle takes 1800 ms.
                            ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.08f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.08f), PropertyValuesHolder.ofFloat(View.ALPHA, 0.92f, 1.0f));
                            pulse.setDuration(900L);
                            pulse.setRepeatCount(ValueAnimator.INFINITE);
                            pulse.setRepeatMode(ValueAnimator.REVERSE);
                            pulse.setInterpolator(new AccelerateDecelerateInterpolator());
                            pulse.start();
                            mainActivity.mascotAnimator = pulse;
                        }
                        View view3 = mainActivity.loadingOverlay;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        // The overlay becomes visible at alpha 0 and the card at alpha 0 and 96%
                        // scale, then both animate to full opacity, with the card growing from
                        // 0.96 to 1.0.
                        view3.setVisibility(View.VISIBLE);
                        View view4 = mainActivity.loadingOverlay;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        view4.setAlpha(0.0f);
                        View view5 = mainActivity.loadingCard;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingCard");
                            throw null;
                        }
                        view5.setAlpha(0.0f);
                        View view6 = mainActivity.loadingCard;
                        if (view6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingCard");
                            throw null;
                        }
                        view6.setScaleX(0.96f);
                        View view7 = mainActivity.loadingCard;
                        if (view7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingCard");
                            throw null;
                        }
                        view7.setScaleY(0.96f);
                        View view8 = mainActivity.loadingOverlay;
                        if (view8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        // Any earlier animation on either view is cancelled so it cannot compete
                        // with this fade-in.
                        view8.animate().cancel();
                        View view9 = mainActivity.loadingCard;
                        if (view9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingCard");
                            throw null;
                        }
                        view9.animate().cancel();
                        View view10 = mainActivity.loadingOverlay;
                        if (view10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        // Overlay and card use the same FADE_MS duration, so both finish together.
                        view10.animate().alpha(1.0f).setDuration(MainActivity.FADE_MS).start();
                        View view11 = mainActivity.loadingCard;
                        if (view11 != null) {
                            view11.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(MainActivity.FADE_MS).start();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingCard");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hideLoadingOverlay();
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Network came back: reload the page that failed while offline
                if (mainActivity.reloadWhenOnline) {
                    // Cleared before reloading so a second network-available callback does not
                    // reload again; onPageStarted then sets it afresh from the current
                    // connectivity.
                    mainActivity.reloadWhenOnline = false;
                    Toast.makeText(mainActivity, R.string.back_online, Toast.LENGTH_SHORT).show();
                    View view12 = mainActivity.errorState;
                    if (view12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("errorState");
                        throw null;
                    }
                    // The error view is hidden at once instead of waiting for the new load to
                    // start.
                    view12.setVisibility(View.GONE);
                    mainActivity.reload(LoadMode.NORMAL);
                    return;
                }
                return;
        }
    }
}
