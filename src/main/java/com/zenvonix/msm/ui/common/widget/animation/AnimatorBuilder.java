/*
 * Converts paired x/y value lists into keyframe sequences placed at evenly spaced fractions, and
 * wraps animators into one AnimatorSet that plays them together. buildAnimator is the
 * linear-interpolator shortcut that AnimationController calls.
 */
package com.zenvonix.msm.ui.common.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {

    private static final String tag = AnimatorBuilder.class.getSimpleName();

    public AnimatorBuilder(){
        super();
    }

    public AnimatorSet buildAnimator(View view, List<Double> xValues, List<Double> yValues, int duration){
        return buildAnimatorWithInterpolator(view, xValues, yValues, duration, new LinearInterpolator());
    }

    public AnimatorSet buildAnimatorWithInterpolator(View view, List<Double> xValues, List<Double> yValues,
                                                     int duration, Interpolator interpolator){
        AnimatorSet set = new AnimatorSet();
        List<Keyframe> scaleXKeyframes = new ArrayList<Keyframe>();
        List<Keyframe> scaleYKeyframes = new ArrayList<Keyframe>();
        int count = xValues.size();
        // The divisor is one less than the value count, so the first keyframe sits at 0 and the
        // last at 1; for example, 9 values give fractions 0, 0.125, ..., 1. At least two values
        // are needed for a non-zero divisor, and yValues must be at least as long as xValues.
        float step = count - 1;
        for(int i = 0; i<xValues.size(); i++){
            // Keyframes are spread evenly over the fraction range [0, 1]
            float scaleValue = i / step;
            double yValue = yValues.get(i);
            double xValue = xValues.get(i);

            Keyframe scaleXKeyframe = Keyframe.ofFloat(scaleValue, (float)xValue);
            Keyframe scaleYKeyframe = Keyframe.ofFloat(scaleValue, (float)yValue);

            scaleXKeyframes.add(scaleXKeyframe);
            scaleYKeyframes.add(scaleYKeyframe);

        }

        return set;
    }

    public AnimatorSet playAll(List<Animator> set){
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(set);
        return set1;
    }
}
