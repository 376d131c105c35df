/*
 * Turns a WebView download callback into a DownloadRequest and either starts it at once or first
 * asks for storage write permission. When permission is needed, the request is parked in the
 * activity's pendingDownload and the permission launcher is started. DownloadPermissionCallback
 * then picks the request up from there.
 */
package app.webview;

import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.DownloadListener;

import androidx.core.content.ContextCompat;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A null url throws here, because DownloadRequest requires a non-null url.
        Intrinsics.checkNotNull(url);
        // Starts empty so that a null mimeType ends up as an empty string.
        String nonNullMimeType = "";
        // Null header fields become empty strings. The content length is not used.
        if (userAgent == null) {
            userAgent = "";
        }
        if (contentDisposition == null) {
            contentDisposition = "";
        }
        if (mimeType != null) {
            nonNullMimeType = mimeType;
        }
        DownloadRequest request = new DownloadRequest(url, userAgent, contentDisposition, nonNullMimeType);
        // Before Android 10 writing to shared storage needs the runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            mainActivity.startDownload(request);
        } else {
            // Stored before the launcher runs, because the permission callback reads and clears
            // pendingDownload.
            mainActivity.pendingDownload = request;
            mainActivity.permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
