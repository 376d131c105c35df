/*
 * Follows downloads from the WebView's DownloadListener into DownloadManager. Each start enqueues
 * one request with its own URI, title, destination and headers. Below Android 10 the request waits
 * for the storage permission: it is enqueued on a grant and dropped on a denial.
 */
package cn.shiguangtongxue.app;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestBase {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String REPORT = "https://www.home.example/files/report.pdf";

    private void download(String url, String mimeType) {
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // A fixed user agent, no Content-Disposition and a 1024-byte length, so the file name
        // comes from the URL.
        listener.onDownloadStart(url, "TestAgent/1.0", null, mimeType, 1024L);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    private void answer(int result) {
        // Answers with the last request's own code, so the result reaches the activity's
        // permission callback.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {STORAGE}, new int[] {result});
    }

    @Test
    public void eachFileIsEnqueuedWithItsOwnUrlNameAndHeaders() {
        // Set for the file's URL, so startDownload finds it for the Cookie header.
        CookieManager.getInstance().setCookie(REPORT, "session=42");
        download(REPORT, "application/pdf");
        download("https://www.home.example/photo.png", "image/png");
        assertEquals(2, downloads().getRequestCount());

        ShadowDownloadManager.ShadowRequest report = shadowOf(downloads().getRequest(0));
        assertEquals(REPORT, report.getUri().toString());
        assertEquals("report.pdf", report.getTitle().toString());
        assertTrue(report.getDestination().toString().endsWith("/Download/report.pdf"));
        List<Pair<String, String>> headers = report.getRequestHeaders();
        // The header order follows startDownload: User-Agent is added before Cookie.
        assertEquals(Pair.create("User-Agent", "TestAgent/1.0"), headers.get(0));
        assertEquals(Pair.create("Cookie", "session=42"), headers.get(1));
        ShadowDownloadManager.ShadowRequest photo = shadowOf(downloads().getRequest(1));
        assertEquals("https://www.home.example/photo.png", photo.getUri().toString());
        assertEquals("photo.png", photo.getTitle().toString());
        assertEquals("Downloading photo.png", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowAndroid10TheDownloadWaitsForThePermission() {
        // Forces the pre-Android 10 path for the rest of this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        download(REPORT, "application/pdf");
        assertEquals(0, downloads().getRequestCount());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, downloads().getRequestCount());

        // Denied: a toast explains it, and the later grant without a new download enqueues
        // nothing, so the count stays 1.
        download(REPORT, "application/pdf");
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, downloads().getRequestCount());
        // Two toasts: the first download's start and the denial.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
