/*
 * Shows a row of light-mode buttons, two or three of them, inflated from a layout. Tapping the
 * middle button expands the row: the side boxes slide outward over a widening background. Tapping
 * again collapses the row back under the middle button. setImageButtonsText supplies the items and
 * must run before updateItems or refreshLabels, because both read the item fields and buttonItems.
 * setLight finds the model with a matching light value, rotates it into the middle slot and
 * rewrites the labels. onClick reports chosen light values through the callback from
 * setOnClickCallback and uses the shared toggled flag to pick expand or collapse.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.msm.R;

/**
 * Presents the models from setImageButtonsText in left, middle and right slots, and reports the
 * light value of a tapped slot.
 */
public class ChangeMirrorLightViewOval extends ChangeLightView implements View.OnClickListener {
    private RelativeLayout rootLayout = null;

    /**
     * Flipped on every click of any of the three buttons; a middle tap expands when the flip makes
     * it true and collapses when it makes it false.
     */
    private boolean toggled = false;
    final int animDuration = 300;// animation duration in milliseconds
    final float boxRatio = 0.35f;
    private final float scale = 1.0f;
    private FrameLayout leftBox;
    private FrameLayout rightBox;
    private TextView leftText;
    private TextView middleText;
    private TextView rightText;
    private ImageView bgImage;
    private ImageView leftBgImage;
    private ImageView rightBgImage;
    private ChangeLightModel leftItem = null;
    private ChangeLightModel middleItem = null;
    private ChangeLightModel rightItem = null;
    /**
     * Starts as an empty model rather than null, so refreshLabels and the animation end listeners
     * can read its text before any setLight call.
     */
    private ChangeLightModel selectedItem = new ChangeLightModel();
    /**
     * Stays 0 until setImageButtonsText runs, then becomes 2 or the full list size; updateItems
     * rotates slots only when this is exactly 3.
     */
    private int itemCount = 0;
    private LightSelectCallback clickCallback;
    /**
     * The array given to setImageButtonsText, kept by reference; updateItems writes the rotated
     * slots back into indices 0 to 2.
     */
    private SparseArray<ChangeLightModel> buttonItems;

    public ChangeMirrorLightViewOval(Context context) {
        super(context);
        initView(context);
    }

