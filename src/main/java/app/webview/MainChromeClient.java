/*
 * Supplies the main WebView's chrome callbacks. Each progress update refreshes the navigation
 * state. Requests to open a new window get a popup WebView whose RedirectWebViewClient forwards
 * the popup's first URL to the activity's handleNavigation, then stops and destroys the popup.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Ref;

public final class MainChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        Object obj = message != null ? message.obj : null;
        WebView.WebViewTransport webViewTransport = obj instanceof WebView.WebViewTransport ? (WebView.WebViewTransport) obj : null;
        // Without a transport in the message no window can be handed back, so the request is
        // declined.
        if (webViewTransport == null) {
            return false;
        }
        // Shared flag that lets RedirectWebViewClient forward only the first URL this popup sees.
        Ref.BooleanRef redirectFlag = new Ref.BooleanRef();
        MainActivity mainActivity = this.activity;
        WebView popupWebView = new WebView(mainActivity);
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.setWebViewClient(new RedirectWebViewClient(redirectFlag, mainActivity, popupWebView));
        // The popup goes back to WebView through the transport and the message is sent; it is
        // never added to the layout.
        webViewTransport.setWebView(popupWebView);
        message.sendToTarget();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        this.activity.updateNavigationState();
    }
}
