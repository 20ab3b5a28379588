/*
 * Looks up every child view of one result list row once, at construction, so the adapter can
 * rebind a recycled row without repeated view lookups. The views are also grouped into two
 * data-image slots and two analysis-image slots. The adapter passes these slot objects to its
 * image loaders and uses the data slots as keys to track pending loads.
 */
package com.zenvonix.msm.ui.devices.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;
import com.zenvonix.msm.ui.common.widget.SkinColorView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ResultChildViewHolder {
    public TextView scoreText;
    public TextView labelText;
    public TextView rankText;
    public RelativeLayout toggleLayout;
    public ViewGroup imageLayout1;
    public ViewGroup imageLayout2;
    public SimpleDraweeView image1;
    public SimpleDraweeView image2;
    public TextView text1;
    public TextView text2;
    public ImageButton toggleButton1;
    public ImageButton toggleButton2;
    public ViewGroup expandableLayout;
    public TextView childLabel1;
    public TextView childLabel2;
    public CustomProgressView progressView1;
    public CustomProgressView progressView2;
    public SkinColorView skinColorView;
    public TextView analysisText;
    public View dashedLine;
    public View analysis1Layout;
    public TextView analysis1Text;
    public TitleText toggleTitle;
    public View progressLayout1;
    public View progressLayout2;

    public ExpandableImageHolder imageHolder1;
    public ExpandableImageHolder imageHolder2;
    public AnalysisImageHolder analysisHolder1;
    public AnalysisImageHolder analysisHolder2;

    /**
     * isExpanded only sets the first toggle button's selection. The expandable area's visibility
     * is left to the caller, and the adapter passes false here and then calls setExpanded on every
     * bind.
     */
    public ResultChildViewHolder(View convertView, boolean isExpanded) {
        scoreText = (TextView) convertView.findViewById(R.id.analysis_result_score);
        labelText = (TextView) convertView.findViewById(R.id.analysis_result_label);
        rankText = (TextView) convertView.findViewById(R.id.analysis_result_rank);
        toggleLayout = (RelativeLayout) convertView.findViewById(R.id.toggle_layout);

        progressView1 = (CustomProgressView) convertView.findViewById(R.id.analysis_progress_view_1);
        progressView2 = (CustomProgressView) convertView.findViewById(R.id.analysis_progress_view_2);

        imageLayout1 = (ViewGroup) convertView.findViewById(R.id.analysis_result_image_layout_1);
        imageLayout2 = (ViewGroup) convertView.findViewById(R.id.analysis_result_image_layout_2);
        image1 = (SimpleDraweeView) convertView.findViewById(R.id.analysis_result_image_1);
        image2 = (SimpleDraweeView) convertView.findViewById(R.id.analysis_result_image_2);
        text1 = (TextView) convertView.findViewById(R.id.analysis_result_text_1);
        text2 = (TextView) convertView.findViewById(R.id.analysis_result_text_2);
        toggleButton1 = (ImageButton) convertView.findViewById(R.id.toggle_button_id);
        toggleButton2 = (ImageButton) convertView.findViewById(R.id.toggle_button_2_id);
        expandableLayout = (ViewGroup) convertView.findViewById(R.id.expandable);

        childLabel1 = (TextView) convertView.findViewById(R.id.analysis_child_label_1);
        childLabel2 = (TextView) convertView.findViewById(R.id.analysis_child_label_2);

        dashedLine = convertView.findViewById(R.id.shape_dashed_line);
        analysis1Layout = convertView.findViewById(R.id.analysis_1_layout);
        analysis1Text = (TextView) convertView.findViewById(R.id.analysis_1_text);
        analysisText = (TextView) convertView.findViewById(R.id.analysis_text);
        skinColorView = (SkinColorView) convertView.findViewById(R.id.skin_color_view);

        progressLayout1 = convertView.findViewById(R.id.analysis_progress_layout_1);
        progressLayout2 = convertView.findViewById(R.id.analysis_progress_layout_2);
        toggleTitle = (TitleText) convertView.findViewById(R.id.toggle_title);

        // The second toggle button is not touched here. The adapter's click listener keeps it in
        // step with the first.
        toggleButton1.setSelected(isExpanded);

        // 图例 区域 1
        imageHolder1 = new ExpandableImageHolder();
        // Slot 2 pairs the second image layout, image and text the same way slot 1 does.
        imageHolder2 = new ExpandableImageHolder();
        imageHolder1.container = imageLayout1;
        imageHolder1.image = image1;
        imageHolder1.caption = text1;

        imageHolder2.container = imageLayout2;
        imageHolder2.image = image2;
        imageHolder2.caption = text2;

        analysisHolder1 = new AnalysisImageHolder();
        analysisHolder2 = new AnalysisImageHolder();
        // Each analysis slot is found by its own ids. Hiding root hides both the image and its
        // caption.
        analysisHolder1.root = convertView.findViewById(R.id.analysis_image_layout_1);
        analysisHolder1.image = (ImageView) convertView.findViewById(R.id.analysis_image_1);
        analysisHolder1.caption = (TextView) convertView.findViewById(R.id.analysis_image_text_1);

        analysisHolder2.root = convertView.findViewById(R.id.analysis_image_layout_2);
        analysisHolder2.image = (ImageView) convertView.findViewById(R.id.analysis_image_2);
        analysisHolder2.caption = (TextView) convertView.findViewById(R.id.analysis_image_text_2);
    }

    /**
     * Groups one data image with its container and caption. It declares no equals or hashCode, so
     * map lookups by holder compare instances by identity.
     */
    public class ExpandableImageHolder {
        public ViewGroup container;
        public ImageView image;
        public TextView caption;
    }

    /**
     * Only the first button's selection changes here. The adapter sets the expandable area's
     * visibility separately.
     */
    public void setExpanded(boolean isExpanded) {
        toggleButton1.setSelected(isExpanded);
    }

    /**
     * Groups one analysis image with its caption under a root view, which is hidden when there is
     * no image to show.
     */
    public class AnalysisImageHolder {
        public View root;
        public ImageView image;
        public TextView caption;
    }
}
