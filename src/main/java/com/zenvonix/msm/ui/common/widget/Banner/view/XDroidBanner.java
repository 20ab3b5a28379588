/*
 * Wraps a full-size ViewPager that it creates itself and drives through an AutoScroller, passing
 * itself as the AutoScrollController. Its next, previous and setCurrentItem below move the pager.
 * setAutoScroll and its aliases only record the flag; turning begins when startAutoScroll or
 * startScroll runs with the flag set. pause and resume pass through to the scroller; release and
 * destroy stop it. realItemCount is only stored for callers, while getCount reads the adapter.
 */
package com.zenvonix.msm.ui.common.widget.Banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvonix.msm.ui.common.widget.Banner.AutoScroller;
import com.zenvonix.msm.ui.common.widget.Banner.callback.AutoScrollController;

/**
 * A ViewPager of banner pages that can turn its pages on a timer. Pages come from a
 * BannerPagerAdapter, which in infinite mode repeats the real items over a very long page range.
 * Auto scrolling runs only once it has been switched on (setAutoScroll, setAutoPlay or setLoop).
 */
public class XDroidBanner extends FrameLayout implements AutoScrollController {

    private final ViewPager viewPager;
    private final AutoScroller autoScroller;
    /**
     * Nothing here changes it, so getInfinite always reports true.
     */
    private boolean infinite = true;
    private boolean autoScroll;
    private int realItemCount;

    public XDroidBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        autoScroller = new AutoScroller(this);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public boolean getInfinite() {
        return infinite;
    }

    public void setRealItemCount(int realItemCount) {
        this.realItemCount = realItemCount;
    }

    public int getRealTotal() {
        return realItemCount;
    }

    public XDroidBanner setInterval(int intervalMillis) {
        autoScroller.setIntervalMillis(intervalMillis);
        return this;
    }

    public XDroidBanner setDelay(int delayMillis) {
        return setInterval(delayMillis);
    }

    public XDroidBanner setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    public XDroidBanner setAutoPlay(boolean autoPlay) {
        return setAutoScroll(autoPlay);
    }

    /**
     * The boxed Boolean is unboxed, so passing null throws NullPointerException.
     */
    public XDroidBanner setLoop(Boolean loop) {
        return setAutoScroll(loop);
    }

    /**
     * Shows the page at startPosition and, when auto scrolling is on, turns pages from there.
     */
    public void startAutoScroll(int startPosition) {
        // The jump happens without animation, even when auto scrolling is off.
        setCurrentItem(startPosition);
        if (autoScroll) {
            autoScroller.startAutoScroll(startPosition);
        }
    }

    public void startScroll() {
        // Starts again from the page now showing rather than from a fixed position.
        startAutoScroll(viewPager.getCurrentItem());
    }

    public void stopAutoScroll() {
        autoScroller.stopAutoScroll();
    }

    public void stopScroll() {
        stopAutoScroll();
    }

    public void pause() {
        autoScroller.pauseAutoScroll();
    }

    public void resume() {
        autoScroller.resumeAutoScroll();
    }

    public void release() {
        stopAutoScroll();
    }

    public void destroy() {
        release();
    }

    @Override
    public int getCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        // 0 before any adapter is set.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setCurrentItem(int position) {
        // false makes the move an instant jump rather than an animated scroll.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void next() {
        // Animated; ViewPager clamps positions to its page range, so at the last page this does
        // not move, and previous does the same at page 0.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void previous() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }
}
