package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Client for a short-lived popup WebView. It forwards the popup's first URL to the main activity
 * and destroys the popup.
 */
public final class RedirectWebViewClient extends WebViewClient {
    public final Ref.BooleanRef redirectFlag;
    public final MainActivity activity;
    public final WebView webView;

    public RedirectWebViewClient(Ref.BooleanRef redirectFlag, MainActivity mainActivity, WebView webView) {
        this.redirectFlag = redirectFlag;
        this.activity = mainActivity;
        this.webView = webView;
    }

    // Hands the first URL of a popup window to the main activity and discards the popup
    public final void handleUrl(String url) {
        Ref.BooleanRef redirectFlag = this.redirectFlag;
        // Once redirectFlag.element is true, later callbacks from the same popup are ignored, so
        // only the first URL is forwarded.
        if (redirectFlag.element || url == null || StringsKt.isBlank(url)) {
            return;
        }
        redirectFlag.element = true;
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
        MainActivity.handleNavigation(this.activity, uri);
        WebView webView = this.webView;
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        handleUrl(url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url;
        handleUrl((webResourceRequest == null || (url = webResourceRequest.getUrl()) == null) ? null : url.toString());
        // Always returns true so the popup never loads anything itself.
        return true;
    }
}
