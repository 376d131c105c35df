/*
 * Keeps MainActivity's page state in step with the main WebView's load events. onPageStarted marks
 * a load as running, picks its LoadMode and schedules the delayed loading overlay.
 * onPageCommitVisible and onPageFinished dismiss the overlay and stop the refresh spinner, and
 * onPageFinished also resets the load flags. Main-frame network, HTTP and certificate errors go
 * through showError, and a crashed renderer is replaced by a new WebView. Main-frame navigations
 * are routed through handleNavigation. The shared state lives in activity fields such as
 * currentUrl, pageLoading, currentLoadMode, nextLoadMode and reloadWhenOnline.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.shiguangtongxue.app.MainActivity;
import cn.shiguangtongxue.app.R;
import kotlin.jvm.internal.Intrinsics;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        MainActivity mainActivity = this.activity;
        // A null url keeps the previous currentUrl; the other page callbacks use the same
        // fallback.
        mainActivity.currentUrl = url != null ? url : mainActivity.currentUrl;
        mainActivity.updateNavigationState();
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        mainActivity.currentUrl = url != null ? url : mainActivity.currentUrl;
        mainActivity.dismissLoadingOverlay(false);
        mainActivity.stopRefreshAnimation();
        // The flag makes reportFullyDrawn run only for the first committed page; nothing in this
        // class sets it back to false.
        if (!mainActivity.fullyDrawnReported) {
            mainActivity.fullyDrawnReported = true;
            mainActivity.reportFullyDrawn();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        mainActivity.currentUrl = url != null ? url : mainActivity.currentUrl;
        // A finished load clears the offline-retry flag and the loading flag, and returns the mode
        // to NORMAL.
        mainActivity.reloadWhenOnline = false;
        mainActivity.pageLoading = false;
        mainActivity.currentLoadMode = LoadMode.NORMAL;
        mainActivity.dismissLoadingOverlay(false);
        mainActivity.stopRefreshAnimation();
        mainActivity.setNavigationExpanded(false, true);
        mainActivity.updateNavigationState();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        // While a load is already running, a second start keeps the current mode instead of taking
        // nextLoadMode, so a refresh stays REFRESH for its whole load.
        if (!mainActivity.pageLoading) {
            mainActivity.currentLoadMode = mainActivity.nextLoadMode;
        }
        // nextLoadMode is single-use: this start consumes it and resets it, so later loads are
        // NORMAL unless it is set again.
        mainActivity.nextLoadMode = LoadMode.NORMAL;
        mainActivity.currentUrl = url != null ? url : mainActivity.currentUrl;
        // A load that starts without a network is marked so that UiUpdateTask's network-available
        // branch reloads it once connectivity returns.
        mainActivity.reloadWhenOnline = !MainActivity.isNetworkAvailable(mainActivity);
        mainActivity.pageLoading = true;
        View view = mainActivity.errorState;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorState");
            throw null;
        }
        view.setVisibility(View.GONE);
        Handler handler = mainActivity.handler;
        UiUpdateTask uiUpdateTask = mainActivity.showLoadingTask;
        // Both pending overlay tasks are cancelled first, so a hide or show queued for an earlier
        // load cannot run against this one, and only one show is queued.
        handler.removeCallbacks(uiUpdateTask);
        handler.removeCallbacks(mainActivity.hideLoadingTask);
        // The loading overlay appears only if the page is still loading after a short delay
        handler.postDelayed(uiUpdateTask, mainActivity.currentLoadMode == LoadMode.REFRESH ? 900L : 250L);
        mainActivity.setNavigationExpanded(false, true);
        mainActivity.updateNavigationState();
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Failures of subresources such as images or scripts are ignored; only main-frame failures
        // reach showError.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        MainActivity mainActivity = this.activity;
        boolean offline = !MainActivity.isNetworkAvailable(mainActivity);
        CharSequence charSequence;
        String message;
        // Falls back to the generic load-failed text when the error or its description is missing.
        if (webResourceError == null || (charSequence = webResourceError.getDescription()) == null || (message = charSequence.toString()) == null) {
            message = mainActivity.getString(R.string.page_load_failed);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        }
        // When the device is offline, the offline text replaces any description, and showError is
        // told so through its second argument.
        if (offline) {
            message = mainActivity.getString(R.string.offline);
        }
        Intrinsics.checkNotNull(message);
        mainActivity.showError(message, offline);
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Only main-frame responses with status 400 or above count. For example, a 404 page yields
        // the http_error text formatted with "404", while a 304 response or a failing image
        // request is ignored.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame() || webResourceResponse == null || webResourceResponse.getStatusCode() < 400) {
            return;
        }
        MainActivity mainActivity = this.activity;
        String message = mainActivity.getString(R.string.http_error, String.valueOf(webResourceResponse.getStatusCode()));
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        mainActivity.showError(message, false);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
        // The connection is cancelled rather than proceeded, so the page with the untrusted
        // certificate does not load, and an error is shown instead.
        sslErrorHandler.cancel();
        MainActivity mainActivity = this.activity;
        String message = mainActivity.getString(R.string.certificate_untrusted);
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        mainActivity.showError(message, false);
    }

    // Replaces the WebView whose renderer died with a fresh one and reloads the last URL
    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        String url;
        MainActivity mainActivity = this.activity;
        // The URL comes from the dead view first, then from the last known currentUrl, then from
        // HOME_URL.
        if (webView == null || (url = webView.getUrl()) == null) {
            url = mainActivity.currentUrl;
            if (url == null) {
                url = MainActivity.HOME_URL;
            }
        }
        // The dead renderer's load will never finish, so pageLoading is cleared here.
        mainActivity.pageLoading = false;
        View view = mainActivity.errorState;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorState");
            throw null;
        }
        view.setVisibility(View.GONE);
        Toast.makeText(mainActivity, R.string.page_reloaded, Toast.LENGTH_SHORT).show();
        WebView deadWebView = mainActivity.webView;
        if (deadWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Layout params are read before removal so the replacement keeps the dead view's size and
        // placement in the container.
        ViewGroup.LayoutParams layoutParams = deadWebView.getLayoutParams();
        // The new view fills the container when the dead view had no layout params.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ViewGroup viewGroup = mainActivity.webViewContainer;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webViewContainer");
            throw null;
        }
        // The dead view leaves the container before destroyWebView runs on it.
        viewGroup.removeView(deadWebView);
        MainActivity.destroyWebView(deadWebView);
        WebView newWebView = new WebView(mainActivity);
        // The replacement takes the same id, so lookups by R.id.web_view keep finding the live
        // view.
        newWebView.setId(R.id.web_view);
        newWebView.setLayoutParams(layoutParams);
        mainActivity.webView = newWebView;
        ViewGroup viewGroup2 = mainActivity.webViewContainer;
        if (viewGroup2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webViewContainer");
            throw null;
        }
        // Index 0 puts the WebView at the bottom of the stack. The three bringToFront calls below
        // then restack the error view, the loading overlay and the navigation controls in that
        // order, which leaves the navigation controls on top.
        viewGroup2.addView(newWebView, 0);
        mainActivity.setUpWebView();
        View view2 = mainActivity.errorState;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorState");
            throw null;
        }
        view2.bringToFront();
        View view3 = mainActivity.loadingOverlay;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
            throw null;
        }
        view3.bringToFront();
        View view4 = mainActivity.navigationControls;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigationControls");
            throw null;
        }
        view4.bringToFront();
        mainActivity.currentUrl = url;
        // The reload runs as NORMAL, so the overlay uses the shorter 250 ms delay.
        mainActivity.nextLoadMode = LoadMode.NORMAL;
        WebView webView4 = mainActivity.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView4.loadUrl(url);
        mainActivity.updateNavigationState();
        mainActivity.setNavigationExpanded(false, true);
        // Returning true tells WebView the crash was handled, so the app process is not killed.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest != null ? webResourceRequest.getUrl() : null;
        if (url == null) {
            return false;
        }
        // Only top-level navigations go to handleNavigation, and its result decides whether
        // WebView skips the load; subframe navigations load in place.
        if (webResourceRequest.isForMainFrame()) {
            return MainActivity.handleNavigation(this.activity, url);
        }
        return false;
    }
}
