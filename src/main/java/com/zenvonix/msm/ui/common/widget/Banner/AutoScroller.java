/*
 * Turns pages automatically through an AutoScrollController with a Handler tick that reposts
 * itself. startAutoScroll caches the page count, jumps to the start position and posts the first
 * tick; each tick runs advancePage unless paused and reposts while running. pause, resume, stop
 * and suppressNextAutoScroll only set flags that the tick reads, so they act at the next tick.
 */
package com.zenvonix.msm.ui.common.widget.Banner;

import android.os.Handler;
import android.os.Looper;

import com.zenvonix.msm.ui.common.widget.Banner.callback.AutoScrollController;

public class AutoScroller {
    private Runnable scrollRunnable;
    private AutoScrollController pageController;

    private AutoScrollMode scrollMode = AutoScrollMode.LEFT_TO_RIGHT;
    private AutoScrollDirection scrollDirection = AutoScrollDirection.DIRECTION_LEFT_TO_RIGHT;

    // 自动轮询时间间隔
    private int intervalMillis = 5000;
    /**
     * Cycle length for BACK_AND_FORTH; it must be positive before ticks run in that mode, as
     * advancePage takes the position modulo it.
     */
    private int period;

    // 定时任务控制
    private boolean suppressNext = false;
    private boolean running = false;
    private boolean paused = false;

    /**
     * Read at start only, so data changes are not seen until the next start.
     */
    private int pageCount;

    public AutoScroller(AutoScrollController controller) {
        this.pageController = controller;
    }

    /**
     * 滚动到下一页或者轮训滚动的新位置
     */
    private void advancePage(){
        // One skip request cancels exactly one tick's move; paused ticks do not consume it.
        if(suppressNext){
            suppressNext = false;
            return;
        }

        int current = pageController.getCurrentItem();

        if(scrollMode == AutoScrollMode.LEFT_TO_RIGHT){
            if(current == pageCount - 1){
                pageController.setCurrentItem(0);
            }
            else{
                pageController.next();
            }
        }
        else if(scrollMode == AutoScrollMode.RIGHT_TO_LEFT){
            if(current == 0){
                pageController.setCurrentItem(pageCount - 1);
            }
            else{
                pageController.previous();
            }
        } else if (scrollMode == AutoScrollMode.BACK_AND_FORTH){
            //来回反复循环
            if(current % period == 0) scrollDirection = AutoScrollDirection.DIRECTION_LEFT_TO_RIGHT;
            else if(current % period == period - 1) scrollDirection = AutoScrollDirection.DIRECTION_RIGHT_TO_LEFT;

            // Between the ends the last direction is kept: with period 4, positions go
            // 0,1,2,3,2,1,0,1.
            if(scrollDirection == AutoScrollDirection.DIRECTION_LEFT_TO_RIGHT){
                pageController.next();
            }
            else if(scrollDirection == AutoScrollDirection.DIRECTION_RIGHT_TO_LEFT){
                pageController.previous();
            }
        }
    }

    /**
     * 开始自动轮询
     * @param startPosition
     */
    public void startAutoScroll(int startPosition){
        startAutoScroll(startPosition, scrollMode);
    }

    /**
     * 开始自动轮询
     * @param startPosition 开始轮询的位置
     * @param scrollMode 轮询的方式
     */
    public void startAutoScroll(int startPosition, AutoScrollMode scrollMode){
        if(running) return;

        pageCount = pageController.getCount();

        // With zero or one page nothing is scheduled and running stays false, so a later call can
        // retry.
        if(pageCount <= 1) return;

        running = true;
        this.scrollMode = scrollMode;

        pageController.setCurrentItem(startPosition);

        // Ticks run on the calling thread's Looper, so the caller's thread must have one.
        final Handler handler = new Handler(Looper.myLooper());
        scrollRunnable = new Runnable() {
            @Override public void run() {
                // A tick left over from an earlier start does nothing.
                if(scrollRunnable != this) return;

                if(!paused) advancePage();

                // intervalMillis is read at each repost, so setIntervalMillis changes the delay
                // from the next tick.
                if(running) handler.postDelayed(scrollRunnable, intervalMillis);
            }
        };

        handler.postDelayed(scrollRunnable, intervalMillis);
    }

    /**
     * 暂停自动轮询
     */
    public void pauseAutoScroll(){
        paused = true;
    }

    /**
     * 重启自动轮询
     */
    public void resumeAutoScroll(){
        paused = false;
    }

    /**
     * 停止自动轮询
     */
    public void stopAutoScroll(){
        if(running){
            // The posted tick is not removed; it runs once more, then sees running false and stops
            // reposting.
            running = false;
        }
    }

    /**
     * 设置不进行下次轮询
     */
    public void suppressNextAutoScroll(){
        suppressNext = true;
    }

    /**
     * 设置轮询间隔
     * @param intervalMillis 轮询时间间隔
     * @return 当前对象，用于链式调用
     */
    public AutoScroller setIntervalMillis(int intervalMillis){
        this.intervalMillis = intervalMillis;
        return this;
    }

    /**
     * 获取轮询方式
     * @return 当前轮询方式
     */
    public AutoScrollMode getScrollMode(){
        return scrollMode;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }
}
