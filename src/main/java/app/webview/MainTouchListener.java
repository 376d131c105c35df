/*
 * Collapses the expanded navigation controls when a touch starts on the watched view.
 */
package app.webview;

import android.view.MotionEvent;
import android.view.View;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MainTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && mainActivity.navigationExpanded) {
            mainActivity.setNavigationExpanded(false, false);
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch, for
        // example scrolling the page.
        return false;
    }
}
