/*
 * Draws a face image with seven tappable regions laid over it and tracks which facial part is
 * highlighted. initViews builds one PlaceButton per region and places them in a fixed-size
 * container using RelativeLayout rules. It also registers a one-shot global layout listener that
 * derives a height scale from the container's measured height, then resizes and repositions the
 * buttons through updateLayout. A tap highlights the matching part, both sides for cheeks and
 * eyes, and reports its TestPartType to the PartClickListener. setPartSelected sets the highlight
 * from outside and is the only place the stored selection changes, and an attribute value of 1
 * leaves the eye buttons off the face.
 */
package com.zenvonix.msm.ui.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.touch.BitmapTouchChecker;

public class HeadView extends RelativeLayout implements View.OnClickListener {
    private PlaceButton foreheadButton;
    private PlaceButton leftCheekButton;
    private PlaceButton noseButton;
    private PlaceButton rightCheekButton;
    private PlaceButton chinButton;
    private PlaceButton leftEyeButton;
    private PlaceButton rightEyeButton;

    private RelativeLayout.LayoutParams foreheadParams;
    private RelativeLayout.LayoutParams noseParams;
    private RelativeLayout.LayoutParams leftCheekParams;
    private RelativeLayout.LayoutParams rightCheekParams;
    private RelativeLayout.LayoutParams chinParams;
    private RelativeLayout.LayoutParams leftEyeParams;
    private RelativeLayout.LayoutParams rightEyeParams;

    /**
     * Multipliers applied to button sizes and most margins; heightScale is replaced once after the
     * first layout, while widthScale is not assigned anywhere else in this class and stays 1.
     */
    private float heightScale = 1;
    private float widthScale = 1;

    private float containerHeight;
    /**
     * Intrinsic height of the face drawable, the reference that containerHeight is divided by.
     */
    private float imageHeight;

    /**
     * Written only by setPartSelected; taps do not change it.
     */
    private TestPartType selectedPart;

    private PartClickListener clickListener;

