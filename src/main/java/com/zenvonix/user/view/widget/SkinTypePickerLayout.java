/*
 * Wraps a single LoopView that fills the layout, reads the chosen skin type from its selected
 * item, and after the child draws adds the picker's two center lines across the full width.
 */
package com.zenvonix.user.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.widget.pickerview.LoopView;

public class SkinTypePickerLayout extends LinearLayout {

    LoopView picker;

    public SkinTypePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTypePickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        picker = new LoopView(context);
        LayoutParams pickerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        picker.setLayoutParams(pickerParams);

        addView(picker);

        afterInit();
        // A ViewGroup skips its own drawing by default; clearing that flag and invalidating
        // schedules a full draw pass once the picker is added.
        setWillNotDraw(false);
        invalidate();
    }

    private void afterInit() {
    }

    public String getSkinType() {
        return picker.getSelectedItem();
    }

    public void setSkinType(String skinType) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint centerLinePaint = picker.getCenterLinePaint();
        // The picker may report no paint, in which case no lines are drawn.
        if (centerLinePaint != null) {
            canvas.drawLine(0, picker.getTopLineY(), getWidth(), picker.getTopLineY(), centerLinePaint);
            canvas.drawLine(0, picker.getBottomLineY(), getWidth(), picker.getBottomLineY(), centerLinePaint);
        }
    }
}
