package app.webview;

import android.widget.Toast;

import Q0.c;
import b.b_2;
import cn.shiguangtongxue.app.MainActivity;

import java.util.Set;

/**
 * Handles the result of the storage permission request that DownloadStartListener starts for a
 * stashed download.
 */
public final class DownloadPermissionCallback implements b_2 {
    public final MainActivity activity;

    public DownloadPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        Set set = MainActivity.sharedSet;
        MainActivity mainActivity = this.activity;
        c.l(mainActivity, "this$0");
        DownloadRequest downloadRequestData = mainActivity.pendingDownload;
        // Cleared before acting, so each result uses the stored request at most once.
        mainActivity.pendingDownload = null;
        if (!zBooleanValue || downloadRequestData == null) {
            // With no stored request, nothing happens. A refusal with a stored request shows a
            // toast.
            if (downloadRequestData != null) {
                Toast.makeText(mainActivity, 2131689520, 0).show();
            }
        } else {
            mainActivity.startDownload(downloadRequestData);
        }
    }
}
