/*
 * Runs one of several deferred MainActivity actions, chosen by an integer code, wherever it is
 * posted or run. Codes 0, 2 and 3 all refresh the navigation state. Code 1 hides the loading
 * overlay only when loadingVisible is false. Any other code shows a lost-connection toast and
 * collapses the navigation.
 */
package app.webview;

import android.widget.Toast;

import cn.shiguangtongxue.app.MainActivity;
import cn.shiguangtongxue.app.R;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionTask implements Runnable {
    /**
     * Action code fixed at construction; any value outside 0 to 3, such as 4, falls through to the
     * default branch.
     */
    public final int action;
    public final MainActivity activity;

    public DeferredActionTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.updateNavigationState();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                if (!mainActivity.loadingVisible) {
                    mainActivity.hideLoadingOverlay();
                    return;
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.updateNavigationState();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.updateNavigationState();
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Toast.makeText(mainActivity, R.string.connection_lost, Toast.LENGTH_SHORT).show();
                mainActivity.setNavigationExpanded(false, false);
                return;
        }
    }
}
