/*
 * Tests AutoScroller against Pages, a fake page controller that only records the current index.
 * Ticks are 1000 ms of main-looper time, matching the interval. The tests follow the page through
 * wrap-around, a suppressed tick, pause and resume, and check that a single page never scrolls.
 */
package com.zenvonix.msm.ui.common.widget.Banner;

import static org.junit.Assert.assertEquals;

import com.zenvonix.msm.ui.common.widget.Banner.callback.AutoScrollController;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollerTest {

    /**
     * current starts at -1, so -1 means setCurrentItem was never called. next() would step 2 to 3,
     * so the later wrap to 0 must come through setCurrentItem.
     */
    private static class Pages implements AutoScrollController {
        int count;
        int current = -1;

        Pages(int count) {
            this.count = count;
        }

        public int getCount() { return count; }
        public void setCurrentItem(int position) { current = position; }
        public int getCurrentItem() { return current; }
        public void next() { current++; }
        public void previous() { current--; }
    }

    private static void tick() {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void movesForwardEachTickAndWrapsToFirst() {
        Pages pages = new Pages(3);
        AutoScroller scroller = new AutoScroller(pages).setIntervalMillis(1000);
        scroller.startAutoScroll(1);
        // The second start, at 0, does not move the page back from 1.
        scroller.startAutoScroll(0);
        assertEquals(1, pages.current);
        tick();
        assertEquals(2, pages.current);
        tick();
        assertEquals(0, pages.current);
        // Suppressing skips one tick. Pausing holds the page through the next tick, and resuming
        // moves it on again.
        scroller.suppressNextAutoScroll();
        tick();
        assertEquals(0, pages.current);
        scroller.pauseAutoScroll();
        tick();
        assertEquals(0, pages.current);
        scroller.resumeAutoScroll();
        tick();
        assertEquals(1, pages.current);
        scroller.stopAutoScroll();
        tick();
        tick();
        assertEquals(2, pages.current);
    }

    @Test
    public void singlePageDoesNotStart() {
        // With one page, no tick ever sets a page, so current stays at -1.
        Pages pages = new Pages(1);
        new AutoScroller(pages).setIntervalMillis(1000).startAutoScroll(0);
        tick();
        assertEquals(-1, pages.current);
    }
}
