/*
 * Shows up to three round light buttons (left, middle, right) over scalable background images and
 * a stretching circle. setImageButtonsText fills the slots from the first models of the list; with
 * two models only left and right carry lights, and the middle just opens and closes the selector.
 * A middle tap toggles between animateExpand, which slides the side boxes outward and stretches
 * the circle, and animateCollapse, which slides them back and restores the middle label. Side taps
 * collapse the selector and report the chosen light to the callback. setLight looks up a model by
 * light and, with three models, rotates it into the middle slot of the shared SparseArray.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.msm.R;

/**
 * 圆形变色光切换控件
 * <br>
 */
public class ChangeMirrorLightViewCircle extends ChangeLightView implements View.OnClickListener
{
    private RelativeLayout rootView = null;
    private TextView leftText;
    private ImageView leftBg;
    private FrameLayout leftBox;
    private TextView middleText;
    private ImageView circleBg;
    private TextView rightText;
    private FrameLayout rightBox;
    private ImageView rightBg;

    /**
     * Flipped on every click before the view id is checked. Only middle taps read it: they expand
     * when it becomes true and collapse when it becomes false.
     */
    private boolean expanded = false;//是否展开

    /**
     * Duration in milliseconds of most animations; resets run with 0 and the first expand step
     * runs with 10.
     */
    final int animDuration = 300;//动效毫秒时间
    final float minScale=0.35f;
    /**
     * Scale the left and right backgrounds reach while expanded; collapse returns them to 1.
     */
    private final float maxScale=1.3f;

    private SparseArray<ChangeLightModel> buttonModels;
    private LightSelectCallback clickCallback;

    /**
     * selectedModel starts as an empty model so the middle label can be read before any setLight.
     * Its text is null, which a TextView shows as empty.
     */
    private ChangeLightModel leftModel = null, middleModel = null, rightModel = null, selectedModel = new ChangeLightModel();

    /**
     * Stays 0 until a list is accepted, then holds the full list size; only 2 and 3 match the
     * checks in updateModels and onClick.
     */
    private int buttonCount = 0;

