/*
 * Sends navigations through the WebView client and the chrome client to check the routing.
 * Main-frame web links load in the app, other schemes go out as ACTION_VIEW, subframes are left to
 * the WebView, and a link no app takes changes nothing. A popup hands only its first URL to the
 * main WebView.
 */
package cn.shiguangtongxue.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinkRoutingTest extends AppTestBase {
    private static final String HOME = "https://www.home.example/";

    @Test
    public void webLinksLoadInTheAppAndOtherLinksGoToTheirApp() {
        // A main-frame web link is handled and loaded in the app.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request("https://www.home.example/next", true)));
        assertEquals("https://www.home.example/next", loadedUrl());

        // A non-web scheme is handled and sent out as ACTION_VIEW, and the loaded page does not
        // change.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request("mailto:someone@home.example", true)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:someone@home.example", started.getDataString());
        assertEquals("https://www.home.example/next", loadedUrl());

        // A subframe navigation is left to the WebView: false, and nothing new is loaded.
        assertFalse(client().shouldOverrideUrlLoading(activity.webView, request("https://frame.example/", false)));
        assertEquals("https://www.home.example/next", loadedUrl());
    }

    @Test
    public void linkThatNoAppTakesChangesNothing() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request("market://details?id=none", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Still the page loaded at launch.
        assertEquals(HOME, loadedUrl());
    }

    @Test
    public void popupOpensItsFirstUrlInTheMainWebView() {
        // A transport inside a message, as the engine passes to onCreateWindow; the chrome client
        // fills in the popup WebView.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));
        WebView popup = transport.getWebView();
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();

        // The popup's first start loads in the main WebView and destroys the popup; later
        // navigation in the popup is swallowed.
        popupClient.onPageStarted(popup, "https://www.home.example/popup", null);
        assertEquals("https://www.home.example/popup", loadedUrl());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("https://www.home.example/again", true)));
        assertEquals("https://www.home.example/popup", loadedUrl());
    }
}
