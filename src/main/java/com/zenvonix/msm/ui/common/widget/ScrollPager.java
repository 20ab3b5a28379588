/*
 * A horizontal scroll view used as a pager. A single horizontal LinearLayout holds full-screen
 * pages, taken from an adapter or added directly. On release, a swipe wider than a quarter of the
 * view moves one page; a shorter one snaps back. The scroll target is getChildWidth() times
 * currentPage, and the width is cached from the first page. setAdapter must run before
 * scrollToPage, getChildWidth or addPage, because it is the only place contentLayout is assigned.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.devices.common.BasePagerAdapter;

import java.util.ArrayList;

public class ScrollPager extends HorizontalScrollView {

    /**
     * Null until setAdapter takes it from child 0.
     */
    private LinearLayout contentLayout;

    private BasePagerAdapter<?> adapter;

    private boolean scrollable;

    /**
     * Refreshed on each measure and by scrollToPage. It bounds how far scrollToNextPage can go.
     */
    private int pageCount = 0;
    private ViewGroup pageContainer = null;
    /**
     * Recorded in both intercept and touch handling, so a swipe's distance is known even when a
     * child received the press.
     */
    private int touchDownX = 0;
    private int currentPage = 0;
    /**
     * Left edges of pages with nonzero width, rebuilt on each measure. Pages not yet laid out are
     * skipped, so list positions may not match page indexes.
     */
    private ArrayList<Integer> pageOffsets=new ArrayList<>();

    private PageChangeListener pageChangeListener;


    public ScrollPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout();
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout();
    }

    public ScrollPager(Context context) {
        super(context);
        this.initLayout();
    }

    /**
     * 初始化
     */
    private void initLayout(){
        // This LinearLayout becomes the page container that setAdapter picks up as child 0. A
        // HorizontalScrollView accepts only one direct child.
        setHorizontalScrollBarEnabled(false);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));



    }
    /**
     * 获得widget的高宽时，重新计算布局位置偏移和本身高宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLeft and getWidth report the previous layout pass, so on the first measure pages may
        // still have zero width and be left out.
        refreshPageOffsets();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void refreshPageOffsets(){
        pageOffsets.clear();
        pageContainer = (ViewGroup) getChildAt(0);
        if(null != pageContainer){
            pageCount = pageContainer.getChildCount();
            for(int i=0;i<pageCount; i++){
                if(pageContainer.getChildAt(i).getWidth()>0){
                    pageOffsets.add(Integer.valueOf(pageContainer.getChildAt(i).getLeft()));
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break here: the press falls through to the default case, so the base class
                // also starts its own scroll tracking.
                touchDownX = (int) ev.getX();

            default:
                ret = super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // For a 1080 px view the threshold is 1080 / 4 = 270 px. Pressing at x=500 and
                // releasing at x=100 gives -400, which shows the next page; a 200 px drag snaps
                // back. A cancel is handled like a release.
                if(Math.abs(ev.getX() - touchDownX) > getWidth() / 4){
                    if(ev.getX() - touchDownX > 0)
                        scrollToPreviousPage();
                    else
                        scrollToNextPage();
                } else
                    snapToCurrentPage();
                // The base class never sees the release, so its own release handling does not run,
                // and only the page scroll moves the view.
                ret = true;
                break;
        }
        return ret;
    }

    private void snapToCurrentPage(){
        scrollToCurrentPage();
    }

    private void scrollToNextPage(){
        // On the last page nothing changes, and the listener is not called.
        if(currentPage < pageCount - 1) {
            currentPage ++;
            scrollToCurrentPage();
        }
    }

    private void scrollToPreviousPage(){
        if(currentPage > 0){
            currentPage--;
            scrollToCurrentPage();
        }
    }

    private void scrollToCurrentPage(){

        // The listener is told before the scroll starts, and also on a snap back where the page
        // did not change.
        if(pageChangeListener != null) {
            pageChangeListener.onPageSelected(currentPage);
        }

        // The scroll is posted to the thread's queue so it runs after the current touch event is
        // handled. Page 2 of 1080 px pages scrolls to x=2160.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(getChildWidth() * currentPage, 0);
            }
        }, 0);



    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Jumps to a page by index and returns whether the index was valid; an out-of-range index
     * returns false and changes nothing. currentPage updates at once, but the scroll runs after
     * 200 ms, and the listener is not told.
     */
    public boolean scrollToPage(final int page)
    {
        boolean flag = false;
        // Counts the container's children directly, so pages added since the last measure are
        // included.
        pageCount = contentLayout.getChildCount();
        if (page >= 0 && page <= pageCount - 1)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    smoothScrollTo(getChildWidth() * page, 0);
                }
            }, 200);
            currentPage = page;
            flag = true;
        }
        return flag;
    }

    public interface PageChangeListener
    {
        void onPageSelected(int page);
    }

    /**
     * Cached width of the first page; 0 means not yet known. All pages are taken to share this
     * width.
     */
    int childWidth;
    public int getChildWidth()
    {
        // Before the first page is laid out its width is 0, so the width is read again on each
        // call until it is nonzero.
        if (childWidth <= 0) {
            childWidth = contentLayout.getChildAt(0).getWidth();
        }

        return childWidth;
    }

    public void resetWithAdapter(BasePagerAdapter<?> adapter)
    {
        // Clears all pages, the current page and the cached width, so the new adapter starts at
        // page 0 with fresh measurements.
        contentLayout.removeAllViews();
        currentPage = 0;
        childWidth = 0;
        setAdapter(adapter);
    }

    public void setAdapter(BasePagerAdapter<?> adapter) {
        this.adapter = adapter;

        contentLayout = (LinearLayout) getChildAt(0);
        // Only the adapter's view for position 0 is created here; further pages come through
        // addPage. Calling this again without resetWithAdapter appends one more page.
        View v = this.adapter.getView(0, null, contentLayout);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                AppUtils2.getScreenWidth(),
                AppUtils2.getScreenHeight()
        );

        contentLayout.addView(v, params);

        // The new layout pass also triggers onMeasure, which refreshes pageCount and the offsets.
        this.requestLayout();
        this.invalidate();

    }

    public void addPage(View view)
    {
        // Pages use the same full-screen size as the adapter's first view, which getChildWidth
        // relies on.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                AppUtils2.getScreenWidth(),
                AppUtils2.getScreenHeight()
        );
        contentLayout.addView(view, params);
        LogUtils.info("ScrollPager", "left=" + view.getLeft());
    }

    /**
     * An overload with no argument that returns the page container. getChildSize counts its
     * children.
     */
    public View getChildAt()
    {
        return getChildAt(0);
    }

    public int getChildSize()
    {
        return ((ViewGroup)getChildAt()).getChildCount();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
