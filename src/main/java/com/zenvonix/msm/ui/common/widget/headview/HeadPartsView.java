/*
 * Builds a head image with six tappable part buttons, scales their sizes and margins to the view's
 * size, and tracks which part is selected. Both constructors call readAttributes. It reads
 * widthRatio, creates the buttons and places them in a horizontally centred container 160dp ×
 * widthRatio wide, with height 1.615 times the width. It also registers a one-shot global layout
 * listener. That listener derives heightScale from the container's measured height over the
 * background's intrinsic height, then calls updateViewPosition to resize the buttons and set their
 * margins. Clicks map button ids to a part, update selection states and forward to
 * PartClickListener; setPartSelected sets the same states without notifying anyone.
 */
package com.zenvonix.msm.ui.common.widget.headview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.enums.RFNursingPart;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.PlaceButton;
import com.zenvonix.msm.ui.common.widget.touch.BitmapTouchChecker;

public class HeadPartsView extends RelativeLayout implements View.OnClickListener{

    private PartClickListener partsClickListener;

    /**
     * Multiplier on the 160dp base width, read from attribute index 1. The container size and
     * widthScale are computed during construction, so a later setHeadViewWidthRadio call only
     * affects values computed after it.
     */
    private float widthRatio = 1;
    /**
     * Height is width × 1.615.
     */
    private final float aspectRatio = 1.615f;// height:width

    private PlaceButton foreheadButton;
    private PlaceButton leftEyeButton;
    private PlaceButton rightEyeButton;
    private PlaceButton leftCheekButton;
    private PlaceButton rightCheekButton;
    private PlaceButton neckButton;

    private float layoutHeight;
    /**
     * Intrinsic pixel height of the background drawable, used as the denominator of heightScale.
     */
    private float bgHeight;
    private float heightScale =1f;
    /**
     * widthScale stays equal to widthRatio, while heightScale is replaced once the layout listener
     * runs.
     */
    private float widthScale =1f;

    /**
     * Last value passed to setPartSelected; onClick does not update it.
     */
    private RFNursingPart partSelected;

    /**
     * These params are kept as fields so updateViewPosition can change margins after the first
     * layout.
     */
    private RelativeLayout.LayoutParams foreheadParams;
    private RelativeLayout.LayoutParams leftEyeParams;
    private RelativeLayout.LayoutParams rightEyeParams;
    private RelativeLayout.LayoutParams leftCheekParams;
    private RelativeLayout.LayoutParams rightCheekParams;
    private RelativeLayout.LayoutParams neckParams;


    public HeadPartsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public HeadPartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public void setPartsClickListener(PartClickListener partsClickListener) {
        this.partsClickListener = partsClickListener;
    }

    public void setHeadViewWidthRadio(float widthRatio){
        this.widthRatio = widthRatio;
    }

    /**
     * For example, ratio 1 at density 3 gives dpToPx(160) = (int)(480.5) = 480 px.
     */
    private int getHeadViewWidth(){
        return (int)(widthRatio*dpToPx(160));
    }

    private int getHeadViewHeight(){
        // Continuing that example, 480 × 1.615 = 775.2, truncated to 775 px.
        return (int)(getHeadViewWidth()*aspectRatio);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is read and discarded, and index 1 is the width ratio with a default of 1.
            // With null attrs, widthRatio keeps its initial 1.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeadView, 0, 0);
            // read but not used
            a.getInt(0, -1);
            widthRatio = a.getFloat(1,1);
            a.recycle();
        }

        widthScale = widthRatio;
        heightScale = widthRatio;

        // createPartButton assigns the ids here, before the ALIGN_TOP and BELOW rules below read
        // them through getId.
        foreheadButton = createPartButton(R.id.head_forehead,R.drawable.selector_part_forehead,R.drawable.part_forehead);
        leftEyeButton = createPartButton(R.id.head_left_eye,R.drawable.selector_part_eye_left,R.drawable.part_eye_left);
        rightEyeButton = createPartButton(R.id.head_right_eye,R.drawable.selector_part_eye_right,R.drawable.part_eye_right);
        leftCheekButton = createPartButton(R.id.head_left_cheek,R.drawable.selector_part_cheek_left,R.drawable.part_cheek_left);
        rightCheekButton = createPartButton(R.id.head_right_cheek,R.drawable.selector_part_cheek_right,R.drawable.part_cheek_right);
        neckButton = createPartButton(R.id.head_neck,R.drawable.selector_part_neck,R.drawable.part_neck);



