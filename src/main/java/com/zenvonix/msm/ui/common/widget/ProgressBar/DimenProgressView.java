/*
 * Shows a skin-analysis score as a progress bar whose fill color, label color, fill drawable and
 * two rank markers depend on the selected skin dimension. setTestValue normalizes the incoming
 * score, stores it as progress and calls updateDimension, which asks a ScoreEvaluator for that
 * dimension's color, text, background drawable, level and range bounds. onDraw then calls
 * updateLayout to turn those results into rectangles and paints them. setProgress is overridden to
 * do nothing, so setTestValue is how progress is set here. A dimension chosen with
 * setSkinDimension only shows after the next setTestValue, because that is where updateDimension
 * runs.
 */
package com.zenvonix.msm.ui.common.widget.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvonix.cblib.common.bussiness.analyer.ScoreEvaluator;
import com.zenvonix.cblib.common.bussiness.analyer.SkinDimension;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;

public class DimenProgressView extends CustomProgressView {

    private int color;          // 百分比的颜色
    private String label;       // 评级文字
    private Drawable icon;      // 到达区域的等级图片
    private AnalysisResultLevel level;  //某一级别
    /**
     * Score on the evaluator's scale as normalized by setTestValue; inputs above 10 are stored
     * divided by 10, so 150 would be kept as 15 with no upper clamp.
     */
    private float value;

    // 用于判断当前百分比落在哪一等级
    private ScoreEvaluator analyzer = new ScoreEvaluator();
    private SkinDimension skinDimension = SkinDimension.SkinWaterDimension; //水分等级


    public DimenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DimenProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the dimension; color, drawable and markers keep their old values until
     * setTestValue runs updateDimension again.
     */
    public void setSkinDimension(SkinDimension dimension) {
        this.skinDimension = dimension;
    }

