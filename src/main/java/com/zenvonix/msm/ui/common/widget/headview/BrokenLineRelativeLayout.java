/*
 * Draws connector lines from four head-part views to their matching buttons underneath this
 * layout's children, and highlights the line for the selected part. dispatchDraw stores the canvas
 * and computes two shared x coordinates from the button container and the head parts view. It then
 * calls drawConnector once per part pair before super.dispatchDraw runs. setPartSelected only
 * stores the part, so the lines change on the next draw pass. Each connector is a horizontal
 * segment from the part's right edge to rightX, then a slanted segment to the button's vertical
 * centre at leftX.
 */
package com.zenvonix.msm.ui.common.widget.headview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.enums.RFNursingPart;
import com.zenvonix.msm.R;

public class BrokenLineRelativeLayout extends RelativeLayout {

    /**
     * Holds the canvas of the current dispatchDraw so drawConnector can draw on it without a
     * parameter; it is only meaningful during that call.
     */
    private Canvas canvas;
    private Paint highlightPaint;
    private Paint grayPaint;
    private boolean drawEnabled=true;
    /**
     * Stroke width in pixels, shared by both paints.
     */
    private final int strokeWidth=3;

    private RFNursingPart partSelected=RFNursingPart.RFNursingUnknown;

    /**
     * leftX is where slanted segments end on the button side, and rightX is the x of the bend;
     * both are recomputed on every dispatchDraw.
     */
    int leftX=0;
    int rightX=0;

    public BrokenLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0);
    }

    public BrokenLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context,AttributeSet attrs,int defaultStyle){
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setColor(Color.parseColor("#da8eba"));

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setStrokeWidth(strokeWidth);
        grayPaint.setColor(Color.parseColor("#c9c9c9"));
    }

    public void setPartSelected(RFNursingPart partSelected) {
        this.partSelected = partSelected;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        this.canvas=canvas;

        // [1] get key points of selected part
        leftX = findViewById(R.id.ll_btn_container).getLeft();
        // The bend sits 5 px past the head parts view's right edge.
        rightX = findViewById(R.id.headPartsView).getRight()+5;

        final View foreheadView = findViewById(R.id.head_forehead);
        final View foreheadBtnView=findViewById(R.id.head_btn_forehead);

        final View eyePartView = findViewById(R.id.head_right_eye);
        final View eyeBtnView=findViewById(R.id.head_btn_eye);

        final View cheekPartView = findViewById(R.id.head_right_cheek);
        final View cheekBtnView=findViewById(R.id.head_btn_cheek);

        final View neckPartView = findViewById(R.id.head_neck);
        final View neckBtnView=findViewById(R.id.head_btn_neck);

        // For the four named parts, exactly one connector uses the highlight paint.
        // RFNursingUnknown draws all four in gray, and any other enum value falls to default and
        // draws nothing.
        switch (partSelected){
            case RFNursingForeheadPart:
                drawConnector(foreheadView,foreheadBtnView,highlightPaint);
                drawConnector(eyePartView,eyeBtnView,grayPaint);
                drawConnector(cheekPartView,cheekBtnView,grayPaint);
                drawConnector(neckPartView,neckBtnView,grayPaint);
                break;
            case RFNursingEyesPart:
                drawConnector(foreheadView,foreheadBtnView,grayPaint);
                drawConnector(eyePartView,eyeBtnView,highlightPaint);
                drawConnector(cheekPartView,cheekBtnView,grayPaint);
                drawConnector(neckPartView,neckBtnView,grayPaint);
                break;
            case RFNursingCheekPart:
                drawConnector(foreheadView,foreheadBtnView,grayPaint);
                drawConnector(eyePartView,eyeBtnView,grayPaint);
                drawConnector(cheekPartView,cheekBtnView,highlightPaint);
                drawConnector(neckPartView,neckBtnView,grayPaint);
                break;
            case RFNursingNeckPart:
                drawConnector(foreheadView,foreheadBtnView,grayPaint);
                drawConnector(eyePartView,eyeBtnView,grayPaint);
                drawConnector(cheekPartView,cheekBtnView,grayPaint);
                drawConnector(neckPartView,neckBtnView,highlightPaint);
                break;
            case RFNursingUnknown:
                drawConnector(foreheadView,foreheadBtnView,grayPaint);
                drawConnector(eyePartView,eyeBtnView,grayPaint);
                drawConnector(cheekPartView,cheekBtnView,grayPaint);
                drawConnector(neckPartView,neckBtnView,grayPaint);
                break;
            default:
                break;
        }

        // Calling super after the lines makes the children paint over them.
        super.dispatchDraw(canvas);
    }

    private void drawConnector(View rightPart,View rightButton,Paint paint){
        if (rightPart!=null&&rightButton!=null){
            // getBottom and getHeight are in the part's parent coordinates, and height/2 is
            // integer division; for example, bottom 200 and height 40 give rightY 220.
            int rightY=rightPart.getBottom()+rightPart.getHeight()/2;
            // The eye line is pushed one more height down; with the numbers above, 220 + 40 = 260.
            if(rightPart.getId()==R.id.head_right_eye) {
                rightY = rightY + rightPart.getHeight();
            }

            canvas.drawLine(rightPart.getRight(),rightY,rightX,rightY,paint);
            // getY includes any translation, so leftY is the button's current vertical centre.
            float leftY=rightButton.getY()+rightButton.getHeight()/2;
            canvas.drawLine(rightX,rightY,leftX,leftY,paint);
        }
    }
}
