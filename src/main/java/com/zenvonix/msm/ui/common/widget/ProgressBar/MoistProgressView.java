/*
 * Draws a horizontal progress bar with a percentage label inside a thumb image and two rank marker
 * bitmaps above the bar at the rankOne and rankTwo percentages. Its fill drawable and colors are
 * chosen by which of three rank bands the current percentage falls in. The constructor reads
 * styled attributes into fields, then initResources decodes the bitmaps and builds paints from
 * those fields. Every onDraw calls updateLayout, which picks the band, recolors the paints and an
 * optional linked TextView, and rebuilds all rectangles before drawing. setSkinDimension's only
 * effect on drawing is whether band upper bounds are inclusive. Colors, sizes, max, progress,
 * prefix, suffix and visibility survive recreation through a Bundle.
 */
package com.zenvonix.msm.ui.common.widget.ProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analyer.ScoreBadgeHelper;
import com.zenvonix.cblib.common.bussiness.analyer.SkinDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.touch.Touchable;

public class MoistProgressView extends View {
    protected Bitmap thumbBitmap;   //中间图片 上面有个数字
    protected Bitmap rank1Bitmap;   // rank1 等级图片
    protected Bitmap rank2Bitmap;   // rank2 等级图片

    protected Paint thumbPaint;     //带颜色的正方形边框画笔
    protected Paint reachedPaint;   //到达部分画笔
    protected Paint unreachedPaint; //未到达部分画笔

    protected Paint rankPaint;      //图片画笔

    protected Paint textPaint;      //字体画笔

    /**
     * Replaced by one of the three rank drawables on each updateLayout; it starts as the
     * progress_rank1_bg drawable, whose intrinsic height initResources uses as the reached bar
     * height.
     */
    protected Drawable currentDrawable; //当前比例的背景图片

    /**
     * setMax only accepts positive values, so the percent divisions in updateLayout and getValue
     * never divide by zero.
     */
    private int max = 100;          //最大值
    protected int progress = 0;     //进度值

    protected float textWidth;      //字体宽度
    protected float textX;          //字体x坐标
    protected float textY;          //字体y坐标
    protected String text;          //字体内容
    protected String suffix = "%";
    protected String prefix = "";

    protected RectF unreachedRect = new RectF(0,0,0,0); //未到达区域
    protected RectF reachedRect = new RectF(0,0,0,0);   //到达区域
    protected RectF thumbRect = new RectF(0,0,0,0);     //中间的方框
    protected RectF rank1Rect = new RectF(0,0,0,0);     //等级1图片区域
    protected RectF rank2Rect = new RectF(0,0,0,0);     //等级2图片区域

    protected boolean drawUnreached = true;
    protected boolean drawRanks = true;
    protected boolean textVisible = true;
    protected boolean drawThumb = true;

    /**
     * Boundaries are on the same 0 to 100 percent scale as the label; updateLayout rounds them for
     * the band test but places the marker bitmaps with the unrounded values.
     */
    protected float rankOne = ScoreBadgeHelper.waterLowPercent;         //第一等级分界的百分比
    protected float rankTwo = ScoreBadgeHelper.waterHighPercent;        //第二等级分界的百分比
    protected String rankOneText = "";
    protected String rankTwoText = "";
    protected String rankThreeText = "";

    protected final int grayColor = 0xFF808080;
    protected final int yellowColor = Color.parseColor("#fab600");
    protected final int redColor = Color.parseColor("#ff6666");

    private SkinDimension skinDimension = SkinDimension.SkinWaterDimension; //水分等级
    /**
     * When true, a percentage equal to a boundary falls into the lower band; when false, into the
     * upper band.
     */
    private boolean useAltRanks = false;

    /**
     * Field initializers run after View's constructor returns, so getResources() already works; at
     * density 2 the 1.5dp default becomes 3.5 px because dpToPx adds 0.5.
     */
    private final float smallGap = dpToPx(1.5f);    //1.5dp，到达区域粗细默认值
    private final float tinyGap = dpToPx(1f);       //1dp，未到达区域粗细默认值

