/*
 * Receives the result of the storage permission request, then starts or drops the download that
 * DownloadStartListener left in the activity's pendingDownload.
 */
package app.webview;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import cn.shiguangtongxue.app.MainActivity;
import cn.shiguangtongxue.app.R;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadPermissionCallback implements ActivityResultCallback<Boolean> {
    public final MainActivity activity;

    public DownloadPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        DownloadRequest request = mainActivity.pendingDownload;
        // The pending request is cleared before branching, so each permission result consumes it
        // at most once and any later result finds null.
        mainActivity.pendingDownload = null;
        // With no pending request nothing happens, even when granted; a denied request with one
        // pending shows a toast.
        if (!granted || request == null) {
            if (request != null) {
                Toast.makeText(mainActivity, R.string.storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else {
            mainActivity.startDownload(request);
        }
    }
}
