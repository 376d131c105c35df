/*
 * Runs the app's single WebView screen. onCreate binds the views and gives each button a
 * NavigationClickListener with its action index. It then attaches the WebView clients, registers a
 * default-network callback and loads currentUrl. The app.webview helpers read and write the public
 * view and state fields directly. The loading overlay, the menu's auto-collapse and the deferred
 * steps all go through the one main-looper handler, and onDestroy clears that handler before the
 * WebView is destroyed.
 */
package cn.shiguangtongxue.app;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.webview.DeferredActionTask;
import app.webview.DownloadPermissionCallback;
import app.webview.DownloadRequest;
import app.webview.DownloadStartListener;
import app.webview.LoadMode;
import app.webview.MainChromeClient;
import app.webview.MainTouchListener;
import app.webview.MainWebViewClient;
import app.webview.NavigationClickListener;
import app.webview.NetworkStateCallback;
import app.webview.UiUpdateTask;

import java.util.Locale;
import java.util.Set;

/**
 * The app's one screen: a full-screen WebView under an error state, a loading overlay and a
 * floating navigation menu. The clients, listeners and tasks in app.webview drive it through the
 * public members below.
 */
public final class MainActivity extends ComponentActivity {
    /** URL schemes that the WebView opens itself; links with any other go to the app that takes them. */
    private static final Set<String> WEB_SCHEMES = Set.of("http", "https");
    /**
     * Start page: currentUrl begins here and onCreate loads it, as LaunchTest checks.
     */
    public static final String HOME_URL = "https://www.home.example/";
    /**
     * Measured from the latest open: each setNavigationExpanded call removes the collapse task and
     * reposts it.
     */
    private static final long NAVIGATION_AUTO_COLLAPSE_MS = 4000L;
    /** A shown overlay stays at least this long, so that it does not flash. */
    private static final long LOADING_MIN_VISIBLE_MS = 500L;
    /**
     * One fade length for both the menu group and the loading overlay; public, so other classes
     * can read it.
     */
    public static final long FADE_MS = 160L;

    /**
     * Found in onCreate and null before it; the helpers use these fields directly instead of
     * looking the views up.
     */
    public WebView webView;
    public ViewGroup webViewContainer;
    public View errorState;
    public TextView errorMessage;
    public View loadingOverlay;
    public View loadingCard;
    public ImageView loadingMascot;
    public View navigationControls;
    public View navigationActionGroup;
    public View backButton;
    public View forwardButton;
    public ImageButton refreshButton;

    /**
     * Fallback URL for reload when the WebView has none yet.
     */
    public String currentUrl = HOME_URL;
    /**
     * Mode asked for the next load. NavigationMenuTest shows that a refresh's REFRESH mode becomes
     * currentLoadMode once the page starts.
     */
    public LoadMode nextLoadMode = LoadMode.NORMAL;
    public LoadMode currentLoadMode = LoadMode.NORMAL;
    /**
     * showError clears it, so a failed page no longer counts as loading.
     */
    public boolean pageLoading;
    /**
     * loadingVisible is true while the overlay is shown. loadingShownAt uses the
     * SystemClock.elapsedRealtime base, because dismissLoadingOverlay subtracts it from that
     * clock.
     */
    public boolean loadingVisible;
    public long loadingShownAt;
    public boolean navigationExpanded;
    /**
     * Set only by an offline showError. ErrorRecoveryTest shows the next available network reloads
     * once and a second one does not.
     */
    public boolean reloadWhenOnline;
    public boolean fullyDrawnReported;
    /**
     * Download held while the storage permission is asked. DownloadTest expects a denial to drop
     * it, so a later grant enqueues nothing.
     */
    public DownloadRequest pendingDownload;
    public ObjectAnimator mascotAnimator;
    public ObjectAnimator refreshAnimator;