    public void setClickListener(PartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HeadView(Context context) {
        super(context);
        initViews(null);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        int type = 0;
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeadView, 0, 0);
            // Reads the first attribute of the HeadView styleable, giving -1 when it is absent;
            // the no-attrs constructor leaves 0, and only a value of 1 drops the eye buttons.
            type = a.getInt(0, -1);
            a.recycle();
        }
        // create the place buttons
        foreheadButton = createPartButton(R.id.head_forehead, R.drawable.selector_place_forehead, R.drawable.place_forehead_sel);
        leftCheekButton = createPartButton(R.id.head_left_cheek, R.drawable.selector_place_left_cheek, R.drawable.place_left_cheek_sel);
        noseButton = createPartButton(R.id.head_nose,  R.drawable.selector_place_nose, R.drawable.place_nose_sel);
        rightCheekButton = createPartButton(R.id.head_right_cheek, R.drawable.selector_place_right_cheek, R.drawable.place_right_cheek_sel);
        chinButton = createPartButton(R.id.head_chin, R.drawable.selector_place_chin, R.drawable.place_chin_sel);
        leftEyeButton = createPartButton(R.id.head_left_eye, R.drawable.selector_place_left_eye, R.drawable.place_left_eye_sel);
        // All seven buttons are created even when the eyes are not attached, so the select methods
        // can set every button's state unconditionally.
        rightEyeButton = createPartButton(R.id.head_right_eye, R.drawable.selector_place_right_eye, R.drawable.place_right_eye_sel);
        // face image
        Drawable faceDrawable = getResources().getDrawable(R.drawable.common_face);
        // set heights
        imageHeight = faceDrawable.getIntrinsicHeight();
        LogUtils.info("HeadView","drawable width = " + faceDrawable.getIntrinsicWidth() + "," + faceDrawable.getIntrinsicHeight());
        // add the head image
        final RelativeLayout container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.common_face);
        // The container carries the face as its background at a fixed 243 x 279 dp. All buttons
        // are its children, so their margins are measured from the face image, not from this view.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(dp(243), dp(279));
        containerParams.addRule(CENTER_HORIZONTAL, TRUE);
        this.addView(container, containerParams);

        //listen to the layout changes to determine the final sizes
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                LogUtils.info("HeadView","viewGroup width = " + container.getMeasuredWidth() + "," + container.getMeasuredHeight());
                // set scale factors and update layout again
                containerHeight = container.getMeasuredHeight();
                // Ratio of the container's real height to the drawable's own height, e.g. 558 px
                // over 372 px gives 1.5. The listener removes itself after one pass, so later size
                // changes do not rescale.
                heightScale = containerHeight / imageHeight;

                updateLayout();

                // unregister the listener
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // setup the layout of the parts
        foreheadParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        foreheadParams.addRule(CENTER_HORIZONTAL, TRUE);
        foreheadParams.addRule(ALIGN_PARENT_TOP, TRUE);
        container.addView(foreheadButton, foreheadParams);
        noseParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        noseParams.addRule(CENTER_HORIZONTAL, TRUE);
        // BELOW relies on the forehead's id set in createPartButton. The nose, and through it the
        // chin, form a vertical chain under the forehead, spaced by the top margins from
        // updateLayout.
        noseParams.addRule(BELOW, foreheadButton.getId());
        container.addView(noseButton, noseParams);

        leftCheekParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // No rules are added, so the left cheek starts at the container's top-left and is placed
        // only by its margins in updateLayout.
        container.addView(leftCheekButton, leftCheekParams);
        rightCheekParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightCheekParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        container.addView(rightCheekButton, rightCheekParams);
        chinParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        chinParams.addRule(BELOW, noseButton.getId());
        chinParams.addRule(CENTER_HORIZONTAL, TRUE);
        container.addView(chinButton, chinParams);
        if (type != 1) {
            // eye buttons are left out for type 1
            leftEyeParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftEyeParams.addRule(ALIGN_PARENT_LEFT, TRUE);
            container.addView(leftEyeButton, leftEyeParams);
            rightEyeParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightEyeParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            // The right eye takes its vertical position from the left eye, which is why only the
            // left eye gets a top margin.
            rightEyeParams.addRule(ALIGN_TOP, leftEyeButton.getId());
            container.addView(rightEyeButton, rightEyeParams);
        }
    }

    /**
     * Reads measured button sizes, so it has to run after a measure pass, which is why the layout
     * listener calls it. Each width and height becomes the measured size times its scale factor.
     * Margins are dp values multiplied by the scale before conversion, except the forehead's fixed
     * 42 dp; with heightScale 1.5 the nose margin is dp(15.0).
     */
    public void updateLayout() {
        foreheadButton.getLayoutParams().width = (int)(foreheadButton.getMeasuredWidth() * widthScale);
        foreheadButton.getLayoutParams().height = (int)(foreheadButton.getMeasuredHeight() * heightScale);
        leftCheekButton.getLayoutParams().width = (int)(leftCheekButton.getMeasuredWidth() * widthScale);
        leftCheekButton.getLayoutParams().height = (int)(leftCheekButton.getMeasuredHeight() * heightScale);
        noseButton.getLayoutParams().width = (int)(noseButton.getMeasuredWidth() * widthScale);
        noseButton.getLayoutParams().height = (int)(noseButton.getMeasuredHeight() * heightScale);
        rightCheekButton.getLayoutParams().width = (int)(rightCheekButton.getMeasuredWidth() * widthScale);
        rightCheekButton.getLayoutParams().height = (int)(rightCheekButton.getMeasuredHeight() * heightScale);
        chinButton.getLayoutParams().width = (int)(chinButton.getMeasuredWidth() * widthScale);
        chinButton.getLayoutParams().height = (int)(chinButton.getMeasuredHeight() * heightScale);
        // eye buttons are only attached when their params exist
        if (leftEyeParams != null) {
            leftEyeButton.getLayoutParams().width = (int)(leftEyeButton.getMeasuredWidth() * widthScale);
            leftEyeButton.getLayoutParams().height = (int)(leftEyeButton.getMeasuredHeight() * heightScale);
            rightEyeButton.getLayoutParams().width = (int)(rightEyeButton.getMeasuredWidth() * widthScale);
            rightEyeButton.getLayoutParams().height = (int)(rightEyeButton.getMeasuredHeight() * heightScale);
        }

        foreheadParams.topMargin = dp(42 );
        // requestLayout on one child walks up to the container, whose next layout pass also
        // applies the other buttons' changed params.
        foreheadButton.setLayoutParams(foreheadParams);
        foreheadButton.requestLayout();

        noseParams.topMargin = dp(10 * heightScale);

        leftCheekParams.leftMargin = dp(54 * widthScale);
        leftCheekParams.topMargin = dp(152 * heightScale);
        rightCheekParams.rightMargin = dp(56 * widthScale);
        rightCheekParams.topMargin = dp(152 * heightScale);
        chinParams.topMargin = dp(22 * heightScale);
        if (leftEyeParams != null) {
            leftEyeParams.leftMargin = dp(42 * widthScale);
            leftEyeParams.topMargin = dp(84 * heightScale);
            rightEyeParams.rightMargin = dp(43 * widthScale);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private PlaceButton createPartButton(int buttonId,int background,int checkBitmapId) {
        final PlaceButton button = new PlaceButton(getContext());
        button.setId(buttonId);
        button.setBackgroundDrawable(getResources().getDrawable(background));
        Bitmap checkBitmap = BitmapFactory.decodeResource(getResources(), checkBitmapId);
        button.setTouchChecker(new BitmapTouchChecker(checkBitmap));
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 43 at density 1.5 gives 64.5 + 0.5, truncated to 65.
     */
    private int dp(int px) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scale = metrics.density;
        return (int)((px * scale)+0.5f);
    }

    /**
     * Same conversion for scaled float values such as 10 * heightScale.
     */
    private int dp(float px) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scale = metrics.density;
        return (int)(px *scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // set selected
        if (clickListener == null) {
            // Without a listener a tap changes nothing, not even the highlight.
            return;
        }
        switch (v.getId()) {
            // The left and right buttons of a pair report the same part type and highlight both
            // sides.
            case R.id.head_forehead:
                selectForehead();
                clickListener.onClick(TestPartType.TestPartTypeForeHead);
                break;
            case R.id.head_left_eye:
                selectEye();
                clickListener.onClick(TestPartType.TestPartTypeEye);
                break;
            case R.id.head_left_cheek:
                selectCheek();
                clickListener.onClick(TestPartType.TestPartTypeCheek);
                break;
            case R.id.head_right_cheek:
                selectCheek();
                clickListener.onClick(TestPartType.TestPartTypeCheek);
                break;
            case R.id.head_nose:
                selectNose();
                clickListener.onClick(TestPartType.TestPartTypeNose);
                break;
            case R.id.head_right_eye:
                selectEye();
                clickListener.onClick(TestPartType.TestPartTypeEye);
                break;
            case R.id.head_chin:
                selectChin();
                clickListener.onClick(TestPartType.TestPartTypeChin);
                break;

            default:
                break;
        }
    }

    /**
     * Each select method sets the state of all seven buttons, so only the chosen part stays
     * highlighted, with both sides for cheeks and eyes.
     */
    public void selectForehead() {
        foreheadButton.setSelected(true);
        leftCheekButton.setSelected(false);
        noseButton.setSelected(false);
        rightCheekButton.setSelected(false);
        chinButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    private void selectCheek() {
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(true);
        noseButton.setSelected(false);
        rightCheekButton.setSelected(true);
        chinButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    private void selectNose() {
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        noseButton.setSelected(true);
        rightCheekButton.setSelected(false);
        chinButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    private void selectEye() {
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        noseButton.setSelected(false);
        rightCheekButton.setSelected(false);
        chinButton.setSelected(false);
        leftEyeButton.setSelected(true);
        rightEyeButton.setSelected(true);
    }

    private void selectChin() {
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        noseButton.setSelected(false);
        rightCheekButton.setSelected(false);
        chinButton.setSelected(true);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    private void clearSelection() {
        foreheadButton.setSelected(false);
        leftCheekButton.setSelected(false);
        noseButton.setSelected(false);
        rightCheekButton.setSelected(false);
        chinButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
    }

    public void setPlaceIndex(int placeIndex) {
    }

    public void setPartSelected(TestPartType testPartType) {
        // A null part throws NullPointerException here, as Java does for a switch on a null enum;
        // any part type without a case clears every highlight.
        switch (testPartType) {
            case TestPartTypeForeHead:
                selectForehead();
                break;
            case TestPartTypeCheek:
                selectCheek();
                break;
            case TestPartTypeNose:
                selectNose();
                break;
            case TestPartTypeChin:
                selectChin();
                break;
            case TestPartTypeEye:
                selectEye();
                break;
            default:
                clearSelection();
                break;
        }
        selectedPart = testPartType;
    }

    /**
     * Returns the last value given to setPartSelected, or null if it was never called.
     */
    public TestPartType getPartSelected() {
        return selectedPart;
    }

    public interface PartClickListener {
        void onClick(TestPartType partTypeSelected);
    }
}
