/*
 * Gives every test a MainActivity created, started and resumed by Robolectric on a network with
 * internet. It also gives helpers that stand in for the engine: they call the shadow WebView's
 * client directly and advance the paused main looper by a chosen time. Subclasses combine these to
 * trace timing and state without a real browser engine.
 */
package cn.shiguangtongxue.app;

import android.animation.ValueAnimator;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as Robolectric does, online, and plays the WebView engine's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startActivity() {
        // Animations off, as a device can set them: each ends at the next frame, so a running one
        // does not move Robolectric's clock on by its length.
        ValueAnimator.setDurationScale(0f);
        // The controller is built but not set up yet, so the network state is in place before
        // onCreate registers its callback and loads the page.
        controller = Robolectric.buildActivity(MainActivity.class);
        setOnline(true);
        activity = controller.setup().get();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = controller.get().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        shadow.setDefaultNetworkActive(online);
        // Only the online branch adds the internet capability; going offline sets no capabilities
        // here.
        if (online) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadow.setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        }
    }

    protected ConnectivityManager.NetworkCallback networkCallback() {
        // MainActivity registers exactly one callback, so the first is its NetworkStateCallback.
        return shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
    }

    protected WebViewClient client() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    protected String loadedUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Runs what the main looper has due within the next ms milliseconds. */
    protected static void idle(long ms) {
        // Robolectric's paused looper runs nothing posted until it is idled; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts a page load and lets the given time pass, as the engine does. */
    protected void startPage(String url, long ms) {
        // Calls the client as the engine would, with a null favicon.
        client().onPageStarted(activity.webView, url, null);
        idle(ms);
    }

    /**
     * A plain GET with a gesture, not a redirect and with no headers; mainFrame chooses between
     * main-page and subframe handling.
     */
    protected static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
