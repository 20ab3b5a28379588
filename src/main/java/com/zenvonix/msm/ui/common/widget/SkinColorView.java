/*
 * A skin-tone scale. A top row of five coloured, labelled level boxes sits above a row of fifteen
 * equally wide face swatches. setScore maps a score to a swatch index through AnalysisLevelMapper,
 * highlights that swatch and clears the rest. It also records the label of the level group the
 * swatch belongs to. getDscString returns that label as a string resource id.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

public class SkinColorView extends LinearLayout {
    LinearLayout labelRow;
    LinearLayout swatchRow;
    /**
     * Text colours for the five level labels. They are index-matched with levelIcons (backgrounds)
     * and levelLabels (texts).
     */
    int[] levelColors = {Color.argb(255, 214, 248, 201), Color.argb(255, 246, 220, 85), Color.argb(255, 250, 182, 0), Color.argb(255, 251, 197, 85), Color.argb(255, 255, 178, 119)};
    int[] levelIcons = {R.drawable.skin_color_1, R.drawable.skin_color_2, R.drawable.skin_color_3, R.drawable.skin_color_4, R.drawable.skin_color_5};
    int[] levelLabels = {R.string.analysis_skin_color_1, R.string.analysis_skin_color_2, R.string.analysis_skin_color_3, R.string.analysis_skin_color_4, R.string.analysis_skin_color_5};
    /**
     * Fifteen swatches, three for each of the five levels.
     */
    int[] faceIcons = {R.drawable.skin_color_n1, R.drawable.skin_color_n2, R.drawable.skin_color_n3, R.drawable.skin_color_n4, R.drawable.skin_color_n5, R.drawable.skin_color_n6, R.drawable.skin_color_n7, R.drawable.skin_color_n8, R.drawable.skin_color_n9, R.drawable.skin_color_n10, R.drawable.skin_color_n11, R.drawable.skin_color_n12, R.drawable.skin_color_n13, R.drawable.skin_color_n14, R.drawable.skin_color_n15};
    /**
     * The first level's label is used until setScore selects a swatch.
     */
    int currentLabel = this.levelLabels[0];
    final AnalysisLevelMapper scorer = new AnalysisLevelMapper();

    public SkinColorView(Context context) {
        super(context);
        this.buildViews(context);
    }

    public SkinColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.buildViews(context);
    }

    public SkinColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.buildViews(context);
    }

    private void buildViews(Context context) {
        this.labelRow = new LinearLayout(context);
        this.labelRow.setOrientation(LinearLayout.HORIZONTAL);
        this.labelRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(48.0F)));
        // The loop bounds 5 and 15 are fixed and must match the array lengths above.
        for (int i = 0; i < 5; i++) {
            TextView txtLabel = createLabel(context, i);
            LayoutParams params = new LayoutParams(0, AppUtils2.dpToPx(48.0F));
            int margin = AppUtils2.dpToPx(4.0F);
            params.gravity = Gravity.CENTER;
            params.weight = 1;
            params.bottomMargin = margin;
            params.topMargin = margin;
            // Only the first box gets a left margin, so each gap between boxes and both outer
            // edges are one margin wide.
            if (i == 0) {
                params.leftMargin = margin;
                params.rightMargin = margin;
            } else {
                params.leftMargin = 0;
                params.rightMargin = margin;
            }
            labelRow.addView(txtLabel, params);
        }
        this.addView(labelRow);

        swatchRow = new LinearLayout(context);
        swatchRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All fifteen swatches share one params object. Zero width with weight 1 splits the row
        // evenly among them.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < 15; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setImageResource(faceIcons[i]);
            swatchRow.addView(imgView, params);
        }
        addView(swatchRow);
        // Once orientation is set to vertical, the label row stacks above the swatch row.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * levelindex must be 0 to 4; it picks that level's text colour, background and text.
     */
    private TextView createLabel(Context context, int levelindex) {
        TextView txtView = new TextView(context);
        txtView.setTextSize(13);
        txtView.setTextColor(levelColors[levelindex]);
        txtView.setBackgroundResource(levelIcons[levelindex]);
        txtView.setText(levelLabels[levelindex]);
        txtView.setGravity(Gravity.CENTER);
        return txtView;
    }

    /**
     * Returns a string resource id, not text, taken from the last setScore whose index matched a
     * swatch.
     */
    public int getDscString() {
        return currentLabel;
    }

    public void setScore(int score) {
        // If the index is outside 0 to 14 no swatch matches, so all swatches are cleared and
        // currentLabel keeps its old value.
        int index = scorer.findScoreIndex(score);
        int childCount = swatchRow.getChildCount();
        if ((swatchRow != null) && (childCount > 0)) {
            for (int i = 0; i < childCount; i++) {
                ImageView currentImageView = (ImageView) swatchRow.getChildAt(i);
                if (i == index) {
                    // Every three swatches share one label
                    int labelIndex = i / 3;
                    if (labelIndex < levelLabels.length) {
                        currentLabel = levelLabels[labelIndex];
                    }
                    // The selected swatch gets the base colour as its background, and every other
                    // swatch is set transparent.
                    currentImageView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.base_color));
                } else {
                    currentImageView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.transparent));
                }
            }
        }
    }
}
