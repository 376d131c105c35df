/*
 * Checks what launch leaves behind: the layout's WebView with JavaScript, DOM storage and multiple
 * windows on, and each client and listener attached. It also checks the home page loaded, each
 * button's action index, a closed menu, and a network callback that destroy unregisters.
 */
package cn.shiguangtongxue.app;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import app.webview.DownloadStartListener;
import app.webview.MainChromeClient;
import app.webview.MainTouchListener;
import app.webview.MainWebViewClient;
import app.webview.NavigationClickListener;
import app.webview.NetworkStateCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchSetsUpTheWebViewAndLoadsTheHomePage() {
        WebView webView = activity.findViewById(R.id.web_view);
        // The field holds the layout's WebView, not a new one.
        assertSame(activity.webView, webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().supportMultipleWindows());
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getWebViewClient() instanceof MainWebViewClient);
        assertTrue(shadow.getWebChromeClient() instanceof MainChromeClient);
        assertTrue(shadow.getDownloadListener() instanceof DownloadStartListener);
        assertTrue(shadow.getOnTouchListener() instanceof MainTouchListener);
        assertEquals("https://www.home.example/", activity.currentUrl);
        assertEquals("https://www.home.example/", shadow.getLastLoadedUrl());

        // Ordered by action index, so button i must carry action i.
        int[] buttons = {R.id.forward_button, R.id.refresh_button, R.id.close_button, R.id.retry_button, R.id.menu_button, R.id.back_button};
        for (int action = 0; action < buttons.length; action++) {
            View.OnClickListener listener = shadowOf((View) activity.findViewById(buttons[action])).getOnClickListener();
            assertEquals(action, ((NavigationClickListener) listener).action);
        }
        assertFalse(activity.navigationExpanded);
        // The menu starts closed and GONE.
        assertEquals(View.GONE, activity.navigationActionGroup.getVisibility());

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        assertTrue(networkCallback() instanceof NetworkStateCallback);
        // Destroying through the controller runs onDestroy, which must leave no registered
        // callback.
        controller.destroy();
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }
}