    /**
     * Main-looper handler for all delayed UI work in this class; onDestroy removes everything
     * pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as fields because removeCallbacks matches the posted Runnable itself; a new instance
     * would not cancel one already pending.
     */
    public final UiUpdateTask showLoadingTask = new UiUpdateTask(this, 2);
    public final UiUpdateTask hideLoadingTask = new UiUpdateTask(this, 3);
    private final UiUpdateTask collapseNavigationTask = new UiUpdateTask(this, 1);
    /**
     * A field initialiser, because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DownloadPermissionCallback(this));
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private NetworkStateCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webViewContainer = findViewById(R.id.web_view_container);
        webView = findViewById(R.id.web_view);
        errorState = findViewById(R.id.error_state);
        errorMessage = findViewById(R.id.error_message);
        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingCard = findViewById(R.id.loading_card);
        loadingMascot = findViewById(R.id.loading_mascot);
        navigationControls = findViewById(R.id.navigation_controls);
        navigationActionGroup = findViewById(R.id.navigation_action_group);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        refreshButton = findViewById(R.id.refresh_button);
        // Each button has a fixed action index: forward 0, refresh 1, close 2, retry 3, menu 4,
        // back 5, as LaunchTest checks.
        forwardButton.setOnClickListener(new NavigationClickListener(this, 0));
        refreshButton.setOnClickListener(new NavigationClickListener(this, 1));
        findViewById(R.id.close_button).setOnClickListener(new NavigationClickListener(this, 2));
        findViewById(R.id.retry_button).setOnClickListener(new NavigationClickListener(this, 3));
        findViewById(R.id.menu_button).setOnClickListener(new NavigationClickListener(this, 4));
        backButton.setOnClickListener(new NavigationClickListener(this, 5));
        // The clients are attached before the first loadUrl, so the first page's callbacks reach
        // them.
        setUpWebView();
        networkCallback = new NetworkStateCallback(this);
        // Registered before the first load, so a network change during it is seen.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);
        // With an empty history, both Back and Forward start disabled.
        updateNavigationState();
        webView.loadUrl(currentUrl);
    }

    @Override
    protected void onDestroy() {
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        // A null token removes every pending callback and message, so no show, hide or collapse
        // task runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (mascotAnimator != null) {
            mascotAnimator.cancel();
        }
        stopRefreshAnimation();
        destroyWebView(webView);
        super.onDestroy();
    }

    /** Whether the active network has internet. */
    public static boolean isNetworkAvailable(MainActivity activity) {
        // A null capabilities result, as when there is no active network, counts as offline.
        // AppTestBase's offline state adds no internet capability, so this returns false.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Loads a web URL in the main WebView and gives any other to the app that takes it; where no
     * app does, the page stays as it is. Always returns true: the URL is handled.
     */
    public static boolean handleNavigation(MainActivity activity, Uri uri) {
        String scheme = uri.getScheme();
        // The scheme is lower-cased with Locale.ROOT, so HTTPS or Http also stays in the WebView
        // whatever the device locale. A URI without a scheme has a null scheme and takes the
        // intent path.
        if (scheme != null && WEB_SCHEMES.contains(scheme.toLowerCase(Locale.ROOT))) {
            activity.webView.loadUrl(uri.toString());
            return true;
        }
        try {
            // The system picks the handler for ACTION_VIEW; in LinkRoutingTest, a mailto: link
            // becomes such an intent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app takes the link.
        }
        // Returns true even when no app took the link, so the current page stays; LinkRoutingTest
        // expects the loaded URL unchanged.
        return true;
    }

    /**
     * Takes any WebView, not only the main one; loading is stopped before destroy.
     */
    public static void destroyWebView(WebView view) {
        view.stopLoading();
        view.destroy();
    }

    /** Gives the current WebView its settings, clients and listeners. */
    public void setUpWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Multiple windows plus JavaScript window opening let pages open popups through the chrome
        // client. LinkRoutingTest expects a popup's first URL to load in the main WebView.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        // NavigationMenuTest shows that a touch on the page closes an open menu.
        webView.setOnTouchListener(new MainTouchListener(this));
    }

    /** Enables Back and Forward from the WebView's history; the theme dims a disabled button. */
    public void updateNavigationState() {
        // The buttons change only when this is called. NavigationMenuTest expects it to follow
        // visited-history updates and Back.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    /**
     * Opens or closes the menu's action group. An opened menu closes by itself after a few
     * seconds; an animated close sets the group GONE at its end (UiUpdateTask action 0).
     */
    public void setNavigationExpanded(boolean expanded, boolean immediate) {
        // The state is set first, and the pending collapse and any running fade are cancelled. A
        // cancelled ViewPropertyAnimator skips its withEndAction, so a fade-out interrupted by a
        // reopen never sets the group GONE.
        navigationExpanded = expanded;
        handler.removeCallbacks(collapseNavigationTask);
        View group = navigationActionGroup;
        group.animate().cancel();
        if (expanded) {
            // Only a hidden group restarts from transparent; one still visible mid-fade-out fades
            // back in from its current alpha.
            if (group.getVisibility() != View.VISIBLE) {
                group.setAlpha(0f);
                group.setVisibility(View.VISIBLE);
            }
            if (immediate) {
                group.setAlpha(1f);
            } else {
                group.animate().alpha(1f).setDuration(FADE_MS).start();
            }
            // Example: opened at t=0 and again at t=3000, the menu collapses at t=7000, not
            // t=4000.
            handler.postDelayed(collapseNavigationTask, NAVIGATION_AUTO_COLLAPSE_MS);
        } else if (immediate) {
            // The alpha is left as it is; the next open resets it to 0, because the group is then
            // not VISIBLE.
            group.setVisibility(View.GONE);
        } else {
            group.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new UiUpdateTask(this, 0)).start();
        }
    }

