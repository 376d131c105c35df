/*
 * Checks that after a render process crash the activity swaps in a new WebView at the dead one's
 * place in its container and reloads the page, then that the new view handles link navigation,
 * downloads and the refresh button.
 */
package cn.shiguangtongxue.app;

import android.app.DownloadManager;
import android.webkit.WebView;

import app.webview.MainChromeClient;
import app.webview.MainWebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RendererRecoveryTest extends AppTestBase {
    private static final String PAGE = "https://www.home.example/article";

    @Test
    public void deadRendererIsReplacedAndThePageReloaded() {
        WebView dead = activity.webView;
        dead.loadUrl(PAGE);
        // Returning true tells WebView the app handled the crash rather than letting it end the
        // app.
        assertTrue(client().onRenderProcessGone(dead, null));

        WebView fresh = activity.webView;
        assertNotSame(dead, fresh);
        assertTrue(shadowOf(dead).wasDestroyCalled());
        // Index 0 keeps the new view below the error state, loading overlay and navigation
        // controls, which later children draw over.
        assertSame(fresh, activity.webViewContainer.getChildAt(0));
        assertSame(activity.errorState, activity.webViewContainer.getChildAt(1));
        assertSame(activity.loadingOverlay, activity.webViewContainer.getChildAt(2));
        assertSame(activity.navigationControls, activity.webViewContainer.getChildAt(3));
        assertEquals(R.id.web_view, fresh.getId());
        assertTrue(shadowOf(fresh).getWebViewClient() instanceof MainWebViewClient);
        assertTrue(shadowOf(fresh).getWebChromeClient() instanceof MainChromeClient);
        assertEquals(PAGE, loadedUrl());
        assertEquals(activity.getString(R.string.page_reloaded), ShadowToast.getTextOfLatestToast());

        // These actions only pass if the new view got the listeners, not the dead one.
        client().shouldOverrideUrlLoading(fresh, request(PAGE + "/next", true));
        assertEquals(PAGE + "/next", loadedUrl());
        shadowOf(fresh).getDownloadListener().onDownloadStart(PAGE + ".pdf", "", "", "application/pdf", 0L);
        assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
        activity.findViewById(R.id.refresh_button).performClick();
        assertEquals(1, shadowOf(fresh).getReloadInvocations());
    }
}
