/*
 * Exercises the floating menu through its buttons and the WebView client. Back and Forward follow
 * history updates, and an open menu closes by itself after its delay. Reopening during a close
 * keeps the menu shown, and refresh spins until first paint. A touch on the page closes the menu,
 * and close finishes the activity.
 */
package cn.shiguangtongxue.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.webview.LoadMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationMenuTest extends AppTestBase {
    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void visit(String url) {
        // Pushes the entry onto the shadow's history and reports it, so canGoBack sees it.
        shadowOf(activity.webView).pushEntryToHistory(url);
        client().doUpdateVisitedHistory(activity.webView, url, false);
    }

    @Test
    public void backAndForwardMoveThroughHistoryAndTheMenuClosesByItself() {
        visit("https://www.home.example/");
        visit("https://www.home.example/second");
        assertTrue(activity.backButton.isEnabled());
        assertFalse(activity.forwardButton.isEnabled());

        tap(R.id.menu_button);
        assertEquals(View.VISIBLE, activity.navigationActionGroup.getVisibility());
        tap(R.id.back_button);
        // Lets the work posted by the tap run.
        idle(100);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.forwardButton.isEnabled());
        assertTrue(activity.navigationExpanded);

        // 5000 ms covers the 4000 ms collapse and the fade that follows.
        idle(5000);
        assertFalse(activity.navigationExpanded);
        assertEquals(View.GONE, activity.navigationActionGroup.getVisibility());
    }

    @Test
    public void forwardWithoutForwardHistoryMovesNothingAndKeepsTheMenuOpen() {
        // No forward history: goForward is never called, and the menu still counts as expanded.
        tap(R.id.forward_button);
        assertEquals(0, shadowOf(activity.webView).getGoForwardInvocations());
        assertTrue(activity.navigationExpanded);
    }

    @Test
    public void menuOpenedAgainWhileClosingStaysShown() {
        // Open, close, then reopen: the close's fade end must not hide the reopened group.
        tap(R.id.menu_button);
        tap(R.id.menu_button);
        tap(R.id.menu_button);
        idle(1000);
        assertEquals(View.VISIBLE, activity.navigationActionGroup.getVisibility());
    }

    @Test
    public void refreshSpinsUntilThePageFirstPaints() {
        tap(R.id.refresh_button);
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals(1, webView.getReloadInvocations());
        assertNotNull(activity.refreshAnimator);
        // The start callback turns the pending REFRESH mode into currentLoadMode.
        client().onPageStarted(activity.webView, activity.currentUrl, null);
        assertEquals(LoadMode.REFRESH, activity.currentLoadMode);
        // The first paint stops the spin and resets the rotation to 0.
        client().onPageCommitVisible(activity.webView, activity.currentUrl);
        assertNull(activity.refreshAnimator);
        assertEquals(0f, activity.refreshButton.getRotation(), 0f);
    }

    @Test
    public void touchOnThePageClosesTheMenu() {
        tap(R.id.menu_button);
        long now = SystemClock.uptimeMillis();
        // A down event on the page reaches the touch listener set in setUpWebView.
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(activity.navigationExpanded);
    }

    @Test
    public void closeFinishesTheActivity() {
        tap(R.id.close_button);
        assertTrue(activity.isFinishing());
    }
}
