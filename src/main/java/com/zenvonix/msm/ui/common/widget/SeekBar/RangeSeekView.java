package com.zenvonix.msm.ui.common.widget.SeekBar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The price range slider of the filter screen: the library range slider with items built from a
 * value and a title, a listener that names the start of tracking, and a reset to the full range.
 */
public class RangeSeekView extends com.zenvonix.cblib.common.widget.seekView.RangeSeekView {

    public static class RangeItem extends ItemData {
        public RangeItem(int value, String text) {
            this.value = value;
            this.text = text;
        }
    }

    public interface OnRangeChangeListener {
        void onRangeSelected(RangeSeekView rangeSeekbarView, int startIndex, int endIndex);

        void onStartTracking();
    }

    public RangeSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a list of {@link RangeItem}s (or plain items).
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setDataList(List items) {
        super.setDataList(items);
    }

    public void setOnSeekBarChangeListener(final OnRangeChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeekStart() {
                listener.onStartTracking();
            }

            @Override
            public void onRangeSelected(com.zenvonix.cblib.common.widget.seekView.RangeSeekView rangeSeekView,
                                        int lowIndex, int highIndex) {
                listener.onRangeSelected(RangeSeekView.this, lowIndex, highIndex);
            }
        });
    }

    /**
     * Moves both thumbs back to the ends of the bar.
     */
    public void reset() {
        setProgressLow(0);
        setProgressHigh(100);
    }
}