    public ChangeMirrorLightViewCircle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChangeMirrorLightViewCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ChangeMirrorLightViewCircle(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and then added to this view; child views are looked
     * up only while rootView is still null.
     */
    protected void initView(Context context)
    {
        if (rootView == null)
        {
            rootView = (RelativeLayout) inflate(context, R.layout.layout_change_mirror_light_circle, null);

            leftText= (TextView) rootView.findViewById(R.id.iv_left);
            leftText.setTextColor(0xFFFFFFFF);
            middleText= (TextView) rootView.findViewById(R.id.iv_middle);
            middleText.setTextColor(0xFFFFFFFF);
            rightText= (TextView) rootView.findViewById(R.id.iv_right);
            rightText.setTextColor(0xFFFFFFFF);

            leftBox= (FrameLayout) rootView.findViewById(R.id.fl_box_left);
            rightBox= (FrameLayout) rootView.findViewById(R.id.fl_box_right);

            circleBg=(ImageView)rootView.findViewById(R.id.iv_bg);
            leftBg=(ImageView)rootView.findViewById(R.id.iv_bg_left);
            rightBg=(ImageView)rootView.findViewById(R.id.iv_bg_right);
        }
        bindClicks();
        addView(rootView);
        setBackgroundResource(R.color.transparent);
    }

    protected void bindClicks(){
        leftText.setOnClickListener(this);
        middleText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void setImageButtonsText(SparseArray<ChangeLightModel> modelList) {

        // Null or fewer than two models hides the view and keeps any previously accepted models.
        // Slots take values in index order, not by key: two models fill left and right, and three
        // fill left, middle and right.
        if(modelList!=null&&modelList.size()>=2)
        {
            buttonModels =modelList;
            setVisibility(View.VISIBLE);
            leftModel=buttonModels.valueAt(0);

            buttonCount=buttonModels.size();

            if(buttonCount==2)
            {
                rightModel=buttonModels.valueAt(1);
            }
            else
            {
                middleModel =buttonModels.valueAt(1);
                rightModel=buttonModels.valueAt(2);
            }
        }
        else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Only with three buttons does the chosen model rotate into the middle. With A, B, C shown and
     * pos 0 (A), the left slot gets B and the middle gets A, giving B, A, C; pos 2 moves the old
     * middle to the right. A pos of 1, or -1 for a missing value, leaves the slots unchanged.
     * Writing the slots back keeps lightOf(index) matching what each label shows.
     */
    public void updateModels(ChangeLightModel model, int pos, boolean allowAnim){
        if(buttonCount==3)
        {
            switch(pos)
            {
                case 0:
                    leftModel=middleModel;
                    middleModel =model;
                    selectedModel= middleModel;
                    break;
                case 2:
                    rightModel= middleModel;
                    middleModel =model;
                    selectedModel= middleModel;
                    break;
            }

            buttonModels.setValueAt(0, leftModel);
            buttonModels.setValueAt(1, middleModel);
            buttonModels.setValueAt(2, rightModel);
        }

        refreshTexts(allowAnim);
    }

    @Override
    public void setLight(int light, boolean allowAnim) {
        if(light>=0)
        {
            // findModelByLight returns the instance stored in buttonModels, so indexOfValue, which
            // compares by reference, finds its index.
            ChangeLightModel model = findModelByLight(light);
            if(model==null){
                LogUtils.debug("ChangeLightView", "model == null ,light:" + light+",first:" + allowAnim);
            }else {
                selectedModel = model;
                updateModels(selectedModel, buttonModels.indexOfValue(model), allowAnim);
            }
        }
    }

    public ChangeLightModel findModelByLight(int light){
        ChangeLightModel model=null;
        if(buttonModels!=null){
            // Returns the first model with a matching light, or null when none matches or no list
            // has been accepted.
            for(int i=0;i<buttonModels.size();i++){
                if(light==buttonModels.valueAt(i).light){
                    model = buttonModels.valueAt(i);
                    break;
                }
            }
        }
        return model;
    }

    /**
     * The middle label changes here only when allowAnim is true; otherwise it is set to
     * selectedModel when a collapse animation ends. The left and right models must already be set
     * by setImageButtonsText.
     */
    public void refreshTexts(boolean allowAnim)
    {
        leftText.setText(leftModel.text);
        if(allowAnim){
            middleText.setText(selectedModel.text);
        }
        rightText.setText(rightModel.text);
    }

    @Override
    public void setOnClickCallback(LightSelectCallback callback) {
        this.clickCallback=callback;
    }

    @Override
    public void onClick(View view) {

        expanded=!expanded;

        switch (view.getId()){
            case R.id.iv_left:
                notifyCallback(lightOf(0));
                animateCollapse();
                break;
            case R.id.iv_middle:
                if(expanded){
                    animateExpand();
                }else{
                    animateCollapse();
                    // With two buttons, closing through the middle reports nothing, since the
                    // middle has no model of its own.
                    if(buttonCount!=2){
                        notifyCallback(lightOf(1));
                    }
                }
                break;
            case R.id.iv_right:
                // With two buttons, the second model sits in the right slot at index 1.
                if(buttonCount==2){
                    notifyCallback(lightOf(1));
                }else{
                    notifyCallback(lightOf(2));
                }
                animateCollapse();
                break;
        }
    }

    private int lightOf(int position){
        if(buttonModels!=null)
        {
            return buttonModels.valueAt(position).light;
        }
        // Falls back to light 1 when no list has been accepted.
        return 1;
    }

    private void notifyCallback(int light){
        if(clickCallback!=null) {clickCallback.onLightSelected(light);}
    }

    /**
     * Shrinks the circle to zero width and slides both side boxes back to the middle label's
     * translation at the same time. Only the right slide's end listener restores the middle
     * background and text, clears the circle background and resets the background scales: the
     * right one at once and the left over animDuration.
     */
    private void animateCollapse(){

        ObjectAnimator circleScaleX = ObjectAnimator.ofFloat(circleBg, "scaleX",  0);
        circleScaleX.setDuration(animDuration).start();

        ObjectAnimator leftMoveX=ObjectAnimator.ofFloat(leftBox,"translationX", middleText.getTranslationX());
        leftMoveX.setDuration(animDuration).start();

        //播放圈
        ObjectAnimator rightMoveX=ObjectAnimator.ofFloat(rightBox,"translationX", middleText.getTranslationX());
        rightMoveX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                middleText.setBackgroundResource(R.drawable.mirror_light_circle_btn);
                middleText.setText(selectedModel.text);
                circleBg.setBackgroundColor(0);

                ObjectAnimator circleScaleY = ObjectAnimator.ofFloat(circleBg, "scaleY",  1);
                circleScaleY.setDuration(0).start();

                ObjectAnimator rightBgScaleX = ObjectAnimator.ofFloat(rightBg, "scaleX",  1);
                rightBgScaleX.setDuration(0).start();

                ObjectAnimator rightBgScaleY = ObjectAnimator.ofFloat(rightBg, "scaleY",  1);
                rightBgScaleY.setDuration(0).start();

                ObjectAnimator leftBgScaleX = ObjectAnimator.ofFloat(leftBg, "scaleX",  1);
                leftBgScaleX.setDuration(animDuration).start();

                ObjectAnimator leftBgScaleY = ObjectAnimator.ofFloat(leftBg, "scaleY",  1);
                leftBgScaleY.setDuration(animDuration).start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        rightMoveX.setDuration(animDuration).start();

    }

    /**
     * The left background scales in X over 10 ms and in Y over animDuration, both with a bounce;
     * the rest of the expansion starts when the Y scale ends.
     */
    private void animateExpand(){
        ObjectAnimator leftBgScaleX=ObjectAnimator.ofFloat(leftBg,"scaleX", 1,maxScale);
        leftBgScaleX.setInterpolator(new BounceInterpolator());
        leftBgScaleX.setDuration(10).start();

        ObjectAnimator leftBgScale=ObjectAnimator.ofFloat(leftBg,"scaleY", 1,maxScale);
        leftBgScale.setInterpolator(new BounceInterpolator());
        leftBgScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // With two buttons, the expanded middle shows no label and a transparent
                // background; the collapse end handler restores both.
                if(buttonCount==2){
                    middleText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    middleText.setText("");

                }else{
                    middleText.setText(selectedModel.text);
                }


                ObjectAnimator rightBgScaleX = ObjectAnimator.ofFloat(rightBg, "scaleX",  1,maxScale);
                rightBgScaleX.setDuration(0).start();

                ObjectAnimator rightBgScaleY = ObjectAnimator.ofFloat(rightBg, "scaleY",  1, maxScale);
                rightBgScaleY.setDuration(0).start();

                // The side boxes move out by one and a half label widths. With a width of 100,
                // offset is 50, the left box goes to 50 - 200 = -150 and the right box goes to the
                // middle's translation plus 150.
                int width = leftText.getWidth();
                int offset = width / 2;
                ObjectAnimator leftMoveX=ObjectAnimator.ofFloat(leftBox,"translationX", leftText.getTranslationX(), offset-2*width);
                leftMoveX.setDuration(animDuration).start();

                ObjectAnimator rightMoveX=ObjectAnimator.ofFloat(rightBox,"translationX", rightText.getTranslationX(), middleText.getTranslationX() + width * 2 - offset);
                rightMoveX.setDuration(animDuration).start();

                //播放圈
                circleBg.setBackgroundResource(R.drawable.mirror_light_circle_bg);
                // The circle is set to 1.3 in height at once, then widened from 0 to 4.4 over
                // animDuration.
                ObjectAnimator circleScaleY = ObjectAnimator.ofFloat(circleBg, "scaleY",  1.3f);
                circleScaleY.setDuration(0).start();

                ObjectAnimator circleScaleX = ObjectAnimator.ofFloat(circleBg, "scaleX",  0, 4.4f);
                circleScaleX.setDuration(animDuration).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        leftBgScale.setDuration(animDuration).start();

        // Runs right away, before any of the started animations finish.
        requestLayout();
    }
}