    /**
     * Cancels a pending show. A showing overlay is hidden at once when immediate, otherwise once
     * it has been up for LOADING_MIN_VISIBLE_MS.
     */
    public void dismissLoadingOverlay(boolean immediate) {
        // Both are removed first, so a delayed show cannot fire after this and any earlier delayed
        // hide is replaced by the one below.
        handler.removeCallbacks(showLoadingTask);
        handler.removeCallbacks(hideLoadingTask);
        if (!loadingVisible) {
            // With nothing shown, only the deferred action runs, posted rather than run inline.
            handler.post(new DeferredActionTask(this, 1));
            return;
        }
        // Example: shown at 10000 and dismissed at 10260 gives 10000 + 500 - 10260 = 240, so the
        // hide waits 240 ms. Dismissed at 10600, the result is -100 and the overlay hides now.
        long remaining = immediate ? 0L : loadingShownAt + LOADING_MIN_VISIBLE_MS - SystemClock.elapsedRealtime();
        if (remaining > 0L) {
            handler.postDelayed(hideLoadingTask, remaining);
        } else {
            // Runs on the calling thread, with no handler hop, so loadingVisible is false when
            // this returns.
            hideLoadingTask.run();
        }
    }

    /** Fades the overlay out; it ends GONE unless it was shown again meanwhile. */
    public void hideLoadingOverlay() {
        // Cleared before the fade, so a show within the next 160 ms can set it again; the end
        // action then leaves the overlay visible.
        loadingVisible = false;
        View overlay = loadingOverlay;
        // Stops any running overlay animation, so the fade-out starts from the current alpha.
        overlay.animate().cancel();
        overlay.animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> {
            if (!loadingVisible) {
                overlay.setVisibility(View.GONE);
            }
        }).start();
    }

    public void stopRefreshAnimation() {
        // The field is nulled so later checks see no spin, and the rotation is reset because a
        // cancelled rotation stops part way.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
            refreshAnimator = null;
        }
        refreshButton.setRotation(0f);
    }

    /** Replaces the page by the error state; an offline error reloads when the network returns. */
    public void showError(String message, boolean offline) {
        pageLoading = false;
        // Set only, never cleared here: an online error keeps an earlier offline flag.
        if (offline) {
            reloadWhenOnline = true;
        }
        // Immediate, so an error replaces the overlay without waiting out its minimum time.
        dismissLoadingOverlay(true);
        stopRefreshAnimation();
        errorMessage.setText(message);
        errorState.setVisibility(View.VISIBLE);
    }

    /** Reloads the page, or loads currentUrl where the WebView has none, in the given mode. */
    public void reload(LoadMode mode) {
        // Stored before the load starts; NavigationMenuTest expects it to be current by the
        // page-start callback.
        nextLoadMode = mode;
        // A WebView with no URL has nothing to reload, so it is given currentUrl instead.
        if (webView.getUrl() == null) {
            webView.loadUrl(currentUrl);
        } else {
            webView.reload();
        }
        // Posted to the WebView's queue, so it runs after this call returns.
        webView.post(new DeferredActionTask(this, 3));
    }

    /** Downloads the file into the public Downloads folder with the system DownloadManager. */
    public void startDownload(DownloadRequest request) {
        String url = request.getUrl();
        // The name comes from Content-Disposition, else from the URL and MIME type. DownloadTest
        // gets report.pdf from .../files/report.pdf with no disposition.
        String fileName = URLUtil.guessFileName(url, request.getContentDisposition(), request.getMimeType());
        DownloadManager.Request download = new DownloadManager.Request(Uri.parse(url));
        download.setMimeType(request.getMimeType());
        // The same User-Agent and cookies as the page, so a session-bound file is served to
        // DownloadManager too.
        download.addRequestHeader("User-Agent", request.getUserAgent());
        String cookies = CookieManager.getInstance().getCookie(url);
        // getCookie gives null when the URL has no cookies; the header is then left out.
        if (cookies != null) {
            download.addRequestHeader("Cookie", cookies);
        }
        download.setTitle(fileName);
        download.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // DownloadTest shows that below Android 10 this path first waits for the storage
        // permission.
        download.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        getSystemService(DownloadManager.class).enqueue(download);
        // The toast reports only the enqueueing; completion shows in the system notification set
        // above.
        Toast.makeText(this, getString(R.string.download_started, fileName), Toast.LENGTH_SHORT).show();
    }
}