    public ChangeMirrorLightViewOval(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChangeMirrorLightViewOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout and looks up the buttons and backgrounds.
     */
    protected void initView(Context context) {
        // Inflation and the view lookups happen only while rootLayout is unset.
        if(rootLayout == null) {
            rootLayout = (RelativeLayout) View.inflate(context, R.layout.layout_change_mirror_light_oval, null);

            leftText = (TextView)rootLayout.findViewById(R.id.iv_left);
            leftText.setTextColor(0xffffffff);
            middleText = (TextView)rootLayout.findViewById(R.id.iv_middle);
            middleText.setTextColor(0xffffffff);
            rightText = (TextView)rootLayout.findViewById(R.id.iv_right);
            rightText.setTextColor(0xffffffff);
            leftBox = (FrameLayout)rootLayout.findViewById(R.id.fl_box_left);
            rightBox = (FrameLayout)rootLayout.findViewById(R.id.fl_box_right);
            bgImage = (ImageView)rootLayout.findViewById(R.id.iv_bg);
            leftBgImage = (ImageView)rootLayout.findViewById(R.id.iv_bg_left);
            rightBgImage = (ImageView)rootLayout.findViewById(R.id.iv_bg_right);
        }

        bindClickListeners();
        // The inflated row fills the width and wraps its height.
        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setBackgroundResource(R.color.transparent);
    }

    /**
     * Registers this view as click listener of the three buttons.
     */
    protected void bindClickListeners() {
        leftText.setOnClickListener(this);
        middleText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void setImageButtonsText(SparseArray<ChangeLightModel> items) {
        // Fewer than two items hides the whole view and keeps whatever items were set before.
        if(items == null || items.size() < 2) {
            setVisibility(View.GONE);
            return;
        }
        this.buttonItems = items;
        setVisibility(View.VISIBLE);
        // Two items fill only the left and right slots, and middleItem keeps its previous value.
        // Three or more items take indices 0 to 2, and itemCount holds the full size, so a list of
        // four gives itemCount 4 and updateItems then skips rotation.
        switch (items.size()) {
            case 2:
                leftItem = items.valueAt(0);
                itemCount = 2;
                rightItem = items.valueAt(1);
                break;
            default:
                leftItem = items.valueAt(0);
                itemCount = items.size();
                // Center Button
                middleItem = items.valueAt(1);
                // Right Button
                rightItem = items.valueAt(2);
                break;
        }
    }

    /**
     * The position is the chosen item's index in buttonItems, which matches its slot. Position 0
     * swaps left and middle, and position 2 swaps right and middle. For example, with A, B, C and
     * A chosen at position 0, the slots become B, A, C. Position 1 leaves the slots unchanged.
     */
    public void updateItems(ChangeLightModel item, int position, boolean shouldClick) {
        if (itemCount == 3) {
            switch (position) {
                case 0:
                    leftItem = middleItem;
                    middleItem = item;
                    selectedItem = middleItem;
                    break;
                case 2:
                    rightItem = middleItem;
                    middleItem = item;
                    selectedItem = middleItem;
                    break;
                default:
                    break;
            }
            // Writing the slots back keeps buttonItems in slot order, so the next setLight reads
            // the correct current position.
            buttonItems.setValueAt(0, leftItem);
            buttonItems.setValueAt(1, middleItem);
            buttonItems.setValueAt(2, rightItem);
        }
        // Labels are rewritten for any item count, which needs leftItem and rightItem set.
        refreshLabels(shouldClick);
    }

    @Override
    public void setLight(int type, boolean shouldClick) {
        // Negative light types are ignored.
        if (type < 0) return;
        ChangeLightModel item = findItemByValue(type);
        if (item == null)
            return;
        selectedItem = item;
        // SparseArray.indexOfValue compares values with ==, so this finds the slot holding that
        // exact model instance.
        int position = buttonItems.indexOfValue(item);
        updateItems(selectedItem, position, shouldClick);
    }

    /**
     * A linear scan that returns the first model whose light field equals the value. It returns
     * null when no items were set or nothing matches.
     */
    public ChangeLightModel findItemByValue(int value) {
        if (buttonItems != null)
            for (int i = 0; i < buttonItems.size(); i++)
                if (value == buttonItems.valueAt(i).light)
                    return buttonItems.valueAt(i);
        return null;
    }

    /**
     * The left and right labels are always rewritten. The middle label changes only when animate
     * is true; otherwise it waits for the animation end listeners to set it from selectedItem.
     */
    public void refreshLabels(boolean animate) {
        leftText.setText(leftItem.text);
        if(animate)
            middleText.setText(selectedItem.text);
        rightText.setText(rightItem.text);
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the branch, so the middle case below sees the new state.
        toggled = !toggled;
        switch (v.getId()) {
            case R.id.iv_right:
                // With two items the right button reports index 1, because there is no middle
                // item.
                if (itemCount ==2)
                    notifyClick(getItemValue(1));
                else
                    notifyClick(getItemValue(2));
                animateReset();
                break;
            case R.id.iv_left:
                notifyClick(getItemValue(0));
                animateReset();
                break;
            // The first middle tap only expands and reports nothing. The next middle tap collapses
            // and reports index 1, except with two items.
            case R.id.iv_middle:
                if (toggled)
                    animateExpand();
                else {
                    animateReset();
                    if (itemCount != 2)
                        notifyClick(getItemValue(1));
                }
                break;
        }
    }

    private int getItemValue(int position) {
        // Falls back to light value 1 when no items have been set.
        return buttonItems != null ? buttonItems.valueAt(position).light : 1;
    }

    private void notifyClick(int light) {
        if (clickCallback != null) {
            clickCallback.onLightSelected(light);
        }
    }

    private void animateReset() {
        // The three collapse animations start together with the same duration, so the right box's
        // end listener fires as the row finishes closing.
        ObjectAnimator.ofFloat(bgImage, View.SCALE_X, new float[]{0f}).setDuration(animDuration).start();
        // Both boxes slide to the middle button's horizontal offset, stacking them under it.
        ObjectAnimator.ofFloat(leftBox, View.TRANSLATION_X, new float[]{middleText.getTranslationX()}).setDuration(animDuration).start();
        ObjectAnimator rightAnimatto = ObjectAnimator.ofFloat(rightBox, View.TRANSLATION_X, new float[]{middleText.getTranslationX()});
        rightAnimatto.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                middleText.setBackgroundResource(R.drawable.mirror_light_circle_btn);
                middleText.setText(selectedItem.text);
                bgImage.setBackgroundColor(Color.TRANSPARENT);
                ObjectAnimator.ofFloat(bgImage, View.SCALE_Y, new float[]{1f}).setDuration(0).start();

                ObjectAnimator.ofFloat(rightBgImage, View.SCALE_X, new float[]{1f}).setDuration(0).start();
                ObjectAnimator.ofFloat(rightBgImage, View.SCALE_Y, new float[]{1f}).setDuration(0).start();

                ObjectAnimator.ofFloat(leftBgImage, View.SCALE_X, new float[]{1f}).setDuration(animDuration).start();
                ObjectAnimator.ofFloat(leftBgImage, View.SCALE_Y, new float[]{1f}).setDuration(animDuration).start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        rightAnimatto.setDuration(animDuration).start();
    }

    private void animateExpand() {
        // Both leftBgImage animators hold the scale at 1. The 300 ms boxAnimator therefore only
        // delays its listener, which performs the actual expansion.
        ObjectAnimator launchAnimator = ObjectAnimator.ofFloat(leftBgImage, View.SCALE_X, new float[]{1f, 1f});
        launchAnimator.setInterpolator(new BounceInterpolator());
        launchAnimator.setDuration(10).start();

        ObjectAnimator boxAnimator = ObjectAnimator.ofFloat(leftBgImage, View.SCALE_Y, new float[]{1f, 1f});
        boxAnimator.setInterpolator(new BounceInterpolator());
        boxAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // With two items the middle button is blanked out, leaving only the side buttons
                // visible.
                if (itemCount == 2) {
                    middleText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    middleText.setText("");
                } else
                    middleText.setText(selectedItem.text);

                ObjectAnimator.ofFloat(rightBgImage, View.SCALE_X, new float[]{1f, 1f}).setDuration(0).start();
                ObjectAnimator.ofFloat(rightBgImage, View.SCALE_Y, new float[]{1f, 1f}).setDuration(0).start();
                // The boxes move one and a third button widths out from centre. For a width of 90,
                // width / 3 is 30, so the left box goes to -120 and the right box to the middle
                // offset + 120.
                int width = leftText.getWidth();
                ObjectAnimator.ofFloat(leftBox, View.TRANSLATION_X, new float[]{leftText.getTranslationX(), -width - width / 3}).setDuration(animDuration).start();
                ObjectAnimator.ofFloat(rightBox, View.TRANSLATION_X, new float[]{rightText.getTranslationX(), middleText.getTranslationX() + width + width / 3}).setDuration(animDuration).start();
                bgImage.setBackgroundResource(R.drawable.mirror_light_circle_bg);
                ObjectAnimator.ofFloat(bgImage, View.SCALE_Y, new float[]{1f}).setDuration(0).start();
                // The background grows horizontally from 0 to 4.4 times its width, in step with
                // the box slide.
                ObjectAnimator.ofFloat(bgImage, View.SCALE_X, new float[]{0f, 4.4f}).setDuration(animDuration).start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        boxAnimator.setDuration(animDuration).start();

        requestLayout();
    }

    @Override
    public void setOnClickCallback(LightSelectCallback cb) {
        // A null callback is allowed; notifyClick checks for it.
        clickCallback = cb;
    }
}
