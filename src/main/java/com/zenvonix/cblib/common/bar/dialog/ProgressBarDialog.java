/*
 * Shows a modal dialog whose content is a SpinnerView and animates it with a java.util.Timer. The
 * nested Builder holds every visual setting; build() hands the builder itself to the private
 * constructor, and show() reads it to create the view once and start the timer. The timer thread
 * advances a frame counter that the dismiss listener also touches: dismissing cancels the timer
 * and resets the counter and view, so the next show() rebuilds the spinner from scratch.
 */
package com.zenvonix.cblib.common.bar.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.bar.view.SpinnerView;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBarDialog extends BaseDialog {
    private SpinnerView spinner;
    private Builder builder;
    private int frame = 0;
    private Timer timer;

    /**
     * Keeps the whole builder rather than copying values, so show() reads its settings each time
     * it builds the view.
     */
    private ProgressBarDialog(Builder builder) {
        // Dialog initialization
        super(builder.context, builder.themeResId);
        this.builder = builder;
        // Stop the animation and release the view on dismiss
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling here stops the timer thread; clearing spinner makes a later show()
                // create a fresh view, and frame 0 restarts the spin at the first offset.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                frame = 0;
                spinner = null;
            }
        });
    }

    @Override
    public void show() {

        // SpinnerView Initialization
        if (spinner == null) {
            // The view's side length is the value from getScreenSize times widthRatio, truncated;
            // with the 0.25 default and a value of 1080, the spinner is 270 pixels.
            int size = (int) (getScreenSize(builder.context) * builder.widthRatio);

            spinner = new SpinnerView(builder.context, size,
                    builder.spokeColor,
                    builder.spokeAlpha,
                    builder.cornerRadius,
                    builder.spokeStrokeWidth,
                    builder.spokeCount,
                    builder.gradientAlpha,
                    builder.innerRadiusRatio,
                    builder.outerRadiusRatio,
                    builder.gradientStartColor,
                    builder.gradientEndColor,
                    builder.text,
                    builder.textSize,
                    builder.textColor,
                    builder.textAlpha,
                    builder.padding,
                    builder.circleLayout);
        }

        // Set content view and show.
        super.setContentView(spinner);
        super.show();

        // Calculate the animation interval in milliseconds.
        long interval = (long) (1000 / builder.framesPerSecond);

        // Initialize the animation timer.
        if (timer != null) {
            // Cancelling a previous timer keeps a repeated show() from running two animations at
            // once. At the default 9 frames per second the interval is 1000 / 9 = 111 ms, used as
            // both the first delay and the period.
            timer.cancel();
        }
        // The task uses this local copy, so it keeps driving the same view even after dismiss
        // clears the field.
        final SpinnerView view = spinner;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Trace with 12 spokes: frames 0 through 11 give offsets 0 to 11, then frame 12
                // gives index 0 again and the counter restarts at 1, so it never grows past
                // spokeCount. Direction 100 steps forward; any other value walks the offsets from
                // 11 down to 0.
                int index = frame % builder.spokeCount;
                if (builder.direction == 100) {
                    view.setOffset(index);
                } else {
                    view.setOffset(builder.spokeCount - 1 - index);
                }

                if (index == 0) {
                    frame = 1;
                } else {
                    frame++;
                }

            }
        }, interval, interval);
    }

    public static class Builder {
        private int themeResId = R.style.ACPLDialog;
        private Context context;
        private float widthRatio = 0.25f;
        private float innerRadiusRatio = .55f;
        private float outerRadiusRatio = .27f;
        private int spokeColor = 0xFF000000;
        private int gradientStartColor = 0xFFFFFFFF;
        private int gradientEndColor = 0xFF444444;
        private int spokeCount = 12;
        private int spokeStrokeWidth = 9;
        private float gradientAlpha = .5f;
        private float cornerRadius = 20;
        private float spokeAlpha = .5f;
        private int direction = 100;
        private float framesPerSecond = 9;
        private String text = null;
        private int textColor = 0xFFFFFFFF;
        private float textAlpha = .5f;
        private float textSize = 40;
        private int padding = 40;
        private boolean circleLayout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGradientStartColor(int colorInt) {
            this.gradientStartColor = colorInt;
            return this;
        }

        public Builder setGradientEndColor(int colorInt) {
            this.gradientEndColor = colorInt;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public ProgressBarDialog build() {
            return new ProgressBarDialog(this);
        }

    }
}