    /**
     * Every branch sets the same six results from value. Water, oil and smoothness map the
     * evaluator's lower and upper range bounds straight to the first and second marker
     * percentages. Acne, spot, pore block, pore size, black eye and wrinkle flip them as 1 minus
     * the bound, taking the upper bound for the first marker, so the first marker still lies left
     * of the second when the lower bound is below the upper. A null dimension leaves every result
     * as it was.
     */
    public void updateDimension() {
        if ( skinDimension != null ) {
            float value = this.value;
            switch (skinDimension) {
                case SkinWaterDimension:
                    color = analyzer.waterColor(value);
                    label = analyzer.waterText(value);
                    // The evaluator returns a drawable resource id, and a fresh Drawable is loaded
                    // from resources on each update.
                    icon = getResources().getDrawable(analyzer.waterBackground(value));
                    level = analyzer.waterLevel(value);
                    // Bounds are fractions scaled to whole percent and truncated by the int cast:
                    // a bound of 0.355 gives 35.
                    rankOnePercent = (int)(analyzer.waterRange[0] * 100);
                    rankTwoPercent = (int)(analyzer.waterRange[1] * 100);
                    break;
                case SkinOilDimension:
                    color = analyzer.oilColor(value);
                    label = analyzer.oilText(value);
                    icon = getResources().getDrawable(analyzer.oilBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent = (int)(analyzer.oilRange[0] * 100);
                    rankTwoPercent = (int)(analyzer.oilRange[1] * 100);
                    break;
                case SkinAcneDimension:
                    color = analyzer.acneColor(value);
                    label = analyzer.acneText(value);
                    icon = getResources().getDrawable(analyzer.acneBackground(value));
                    level = analyzer.waterLevel(value);
                    // Flipped mapping: bounds of 0.25 and 0.5 put the first marker at 50 and the
                    // second at 75.
                    rankOnePercent = (int)((1 - analyzer.acneRange[1]) * 100);
                    rankTwoPercent = (int)((1 - analyzer.acneRange[0]) * 100);
                    break;
                case SkinSpotDimension:
                    color = analyzer.spotColor(value);
                    label = analyzer.spotText(value);
                    icon = getResources().getDrawable(analyzer.spotBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent = (int)((1 - analyzer.spotRange[1]) * 100);
                    rankTwoPercent = (int)((1 - analyzer.spotRange[0]) * 100);
                    break;
                case SkinSmoothnessDimension:
                    color = analyzer.smoothColor(value);
                    label = analyzer.smoothText(value);
                    icon = getResources().getDrawable(analyzer.smoothBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent = (int)(analyzer.smoothRange[0] * 100);
                    rankTwoPercent = (int)(analyzer.smoothRange[1] * 100);
                    break;
                case SkinPoreDimension:
                    color = analyzer.poreBlockColor(value);
                    label = analyzer.poreBlockText(value);
                    icon = getResources().getDrawable(analyzer.poreBlockBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent = (int)((1 - analyzer.poreBlockRange[1]) * 100);
                    rankTwoPercent = (int)((1 - analyzer.poreBlockRange[0]) * 100);
                    break;
                case SkinPoresizeDimension:
                    color = analyzer.poreSizeColor(value);
                    label = analyzer.poreSizeText(value);
                    icon = getResources().getDrawable(analyzer.poreSizeBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent =  (int)((1 - analyzer.poreSizeRange[1]) * 100);
                    rankTwoPercent =  (int)((1 - analyzer.poreSizeRange[0]) * 100);
                    break;
                case SkinBlackEyeDimension:
                    color = analyzer.blackEyeColor(value);
                    label = analyzer.blackEyeText(value);
                    icon = getResources().getDrawable(analyzer.blackEyeBackground(value));
                    level = analyzer.waterLevel(value);
                    rankOnePercent = (int)((1 - analyzer.blackEyeRange[1]) * 100);
                    rankTwoPercent = (int)((1 - analyzer.blackEyeRange[0]) * 100);
                    break;
                case SkinWrinkleDimension:
                    color = analyzer.wrinkleColor(value);
                    label = analyzer.wrinkleText(value);
                    icon = getResources().getDrawable(analyzer.wrinkleBackground(value));
                    level = analyzer.wrinkleLevel(value);
                    rankOnePercent = (int)((1 - analyzer.wrinkleRange[1]) * 100);
                    rankTwoPercent = (int)((1 - analyzer.wrinkleRange[0]) * 100);
                    break;
            }
        }
    }

    // 进度只通过 setTestValue 设置
    @Override
    public void setProgress(int progress) {
    }

    /**
     * Accepts a score either out of 10 or out of 100: anything above 10 is divided by 10, so 75
     * becomes 7.5 while 8 stays 8. progress is then value times 10, truncated, giving 75 and 80,
     * which is a percent of 75 and 80 when the max is 100. The field is written directly,
     * bypassing the no-op setProgress. updateDimension runs before invalidate so the redraw uses
     * the new color and drawable.
     */
    public void setTestValue(float progress) {
        if ( progress > 10) {
            this.value = progress/10.0f;
        }else {
            this.value = progress;
        }

        this.progress = (int)(this.value*10);        //进度条设置成10分制
        updateDimension();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is rebuilt on every draw so the rectangles, text and colors match the current
        // progress; the two marker bitmaps are always drawn, then the bar, then the thumb and
        // label on top.
        updateLayout();

        canvas.drawBitmap(rank1Bitmap, rank1Rect.left, rank1Rect.top, rankPaint);
        canvas.drawBitmap(rank2Bitmap, rank2Rect.left, rank2Rect.top, rankPaint);

        drawRankBar(canvas);

        if (textVisible) {
            if (drawThumb) {
                canvas.drawBitmap(thumbBitmap, thumbRect.left, thumbRect.top, thumbPaint);
            }
            canvas.drawText(text, textX, textY, textPaint);
        }

    }

    @Override
    protected void updateLayout() {
        // Both the bar paint and the label take the rating color from updateDimension, so the
        // number matches its rank.
        reachedPaint.setColor(color);
        textPaint.setColor(color);
        // Integer percent: progress 75 out of 100 prints 75, and with a max of 200 it prints 37
        // because the division truncates.
        text = String.format("%d", getProgress() * 100 / getMax());
        text = prefix + text + suffix;
        textWidth = textPaint.measureText(text);

        drawRanks = true;
        reachedRect.left = getPaddingLeft();
        reachedRect.top = getHeight() / 2f - reachedBarHeight / 2f;
        // Bar end is progress's share of getTrueWidth(), less textOffset, plus left padding: a
        // true width of 300, left padding 10, max 100 and progress 40 with no offset give x 130.
        reachedRect.right = (getTrueWidth() / (getMax() * 1.0f) * getProgress() - textOffset) + getPaddingLeft();
        reachedRect.bottom = getHeight() / 2f + reachedBarHeight / 2f;

        // thumb
        thumbRect.left = reachedRect.right - thumbBitmap.getWidth() / 2f;
        // The thumb is centered on the bar end horizontally and on the view vertically, and the
        // label is then centered inside the thumb.
        thumbRect.top = getHeight() / 2f - thumbBitmap.getHeight() / 2f;

        // text
        textX = (thumbRect.left + (thumbBitmap.getWidth() - textWidth ) / 2f) + textOffset;
        // Baseline that centers the text vertically: height 40 with ascent -18 and descent 5 gives
        // 20 + 6.5, truncated to 26.
        textY = (int) ((getHeight() / 2f) - (textPaint.descent() + textPaint.ascent()) / 2f);

        // if the text is very close to the right of bar
        if (textX + textWidth >= getWidth() - getPaddingRight()) {
            // Pins the label's right edge to the inner right edge and pulls the bar end back by
            // textOffset; the thumb keeps the position computed above.
            textX = getWidth() - getPaddingRight() - textWidth;
            reachedRect.right = textX - textOffset;
        }

        // The first marker is centered on its percentage and sits directly above the bar: padding
        // 10, true width 300, rankOnePercent 35 and a 20 px bitmap give x 10 + 105 - 10 = 105.
        rank1Rect.left = getPaddingLeft() + ( rankOnePercent / 100f * getTrueWidth() - rank1Bitmap.getWidth() / 2);
        rank1Rect.top = getHeight() / 2f  - (reachedBarHeight / 2f) - rank1Bitmap.getHeight();

        // The second marker's left edge, not its center, sits at its percentage.
        rank2Rect.left = getPaddingLeft() + (rankTwoPercent / 100f * getTrueWidth());
        rank2Rect.top = getHeight() / 2f - (reachedBarHeight / 2f) - rank2Bitmap.getHeight();

        // unreached bar left bound
        float start = textX + textWidth + textOffset;
        // only when there is room right of the text
        if (!(start >= getWidth() - getPaddingRight())) {
            unreachedRect.left = start;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2f + -unreachedBarHeight / 2f;
            unreachedRect.bottom = getHeight() / 2f + unreachedBarHeight / 2f;
        }
    }

    @Override
    protected void drawRankBar(Canvas canvas) {

        // The bar icon is drawn first as a background from the bar start to the full view width,
        // ignoring right padding. The evaluator's drawable then covers only the reached part, and
        // is skipped while still null before updateDimension first runs.
        if (barIcon != null && showBarIcon) {
            barIcon.setBounds((int) reachedRect.left, (int) reachedRect.top, getWidth(), (int) reachedRect.bottom);
            barIcon.draw(canvas);
        }

        if (icon != null) {
            icon.setBounds((int) reachedRect.left, (int) reachedRect.top, (int) reachedRect.right, (int) reachedRect.bottom);
            icon.draw(canvas);
        }

    }

}
