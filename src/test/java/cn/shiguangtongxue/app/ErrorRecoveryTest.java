/*
 * Drives the WebView client's error callbacks and the network callback, then reads the error
 * state. The checks cover which message shows, offline errors reloading once on reconnect, and
 * Retry. They also cover which HTTP and subframe errors are ignored, certificate errors cancelling
 * the load, and a lost network being reported only during a load.
 */
package cn.shiguangtongxue.app;

import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorRecoveryTest extends AppTestBase {
    private static final String PAGE = "https://www.home.example/";

    /**
     * A main-frame host lookup failure; a null description checks the fallback text.
     */
    private void fail(String description) {
        client().onReceivedError(activity.webView, request(PAGE, true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return description; }
        });
    }

    private String errorText() {
        assertEquals(View.VISIBLE, activity.errorState.getVisibility());
        return activity.errorMessage.getText().toString();
    }

    /**
     * Only the status code matters to these checks.
     */
    private static WebResourceResponse response(int status) {
        return new WebResourceResponse("text/html", "utf-8", null) {
            public int getStatusCode() { return status; }
        };
    }

    private Network network() {
        return activity.getSystemService(ConnectivityManager.class).getActiveNetwork();
    }

    private int reloads() {
        return shadowOf(activity.webView).getReloadInvocations();
    }

    @Test
    public void offlineFailureReloadsOnceWhenTheNetworkReturns() {
        // Offline before the page starts, so the failure counts as offline.
        setOnline(false);
        startPage(PAGE, 0);
        fail("net::ERR_INTERNET_DISCONNECTED");
        assertEquals(activity.getString(R.string.offline), errorText());

        setOnline(true);
        // The reconnect arrives through the registered callback, and idle(0) runs what it posts to
        // the main thread.
        networkCallback().onAvailable(network());
        idle(0);
        assertEquals(activity.getString(R.string.back_online), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.errorState.getVisibility());
        assertEquals(1, reloads());
        // A second onAvailable must not reload again, because the first one spent the flag.
        networkCallback().onAvailable(network());
        idle(0);
        assertEquals(1, reloads());
    }

    @Test
    public void onlineFailureShowsItsDescriptionOrTheDefaultAndRetryReloads() {
        startPage(PAGE, 0);
        fail("net::ERR_NAME_NOT_RESOLVED");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", errorText());
        // An online failure does not arm a reload on reconnect.
        assertFalse(activity.reloadWhenOnline);
        fail(null);
        assertEquals(activity.getString(R.string.page_load_failed), errorText());

        // Retry hides the error and reloads once.
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, activity.errorState.getVisibility());
        assertEquals(1, reloads());
    }

    @Test
    public void onlyMainFrameHttpErrorsFrom400Show() {
        // A 302 on the main frame and any error on a subframe leave the error state hidden; the
        // subframe error is even null.
        client().onReceivedHttpError(activity.webView, request(PAGE, true), response(302));
        client().onReceivedError(activity.webView, request(PAGE + "frame", false), null);
        assertEquals(View.GONE, activity.errorState.getVisibility());
        client().onReceivedHttpError(activity.webView, request(PAGE, true), response(404));
        // The status code reaches the http_error string as text.
        assertEquals(activity.getString(R.string.http_error, "404"), errorText());
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        boolean[] cancelled = {false};
        // The handler only records cancel; the SslError itself is null.
        client().onReceivedSslError(activity.webView, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals(activity.getString(R.string.certificate_untrusted), errorText());
    }

    @Test
    public void lostNetworkIsToldOnlyDuringALoad() {
        Network network = network();
        // Lost while no page is loading: no toast.
        networkCallback().onLost(network);
        idle(0);
        assertEquals(0, ShadowToast.shownToastCount());
        // The menu is opened so the test can check that a loss during a load closes it.
        activity.findViewById(R.id.menu_button).performClick();
        startPage(PAGE, 0);
        networkCallback().onLost(network);
        idle(0);
        assertEquals(activity.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.navigationExpanded);
    }
}
