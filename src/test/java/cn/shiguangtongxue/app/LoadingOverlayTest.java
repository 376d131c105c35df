/*
 * Times the loading overlay against page starts, first paints and finishes by advancing the main
 * looper. A page that paints before the show delay never shows it, and a refresh waits longer. A
 * second start keeps the first show time, and a shown overlay stays its minimum time unless
 * dismissed at once.
 */
package cn.shiguangtongxue.app;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoadingOverlayTest extends AppTestBase {
    private static final String PAGE = "https://www.home.example/page";

    private int overlay() {
        return activity.loadingOverlay.getVisibility();
    }

    @Test
    public void slowPageShowsOverlayUntilItFinishes() {
        // After 300 ms the overlay is up and the mascot animator exists.
        startPage(PAGE, 300);
        assertEquals(View.VISIBLE, overlay());
        assertNotNull(activity.mascotAnimator);
        client().onPageFinished(activity.webView, PAGE);
        idle(1000);
        assertEquals(View.GONE, overlay());
        assertFalse(activity.loadingVisible);
    }

    @Test
    public void pageThatPaintsWithinTheDelayNeverShowsIt() {
        // A paint at 200 ms comes before the show delay, and the first paint is reported as fully
        // drawn.
        startPage(PAGE, 200);
        client().onPageCommitVisible(activity.webView, PAGE);
        idle(1000);
        assertEquals(View.GONE, overlay());
        assertTrue(activity.fullyDrawnReported);
    }

    @Test
    public void refreshShowsItOnlyAfter900Ms() {
        // Refresh mode delays the show: still hidden at 800 ms, shown by 1000 ms.
        activity.reload(app.webview.LoadMode.REFRESH);
        startPage(PAGE, 800);
        assertEquals(View.GONE, overlay());
        idle(200);
        assertEquals(View.VISIBLE, overlay());
    }

    @Test
    public void secondStartDoesNotRestartTheFadeIn() {
        startPage(PAGE, 1000);
        long shownAt = activity.loadingShownAt;
        // A second start while shown keeps loadingShownAt, so the minimum time counts from the
        // first show.
        startPage(PAGE + "2", 1000);
        assertEquals(shownAt, activity.loadingShownAt);
    }

    @Test
    public void shownOverlayStaysItsMinimumTimeUnlessDismissedAtOnce() {
        startPage(PAGE, 260);
        client().onPageCommitVisible(activity.webView, PAGE);
        // Shown by 260 ms and painted then: still visible 100 ms later because of the 500 ms
        // minimum, and gone after that.
        idle(100);
        assertEquals(View.VISIBLE, overlay());
        idle(1000);
        assertEquals(View.GONE, overlay());

        startPage(PAGE, 260);
        // An immediate dismissal skips the minimum time.
        activity.dismissLoadingOverlay(true);
        assertFalse(activity.loadingVisible);
    }
}
