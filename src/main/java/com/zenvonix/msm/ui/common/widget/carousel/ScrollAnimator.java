package com.zenvonix.msm.ui.common.widget.carousel;

import android.view.animation.AnimationUtils;

// A custom scroll animator.
class ScrollAnimator {
    // The current value of the animator.
    private float currentValue;

    // Flag denoting if the animation has finished.
    private boolean finished;

    // The time the animator started.
    private long startTime;

    // The duration of the animator.
    private long durationMillis;

    // The starting value of the animator.
    private float startValue;

    // The delta (displacement) of the animator.
    private float delta;

    // The friction of the animator.
    private final float friction = 0.05f;

    // The initial velocity of the animator.
    private float initialVelocity;

    // The current mode of the animator.  0 is scroll.  1 is fling.
    private int mode;

    ScrollAnimator(){
        finished = true;
    }

    final boolean isFinished(){
        return finished;
    }

    final void setFinished(boolean finished){
        this.finished = finished;
    }

    final float getCurrentValue(){
        return currentValue;
    }

    // Called each iteration of the animation.  Returns true if the animation is
    // still running, false otherwise.
    boolean update(){
        // Once finished, currentValue keeps its last value.
        if(finished) return false;

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long timePassed = currentTime - startTime;

        if(timePassed < durationMillis){
            switch (mode){
                case 0:
                    // Scroll path updates the current value to reflect the time passed.
                    float scale = timePassed / (float) durationMillis;
                    // Linear in time and rounded to whole units. A delta of 300 over 600 ms gives
                    // startValue + 100 at 200 ms.
                    currentValue = Math.round(scale * delta) + startValue;
                    break;
                case 1:
                    // Fling path updates the current value according to the initial velocity and
                    // friction factor.
                    float t = timePassed / 1000.0f;
                    // Distance under a constant deceleration of 240 units per second squared,
                    // starting from 5% of the velocity.
                    float s = friction * initialVelocity * t - Math.signum(initialVelocity) * t * (240.0f * t) / 2.0f;
                    currentValue = Math.round(s) + startValue;
                    break;
            }
            // Any other mode value leaves currentValue unchanged but still reports the animation
            // as running.
            return true;
        }
        else {
            // A scroll ends exactly at its target; a fling keeps its last computed value.
            if (mode == 0) {
                currentValue = startValue + delta;
            }
            finished = true;
            return false;
        }
    }

    // Starts a scroll animation with the specified start position, displacement and duration.
    void startScroll(float startValue, float delta, int durationMillis){
        this.mode = 0;
        this.finished = false;
        this.durationMillis = durationMillis;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startValue = startValue;
        this.delta = delta;
    }

    // Starts a fling animation with the specified initial velocity.
    void startFling(float velocity){
        this.mode = 1;
        this.finished = false;
        this.initialVelocity = velocity;
        // Duration grows with the square root of speed. A velocity of 2400 gives sqrt(1) × 250 =
        // 250 ms.
        this.durationMillis = (int) (1000 * 0.25 * Math.sqrt(0.1f * Math.abs(velocity) / 240.0f));
        // startValue is not reset here, so a fling continues from the start value of the last
        // scroll.
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }
}
