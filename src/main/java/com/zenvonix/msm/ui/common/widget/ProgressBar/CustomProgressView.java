package com.zenvonix.msm.ui.common.widget.ProgressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zenvonix.cblib.common.enums.ChildDataDimension;

/**
 * The ranked progress bar of the result lists, set up from one result row: the rank boundaries
 * (section range), the bar and value-box images of each rank, the text colour, the bar image and
 * the rank label. The drawing is the moisture bar's.
 */
public class CustomProgressView extends MoistProgressView {

    /** Rank boundaries in percent of the bar, for subclasses that place the rank markers. */
    protected int rankOnePercent;
    protected int rankTwoPercent;
    /** Colour of the pore-size value, for subclasses that show that dimension. */
    protected int poreSizeColor;

    private ChildDataDimension childDataDimension;
    private int[] childTextBackgrounds;
    private int childTextColor;
    private int childProgressDrawable;

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * range[0] and range[1] are the two rank boundaries, in percent of the bar.
     */
    public void setSectionData(float[] range) {
        if (range == null || range.length < 2) {
            return;
        }
        setRankOne(range[0]);
        setRankTwo(range[1]);
        rankOnePercent = (int) range[0];
        rankTwoPercent = (int) range[1];
        invalidate();
    }

    public void setChildDataDimension(ChildDataDimension dimension) {
        this.childDataDimension = dimension;
    }

    public ChildDataDimension getChildDataDimension() {
        return childDataDimension;
    }

    /**
     * Bar images of rank one, two and three.
     */
    public void setChildProgressBackgrounds(int[] drawableRes) {
        if (drawableRes == null || drawableRes.length < 3) {
            return;
        }
        rank1Drawable = ContextCompat.getDrawable(getContext(), drawableRes[0]);
        rank2Drawable = ContextCompat.getDrawable(getContext(), drawableRes[1]);
        rank3Drawable = ContextCompat.getDrawable(getContext(), drawableRes[2]);
        invalidate();
    }

    /**
     * Value-box images of rank one, two and three.
     */
    public void setChildTextBackgrounds(int[] drawableRes) {
        this.childTextBackgrounds = drawableRes;
        invalidate();
    }

    public void setChildTextColor(int color) {
        this.childTextColor = color;
        invalidate();
    }

    /**
     * Bar image used whatever the rank; 0 leaves the rank's own image.
     */
    public void setChildProgressDrawable(int drawableRes) {
        this.childProgressDrawable = drawableRes;
        invalidate();
    }

    /**
     * The label shown for the value, whatever its rank.
     */
    public void setRankText(String text) {
        rankOneText = text;
        rankTwoText = text;
        rankThreeText = text;
        invalidate();
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        int rank = currentDrawable == rank3Drawable ? 2 : currentDrawable == rank2Drawable ? 1 : 0;
        if (childTextBackgrounds != null && childTextBackgrounds.length > rank && childTextBackgrounds[rank] != 0) {
            Bitmap box = BitmapFactory.decodeResource(getResources(), childTextBackgrounds[rank]);
            if (box != null) {
                thumbBitmap = box;
            }
        }
        if (childTextColor != 0) {
            textPaint.setColor(childTextColor);
        }
        if (childProgressDrawable != 0) {
            currentDrawable = ContextCompat.getDrawable(getContext(), childProgressDrawable);
        }
    }
}
