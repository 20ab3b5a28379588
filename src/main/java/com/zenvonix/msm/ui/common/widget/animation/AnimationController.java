/*
 * Drives a view through randomly generated x/y paths on repeat: PathGenerator produces paired
 * value lists, AnimatorBuilder turns them into an AnimatorSet, and a shared Handler reposts the
 * same path each time the set's duration elapses. Callbacks are posted with the view as token, so
 * startAnimation can cancel a view's pending restart before it starts a new chain.
 */
package com.zenvonix.msm.ui.common.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationController {

    private PathGenerator generator;
    private AnimatorSet animatorSet;
    private AnimatorBuilder builder;
    private List<List<Double>> paths;
    private Handler handler;

    public AnimationController(){
        super();
        generator = new PathGenerator();
        animatorSet = new AnimatorSet();
        builder = new AnimatorBuilder();
        paths = generator.generatePath(50, 1);
        handler = new Handler();
    }

    private void animatePath(final View view, final List<List<Double>> paths){
        view.clearAnimation();
        List<Animator> list = new ArrayList<Animator>();
        list.add(builder.buildAnimator(view, paths.get(0), paths.get(1), 8000));
        animatorSet = builder.playAll(list);
        // 1000*3*10 is 30000 ms, and this value also sets the delay before the next restart posted
        // below.
        animatorSet.setDuration(1000*3*10);//30s
        // Restart the same path once the current run has finished, while the view is still attached
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (view.getWindowToken() != null) {
                    animatePath(view, paths);
                }
            }
        }, view, SystemClock.uptimeMillis() + animatorSet.getDuration());
        animatorSet.start();
    }

    /**
     * Each call starts a repeating chain of restarts, replacing any earlier chain for the same view.
     */
    public void startAnimation(final View view, int amplitude, int pathType){
        // This token matches the one used in postAtTime, so only this view's pending callbacks are
        // dropped.
        handler.removeCallbacksAndMessages(view);
        animatePath(view, generator.generatePath(amplitude, pathType));
    }
}
