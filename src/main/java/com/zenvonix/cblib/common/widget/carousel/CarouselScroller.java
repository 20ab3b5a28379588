/*
 * Produces an animated offset over time for the carousel in two modes: a linear scroll over a
 * given distance and duration, and a fling whose distance grows from its velocity minus a braking
 * term. A start method records the start time and parameters. The caller then polls computeOffset
 * on each frame and reads getCurrentOffset until computeOffset returns false. Both modes use
 * AnimationUtils.currentAnimationTimeMillis as their clock.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.view.animation.AnimationUtils;

class CarouselScroller {

    private long startTimeMillis;
    private long durationMillis;
    private float velocity;
    private float targetDistance;
    private float currentOffset;
    private final float friction = 0.05f;
    private int mode;
    /**
     * Starts true, so computeOffset returns false until a start method is called;
     * setFinished(true) stops an animation early, with the offset left at its last value.
     */
    private boolean finished = true;
    private float startOffset;
    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;

    CarouselScroller() {
    }

    final boolean isFinished() {
        return finished;
    }

    final void setFinished(boolean finished) {
        this.finished = finished;
    }

    final float getCurrentOffset() {
        return currentOffset;
    }

    /**
     * Returns true and updates currentOffset while time remains. Once the duration has passed it
     * marks the scroller finished; a scroll ends at its target, a fling at the last computed value.
     */
    boolean computeOffset() {
        if (finished) {
            return false;
        }

        final long systemClock = AnimationUtils.currentAnimationTimeMillis();
        final long timePassed = systemClock - startTimeMillis;

        if (timePassed < durationMillis) {
            switch (mode) {
                case MODE_SCROLL:
                    // Example: start 0, distance 100, duration 200 ms; at 50 ms progress is 0.25
                    // and the offset becomes 0 + round(25) = 25.
                    final float scrollProgress = (timePassed / (float) durationMillis);
                    currentOffset = startOffset + Math.round(scrollProgress * targetDistance);
                    break;

                case MODE_FLING:
                    final float timePassedSeconds = timePassed / 1000.0f;
                    // Computes friction·v·t − sign(v)·120·t². Example: v 1000 at t 0.1 s gives
                    // 5 − 1.2 = 3.8, rounded to 4.
                    final float distance = friction * velocity * timePassedSeconds
                            - Math.signum(velocity) * timePassedSeconds * (240.0f * timePassedSeconds) / 2.0f;
                    currentOffset = startOffset + Math.round(distance);
                    break;
            }
            return true;
        } else {
            if (mode == MODE_SCROLL) {
                currentOffset = startOffset + targetDistance;
            }
            finished = true;
            return false;
        }
    }

    void startScroll(final float offset, final float dx, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        durationMillis = duration;
        startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        startOffset = offset;
        targetDistance = dx;
    }

    void startFling(final float velocity) {
        mode = MODE_FLING;
        finished = false;
        this.velocity = velocity;
        // Duration grows with the square root of speed: velocity 1000 gives 250 × √(0.1 × 1000 /
        // 240) ≈ 161 ms after truncation. Velocity 0 gives 0 ms, so the first computeOffset call
        // marks the fling finished.
        durationMillis = (int) (250.0 * Math.sqrt(0.1f * Math.abs(velocity) / 240.0f));
        startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
    }
}