    private final float textSizeDefault = spToPx(8);
    private final float minSize = 0;                //字体偏移默认值

    protected boolean showBarIcon = true;
    protected Drawable barIcon;

    protected int unknownColor;
    protected int rank1Color;
    protected int rank2Color;
    protected int rank3Color;

    protected Drawable rank1Drawable;
    protected Drawable rank2Drawable;
    protected Drawable rank3Drawable;

    private int reachedBarColor;    //到达区域颜色
    private int unreachedBarColor;  //未到达区域颜色
    private int textColor;          //字体颜色
    private float textSize;         //字体大小

    protected float reachedBarHeight;   //到达区域粗细
    protected float unreachedBarHeight; //未到达区域粗细

    private TextView rankTextView;

    protected float textOffset;         //字体偏移相对于中间的距离

    public MoistProgressView(Context context) {
        this(context, null);
    }

    public MoistProgressView(Context context, AttributeSet attrs) {
        // Supplies R.attr.numberProgressBarStyle as the default style attribute, so a theme can
        // style every instance.
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public MoistProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 解析主题的属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressView, defStyleAttr, 0);

        barIcon = typedArray.getDrawable(R.styleable.CustomProgressView_anim_bar_icon);

        //Strings
        rankOneText = typedArray.getString(R.styleable.CustomProgressView_rank_one_text);
        rankTwoText = typedArray.getString(R.styleable.CustomProgressView_rank_two_text);
        rankThreeText = typedArray.getString(R.styleable.CustomProgressView_rank_three_text);

        //Colors
        unknownColor = typedArray.getColor(R.styleable.CustomProgressView_rank_unknown_color, getResources().getColor(R.color.mizi_rank1));
        // Rank and bar colors fall back to gray when the attribute is absent; the unknown-rank
        // color falls back to the mizi_rank1 color resource.
        rank1Color = typedArray.getColor(R.styleable.CustomProgressView_rank_one_color, grayColor);
        rank2Color = typedArray.getColor(R.styleable.CustomProgressView_rank_two_color, grayColor);
        rank3Color = typedArray.getColor(R.styleable.CustomProgressView_rank_three_color, grayColor);

        rank1Drawable = typedArray.getDrawable(R.styleable.CustomProgressView_ic_rank_one);
        rank2Drawable = typedArray.getDrawable(R.styleable.CustomProgressView_ic_rank_two);
        rank3Drawable = typedArray.getDrawable(R.styleable.CustomProgressView_ic_rank_three);

        //Bars & text
        reachedBarColor = typedArray.getColor(R.styleable.CustomProgressView_rank_reached_color, grayColor);
        unreachedBarColor = typedArray.getColor(R.styleable.CustomProgressView_rank_unreached_color, grayColor);
        textColor = typedArray.getColor(R.styleable.CustomProgressView_rank_text_color, grayColor);
        textSize = typedArray.getDimension(R.styleable.CustomProgressView_rank_text_size, textSizeDefault);
        reachedBarHeight = typedArray.getDimension(R.styleable.CustomProgressView_rank_reached_bar_height, smallGap);
        unreachedBarHeight = typedArray.getDimension(R.styleable.CustomProgressView_rank_unreached_bar_height, tinyGap);
        textOffset = typedArray.getDimension(R.styleable.CustomProgressView_rank_text_offset, minSize);

        // Here 0, the default, keeps the label visible and any other value hides it, the opposite
        // encoding from setProgressTextVisibility, where only 1 shows.
        if (typedArray.getInt(R.styleable.CustomProgressView_progress_text_visibility, 0 ) != 0) {
            textVisible = false;
        }

        // Max is applied first, so progress is checked against the rank_max value.
        setMax(typedArray.getInt(R.styleable.CustomProgressView_rank_max, 100));
        // A rank_progress outside 0 to max is dropped and progress stays 0.
        setProgress(typedArray.getInt(R.styleable.CustomProgressView_rank_progress, 0));

