/*
 * Shows one full-width LoopView whose entries come from setData and wrap around. getSkinType
 * returns the selected label. dispatchDraw draws the wheel's two center lines across the layout's
 * full width.
 */
package com.zenvonix.msm.ui.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.widget.pickerview.LoopView;

import java.util.List;

public class SkinTypePickerLayout extends LinearLayout {

    LoopView skinTypePicker;

    public SkinTypePickerLayout(Context context) {
        this(context, null);
    }

    public SkinTypePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTypePickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(HORIZONTAL);

        skinTypePicker = new LoopView(context);
        // The wheel fills the row in both directions and is centered horizontally.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        skinTypePicker.setLayoutParams(params);

        addView(skinTypePicker);

        onLayoutReady();
    }

    /**
     * Installs the entries, lets the wheel wrap, and clears LinearLayout's no-draw flag so the
     * center lines get drawn.
     */
    public void setData(List skins, String skinType){
        skinTypePicker.setDataList(skins);
        skinTypePicker.setCanLoop(true);
        setWillNotDraw(false);
        invalidate();
    }

    private void onLayoutReady(){

    }

    /**
     * Returns the text of the selected entry.
     */
    public String getSkinType(){
        return skinTypePicker.getSelectedItem();
    }
    public void setSkinType(String skinType){

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines are drawn only when the wheel supplies a paint, at its top and bottom line
        // positions.
        Paint centerLinePaint = skinTypePicker.getCenterLinePaint();
        if (centerLinePaint != null) {
            canvas.drawLine(0, skinTypePicker.getTopLineY(), getWidth(), skinTypePicker.getTopLineY(), centerLinePaint);
            canvas.drawLine(0, skinTypePicker.getBottomLineY(), getWidth(), skinTypePicker.getBottomLineY(), centerLinePaint);
        }
    }
}
