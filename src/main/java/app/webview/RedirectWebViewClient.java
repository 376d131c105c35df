package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import Q0.c;
import Q0.f_2;
import X0.g;
import cn.shiguangtongxue.app.MainActivity;

/**
 * Client for a short-lived popup WebView. It forwards the popup's first URL to the main activity
 * and destroys the popup.
 */
public final class RedirectWebViewClient extends WebViewClient {
    public final f_2 redirectState;
    public final MainActivity activity;
    public final WebView webView;

    public RedirectWebViewClient(f_2 redirectFlag, MainActivity mainActivity, WebView webView) {
        this.redirectState = redirectFlag;
        this.activity = mainActivity;
        this.webView = webView;
    }

    // Hands the first URL of a popup window to the main activity and discards the popup
    public final void handleUrl(String str) {
        f_2 redirectFlag = this.redirectState;
        // Once redirectState.a is true, later callbacks from the same popup are ignored, so only
        // the first URL is forwarded.
        if (redirectFlag.a || str == null || g.l0(str)) {
            return;
        }
        redirectFlag.a = true;
        Uri uriParse = Uri.parse(str);
        c.k(uriParse, "parse(...)");
        MainActivity.handleNavigation(this.activity, uriParse);
        WebView webView = this.webView;
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        handleUrl(str);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url;
        handleUrl((webResourceRequest == null || (url = webResourceRequest.getUrl()) == null) ? null : url.toString());
        // Always returns true so the popup never loads anything itself.
        return true;
    }
}