        // initResources must follow the attribute reads because it copies the colors and text size
        // into newly made paints; until it runs the paints are null.
        typedArray.recycle();
        initResources();
    }

    /**
     * Minimum width is just the text size; minimum height is the largest of the text size and both
     * bar heights, each truncated to int.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) textSize;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return Math.max((int) textSize, Math.max((int) reachedBarHeight, (int) unreachedBarHeight));
    }

    /**
     * 设置自定义view 的长宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size; otherwise the suggested minimum plus padding is used, and under
     * AT_MOST a width grows to the whole available size while a height is capped by it. An AT_MOST
     * width of 400 px thus measures 400, while a height of 24 px text plus 8 px padding inside 500
     * px measures 32.
     */
    private int measureDimension(int measureSpec, boolean isWidth) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result = result + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, specSize);
                } else {
                    result = Math.min(result, specSize);
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
            // Both branches lay out alike, so layout is rebuilt on every draw and any field
            // changed since the last draw takes effect here.
            if (textVisible) {
                updateLayout();
            }else {
                updateLayout();
            }

            // updateLayout always sets drawRanks to true, so the markers and bar are drawn
            // whenever layout has run.
            if (drawRanks) {
                canvas.drawBitmap(rank1Bitmap, rank1Rect.left, rank1Rect.top, rankPaint);
                canvas.drawBitmap(rank2Bitmap, rank2Rect.left, rank2Rect.top, rankPaint);

                drawRankBar(canvas); //滑块图片
            }

            if (textVisible) {
                if (drawThumb) {
                    canvas.drawBitmap(thumbBitmap, thumbRect.left, thumbRect.top, thumbPaint);
                }
                canvas.drawText(text, textX, textY, textPaint);
            }
    }

    private void initResources() {
        currentDrawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_rank1_bg);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_thumb);  //中间图片数字部分
        rank1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_rank_1); //第一等级图片
        rank2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_rank_2); //第二等级图片
        // The reached bar height becomes the rank1 background's intrinsic height, replacing any
        // attribute value and, during restore, the saved value.
        reachedBarHeight = currentDrawable.getIntrinsicHeight();
        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(3);
        thumbPaint.setStyle(Paint.Style.STROKE);

        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   //抗锯齿形
        reachedPaint.setColor(reachedBarColor);

        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(unreachedBarColor);

        rankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * The bar icon spans from the bar start to the inner right edge as a background, then the band
     * drawable covers only the reached part on top; a null drawable, such as from an unset rank
     * attribute, is skipped.
     */
    protected void drawRankBar(Canvas canvas) {

        if (barIcon != null && showBarIcon) {
            barIcon.setBounds((int) reachedRect.left,
                    (int) reachedRect.top, getWidth() - getPaddingRight(), (int) reachedRect.bottom);
            barIcon.draw(canvas);
        }

        if (currentDrawable != null) {
            currentDrawable.setBounds((int) reachedRect.left,
                (int) reachedRect.top, (int) reachedRect.right, (int) reachedRect.bottom);
            currentDrawable.draw(canvas);
        }
    }


    /**
     * Width available to the bar, between left and right padding.
     */
    protected int getTrueWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Picks the rank band from the integer percent, sets currentDrawable, both paint colors and
     * the linked TextView's text and color, then rebuilds the reached bar, thumb, label, marker
     * and unreached rectangles from the view size.
     */
    protected void updateLayout() {
        // Integer percent truncated by division: progress 75 with max 200 gives 37.
        int percent = getProgress() * 100 / getMax();

        // Boundaries are rounded to whole percent, so a rankOne of 34.6 compares as 35.
        int one = Math.round(rankOne);
        int two = Math.round(rankTwo);

        if (useAltRanks) {
            // Alternate mode makes upper bounds inclusive: with boundaries 35 and 70, a percent of
            // 35 is band one, 70 is band two and 71 is band three. Zero or less shows the unknown
            // text and color but keeps the band-one drawable and bar color.
            if (percent <= 0) {
                // rank unknown
                currentDrawable = rank1Drawable;
                reachedPaint.setColor(rank1Color);
                textPaint.setColor(unknownColor);
                if (rankTextView != null) {
                    rankTextView.setTextColor(unknownColor);
                    rankTextView.setText(R.string.analysis_unknown);
                }
            }else if (percent <= one) {
                currentDrawable = rank1Drawable;
                reachedPaint.setColor(rank1Color);
                textPaint.setColor(rank1Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank1Color);
                    rankTextView.setText(rankOneText);
                }
            }else if (percent > one && percent <= two) {
                currentDrawable = rank2Drawable;
                reachedPaint.setColor(rank2Color);
                textPaint.setColor(rank2Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank2Color);
                    rankTextView.setText(rankTwoText);
                }
            }else {
                currentDrawable = rank3Drawable;
                reachedPaint.setColor(rank3Color);
                textPaint.setColor(rank3Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank3Color);
                   rankTextView.setText(rankThreeText);
                }
            }
        } else {
            // Default mode makes lower bounds inclusive: with boundaries 35 and 70, a percent of
            // 35 is band two and 70 is band three.
            if (percent <= 0) {
                // rank unknown
                currentDrawable = rank1Drawable;
                reachedPaint.setColor(rank1Color);
                textPaint.setColor(unknownColor);

                if (rankTextView != null) {
                    rankTextView.setTextColor(unknownColor);
                    rankTextView.setText(R.string.analysis_unknown);
                }
            }else if (percent < one) {
                currentDrawable = rank1Drawable;
                reachedPaint.setColor(rank1Color);
                textPaint.setColor(rank1Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank1Color);
                    rankTextView.setText(rankOneText);
                }
            }else if (percent >= one && percent < two) {
                currentDrawable = rank2Drawable;
                reachedPaint.setColor(rank2Color);
                textPaint.setColor(rank2Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank2Color);
                    rankTextView.setText(rankTwoText);
                }

            }else {
                currentDrawable = rank3Drawable;
                reachedPaint.setColor(rank3Color);
                textPaint.setColor(rank3Color);

                if (rankTextView != null) {
                    rankTextView.setTextColor(rank3Color);
                    rankTextView.setText(rankThreeText);
                }
            }
        }

        // The label is the truncated percent between prefix and suffix, such as 37% with the
        // default suffix.
        text = String.format("%d", getProgress() * 100 / getMax());
        text = prefix + text + suffix;

        textWidth = textPaint.measureText(text);

        // All rectangles below are rebuilt from the current size: width 320, padding 10 on each
        // side, max 100, progress 40 and no textOffset put the reached bar from x 10 to 130,
        // reachedBarHeight tall and centered vertically.
        drawRanks = true;

        // reached bar left bound
        reachedRect.left = getPaddingLeft();

        // reached bar top bound
        reachedRect.top = getHeight() / 2f - reachedBarHeight / 2f;

        // reached bar right bound
        reachedRect.right = (getTrueWidth() / (getMax() * 1.0f) * getProgress() - textOffset) + getPaddingLeft();

        // reached bar bottom bound
        reachedRect.bottom = getHeight() / 2f + reachedBarHeight / 2f;

        // text
        textY = (int) ((getHeight() / 2f) - (textPaint.descent() + textPaint.ascent()) / 2f);// text center Y for the progress bar

        // 文字靠近右边界时，限制文字和到达区域的位置
        textX = reachedRect.right - textWidth / 2f + textOffset;
        // The label is first centered on the bar end only to test for overflow; if its right edge
        // reaches the inner right edge, the bar end is pulled back to textOffset left of where the
        // pinned label would start.
        if (textX + textWidth >= getWidth() - getPaddingRight()) {
            textX = getWidth() - getPaddingRight() - textWidth;
            reachedRect.right = textX - textOffset;

            // 如果progress的进度已经是max时，变色bar延迟向后
            if (getProgress() == max) {
                // At full progress the bar instead runs to the full view width, past the right
                // padding.
                reachedRect.right = getWidth();
            }
        }


        // 小的正方形框
        thumbRect.left = reachedRect.right - thumbBitmap.getWidth() / 2f;

        // 如果progress的进度已经是max时，正方形框的位移
        if (getProgress() == max) {
            // At full progress the thumb moves right by dpToPx(1f), which is 2.5 px at density 2.
            thumbRect.left = reachedRect.right - thumbBitmap.getWidth() / 2f + dpToPx(1f);
        }

        // The thumb is centered vertically, and the label x is then recomputed to center the text
        // in the thumb bitmap, replacing the overflow-test value.
        thumbRect.top = getHeight() / 2f - thumbBitmap.getHeight() / 2f;

        // 图片的中间放数字
        textX = (thumbRect.left + (thumbBitmap.getWidth() - textWidth ) / 2f) + textOffset;

        //等级图片 左边的图片
        rank1Rect.left = getPaddingLeft() + (rankOne / 100f * getTrueWidth() - rank1Bitmap.getWidth() / 2);
        // The first marker is centered on rankOne and sits directly above the reached bar: padding
        // 10, inner width 300, rankOne 35 and a 20 px bitmap give x 105.
        rank1Rect.top = getHeight() / 2f  - (reachedBarHeight / 2f) - rank1Bitmap.getHeight();

        //等级图片 右边的图片
        rank2Rect.left = getPaddingLeft() + (rankTwo / 100f * getTrueWidth());
        // The second marker's left edge, not its center, sits at rankTwo.
        rank2Rect.top = getHeight() / 2f - (reachedBarHeight / 2f) - rank2Bitmap.getHeight();

        //not cover completely
        float start = textX + textWidth + textOffset;
        // The unreached part starts textOffset after the label's right edge and is only laid out
        // when that start lies inside the inner right edge.
        if (start >= getWidth() - getPaddingRight()) {
            drawUnreached = false;
        } else {
            drawUnreached = true;
            unreachedRect.left = start;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2f + -unreachedBarHeight / 2f;
            unreachedRect.bottom = getHeight() / 2f + unreachedBarHeight / 2f;
        }

        // Reasserts the full-width bar end at full progress, whichever overflow branch ran above.
        if (getProgress() == max) {
            reachedRect.right = getWidth();
        }
    }

    /**
     * The percent is computed in ints before widening to float, so progress 37 with max 200
     * returns 18.0, not 18.5.
     */
    protected float getValue() {
        return getProgress() * 100  / getMax();
    }

    /**
     * Acne, spot, wrinkle, black eye, pore and pore size use inclusive upper band bounds; water,
     * oil and smoothness use exclusive ones. No redraw is requested, and a null dimension throws
     * NullPointerException from the enum switch.
     */
    public void setSkinDimension(SkinDimension dimension) {
        this.skinDimension = dimension;
        switch (dimension) {
            case SkinWaterDimension:
            case SkinOilDimension:
            case SkinSmoothnessDimension:
                useAltRanks = false;
                break;

            case SkinAcneDimension:
            case SkinSpotDimension:
            case SkinWrinkleDimension:
            case SkinBlackEyeDimension:
            case SkinPoreDimension:
            case SkinPoresizeDimension:
                useAltRanks = true;
                break;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public float getProgressTextSize() {
        return textSize;
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
    }

    /**
     * Setters like this one update both the field and its paint, which initResources created in
     * the constructor, and request a redraw.
     */
    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setProgressTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setUnreachedBarColor(int barColor) {
        this.unreachedBarColor = barColor;
        unreachedPaint.setColor(unreachedBarColor);
        invalidate();
    }

    public void setReachedBarColor(int progressColor) {
        this.reachedBarColor = progressColor;
        reachedPaint.setColor(reachedBarColor);
        invalidate();
    }

    /**
     * No redraw is requested; updateLayout reads the height on the next draw, and a later restore
     * replaces it through initResources with the drawable's height.
     */
    public void setReachedBarHeight(float height) {
        this.reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(float height) {
        this.unreachedBarHeight = height;
    }

    /**
     * Zero or negative values are ignored; lowering max does not clamp an existing progress above
     * it.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.max = maxProgress;
            invalidate();
        }
    }

    /**
     * Null becomes an empty string so the label concatenation never prints null.
     */
    public void setSuffix(String suffix) {
        if (suffix == null) {
            this.suffix = "";
        } else {
            this.suffix = suffix;
        }
    }

    public String getSuffix() {
        return suffix;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Values outside 0 to max are ignored without error, keeping the previous progress.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            invalidate();
        }

    }

    public float getRankOne() {
        return rankOne;
    }

    /**
     * No redraw is requested; the new boundary, on the 0 to 100 scale, applies at the next draw.
     */
    public void setRankOne(float rankOne) {
        this.rankOne = rankOne;
    }

    public float getRankTwo() {
        return rankTwo;
    }

    public void setRankTwo(float rankTwo) {
        this.rankTwo = rankTwo;
    }

    /**
     * The given TextView gets the band's text and color on every updateLayout; null turns that
     * off.
     */
    public void setTextViewRank(TextView labelTextView) {
        this.rankTextView = labelTextView;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves colors, sizes, max, progress, prefix, suffix and visibility under fixed keys,
        // wrapping View's own state as saved_instance.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", getTextColor());
        bundle.putFloat("text_size", getProgressTextSize());
        bundle.putFloat("reached_bar_height", getReachedBarHeight());
        bundle.putFloat("unreached_bar_height", getUnreachedBarHeight());
        bundle.putInt("reached_bar_color", getReachedBarColor());
        bundle.putInt("unreached_bar_color", getUnreachedBarColor());
        bundle.putInt("max", getMax());
        bundle.putInt("progress", getProgress());
        bundle.putString("suffix", getSuffix());
        bundle.putString("prefix", getPrefix());
        bundle.putBoolean("text_visibility", getProgressTextVisibility());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Fields are restored before initResources so the rebuilt paints take the saved colors
            // and text size; max is set before progress because setProgress rejects values above
            // the current max.
            textColor = bundle.getInt("text_color");
            textSize = bundle.getFloat("text_size");
            reachedBarHeight = bundle.getFloat("reached_bar_height");
            unreachedBarHeight = bundle.getFloat("unreached_bar_height");
            reachedBarColor = bundle.getInt("reached_bar_color");
            unreachedBarColor = bundle.getInt("unreached_bar_color");

            initResources();

            setMax(bundle.getInt("max"));
            setProgress(bundle.getInt("progress"));
            setPrefix(bundle.getString("prefix"));
            setSuffix(bundle.getString("suffix"));
            // Maps true to 1, which shows the label, and false to 2, which hides it.
            setProgressTextVisibility(bundle.getBoolean("text_visibility") ? 1 : 2);
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Converts a dp value to px.
     *
     * @param value The original value which needs to be translated to px value
     * @return The translated value.
     */
    public float dpToPx(float value){
        // Adds 0.5 but keeps the float, so 1dp at density 2 gives 2.5 px rather than a rounded 3.
        return (float)((getResources().getDisplayMetrics().density * value) + 0.5);
    }

    /**
     * Converts an sp value to px.
     *
     * @param value The original sp value which needs to be translated to px value
     * @return The translated value.
     */

    public float spToPx(float value){
        // scaledDensity includes the user's font scale, so sp sizes follow the system text size
        // setting.
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Sets the progress text visibility; 1 shows the text, any other value hides it.
     *
     * @param visibility The visibility
     */
    public void setProgressTextVisibility(int visibility) {
        textVisible = visibility == 1;
        invalidate();
    }

    /**
     * Gets the progress text visibility.
     *
     * @return The current progress text visibility.
     */
    public boolean getProgressTextVisibility() {
        return this.textVisible;
    }

    private Touchable listener;

    public void setOnProgressBarListener(Touchable listener) {
        this.listener = listener;
    }
}