        // The intrinsic height is in pixels for the current density, which matches the container's
        // measured pixels in the ratio below.
        Drawable drawable = getResources().getDrawable(R.drawable.headview_bg);
        bgHeight = drawable.getIntrinsicHeight();
        Log.i("HeadPartsView","drawable width = "+drawable.getIntrinsicWidth()+","
                +drawable.getIntrinsicHeight());
        //add partsView
        final RelativeLayout container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.headview_bg);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                getHeadViewWidth(),
                getHeadViewHeight());
        containerParams.addRule(CENTER_HORIZONTAL, TRUE);
        addView(container, containerParams);
        //get container's size
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        Log.i("HeadPartsView","viewGroup width = "+container.getMeasuredWidth()+","+container.getMeasuredHeight());
                        layoutHeight = container.getMeasuredHeight();
                        // For example, a measured height of 775 over an intrinsic height of 700
                        // gives heightScale ≈ 1.107.
                        heightScale = layoutHeight/bgHeight;
                        updateViewPosition();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        foreheadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        foreheadParams.addRule(CENTER_HORIZONTAL, TRUE);
        foreheadParams.addRule(ALIGN_PARENT_TOP, TRUE);
        container.addView(foreheadButton, foreheadParams);

        leftEyeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftEyeParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        container.addView(leftEyeButton, leftEyeParams);

        rightEyeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightEyeParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // The right eye shares the left eye's top, so only the left eye needs a topMargin.
        rightEyeParams.addRule(ALIGN_TOP, leftEyeButton.getId());
        container.addView(rightEyeButton, rightEyeParams);

        leftCheekParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftCheekParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        container.addView(leftCheekButton, leftCheekParams);

        rightCheekParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightCheekParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // The right cheek likewise follows the left cheek's top.
        rightCheekParams.addRule(ALIGN_TOP, leftCheekButton.getId());
        container.addView(rightCheekButton, rightCheekParams);

        neckParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The neck sits below the left cheek, so its topMargin is the gap under the cheek rather
        // than from the container top.
        neckParams.addRule(BELOW, leftCheekButton.getId());
        neckParams.addRule(CENTER_HORIZONTAL, TRUE);
        container.addView(neckButton, neckParams);
    }

    public void updateViewPosition(){

        Log.i("HeadPartsView","updateViewPosition: v:"+foreheadButton.getMeasuredWidth()*widthScale);
        Log.i("HeadPartsView","updateViewPosition: v1:"+foreheadButton.getMeasuredHeight()*heightScale);

        // Each call multiplies the buttons' current measured sizes, so calling it again after a
        // relayout scales already-scaled sizes.
        foreheadButton.getLayoutParams().width = (int)(foreheadButton.getMeasuredWidth()*widthScale);
        foreheadButton.getLayoutParams().height = (int)(foreheadButton.getMeasuredHeight()*heightScale);
        leftEyeButton.getLayoutParams().width = (int)(leftEyeButton.getMeasuredWidth()*widthScale);
        leftEyeButton.getLayoutParams().height = (int)(leftEyeButton.getMeasuredHeight()*heightScale);
        rightEyeButton.getLayoutParams().width = (int)(rightEyeButton.getMeasuredWidth()*widthScale);
        rightEyeButton.getLayoutParams().height = (int)(rightEyeButton.getMeasuredHeight()*heightScale);
        leftCheekButton.getLayoutParams().width = (int)(leftCheekButton.getMeasuredWidth()*widthScale);
        leftCheekButton.getLayoutParams().height = (int)(leftCheekButton.getMeasuredHeight()*heightScale);
        rightCheekButton.getLayoutParams().width = (int)(rightCheekButton.getMeasuredWidth()*widthScale);
        rightCheekButton.getLayoutParams().height = (int)(rightCheekButton.getMeasuredHeight()*heightScale);
        neckButton.getLayoutParams().width = (int)(neckButton.getMeasuredWidth()*widthScale);
        neckButton.getLayoutParams().height = (int)(neckButton.getMeasuredHeight()*heightScale);

        // Margins are scaled in dp and then converted. For example, heightScale 1.107 at density 3
        // gives 90 × 1.107 = 99.6dp, which becomes (int)(299.3) = 299 px.
        foreheadParams.topMargin = dpToPx(90*heightScale);
        leftEyeParams.leftMargin = dpToPx(24*widthScale);
        leftEyeParams.topMargin = dpToPx(150*heightScale);
        rightEyeParams.rightMargin = dpToPx(24*widthScale);
        leftCheekParams.leftMargin = dpToPx(28*widthScale);
        leftCheekParams.topMargin = dpToPx(176*heightScale);
        rightCheekParams.rightMargin = dpToPx(28*widthScale);
        neckParams.topMargin = dpToPx(30*heightScale);
        // One requestLayout on a child propagates up to the container, whose relayout applies all
        // the width, height and margin changes above.
        foreheadButton.requestLayout();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private PlaceButton createPartButton(int id,int backgroundId,int bitmapId){
        PlaceButton button = new PlaceButton(getContext());
        button.setId(id);
        button.setBackgroundDrawable(getResources().getDrawable(backgroundId));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
        button.setTouchChecker(new BitmapTouchChecker(bitmap));
        button.setOnClickListener(this);
        return button;
    }

    private int dpToPx(int dp){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dp * dm.density + 0.5f);
    }

    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }


    @Override
    public void onClick(View v) {
        // With no listener set, a tap changes nothing, not even the selection. Left and right
        // eyes, and left and right cheeks, map to the same part.
        if(partsClickListener!=null){
            switch (v.getId()){
                case R.id.head_forehead:
                    selectForehead();
                    partsClickListener.onPartClick(RFNursingPart.RFNursingForeheadPart);
                    break;
                case R.id.head_left_eye:
                case R.id.head_right_eye:
                    selectEyes();
                    partsClickListener.onPartClick(RFNursingPart.RFNursingEyesPart);
                    break;
                case R.id.head_left_cheek:
                case R.id.head_right_cheek:
                    selectCheeks();
                    partsClickListener.onPartClick(RFNursingPart.RFNursingCheekPart);
                    break;
                case R.id.head_neck:
                    selectNeck();
                    partsClickListener.onPartClick(RFNursingPart.RFNursingNeckPart);
                    break;
                default:
                    break;
            }
        }
    }

    public void selectForehead(){
        foreheadButton.setSelected(true);
        leftCheekButton.setSelected(false);
        rightCheekButton.setSelected(false);
        neckButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    public void selectCheeks(){
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(true);
        rightCheekButton.setSelected(true);
        neckButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    public void selectEyes(){
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        rightCheekButton.setSelected(false);
        neckButton.setSelected(false);
        leftEyeButton.setSelected(true);
        rightEyeButton.setSelected(true);
    }

    public void selectNeck(){
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        rightCheekButton.setSelected(false);
        neckButton.setSelected(true);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    public void clearSelection(){
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        rightCheekButton.setSelected(false);
        neckButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    /**
     * Ends in the same button states as selectNeck, by clearing everything first and then setting
     * the neck.
     */
    public void selectNeckOnly(){
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        rightCheekButton.setSelected(false);
        neckButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);

        neckButton.setSelected(true);
    }

    public void setPlaceIndex(int index){
    }

    /**
     * This sets the button states and stores the value, but does not call the click listener.
     * Default covers RFNursingUnknown and any other value; a null argument throws
     * NullPointerException at the switch.
     */
    public void setPartSelected(RFNursingPart partSelected){
        switch (partSelected){
            case RFNursingForeheadPart:
                selectForehead();
                break;
            case RFNursingEyesPart:
                selectEyes();
                break;
            case RFNursingCheekPart:
                selectCheeks();
                break;
            case RFNursingNeckPart:
                selectNeckOnly();
                break;
            default:
                //only clear selection here
                clearSelection();
                break;
        }
        this.partSelected = partSelected;
    }

    public RFNursingPart getPartSelected(){
        return partSelected;
    }


    /**
     * Receives the part chosen by a tap; both sides of the eyes or cheeks report a single value.
     */
    public interface PartClickListener{
        void onPartClick(RFNursingPart rfNursingPart);
    }
}
