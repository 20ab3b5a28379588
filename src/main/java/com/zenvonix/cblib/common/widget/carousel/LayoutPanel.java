/*
 * Shows an image and a text. The base constructor first inflates the shared frame, then this class
 * inflates its own layout into contentContainer and keeps the image and text views.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.msm.R;

public class LayoutPanel extends BasePanel {

    private ImageView imageView;
    private TextView  textView;

    public LayoutPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutPanel(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        // BasePanel's inflatePanel is private, so this call runs the method below after the base
        // one instead of replacing it.
        inflatePanel();
    }

    /**
     * Clicks register only on the image, and nothing registers if the layout has no image view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
    }

    private void inflatePanel() {
        View base = LayoutInflater.from(getContext()).inflate(
                R.layout.carousel_panel, null);

        imageView = (ImageView) base.findViewById(com.zenvonix.cblib.R.id.image);
        textView = (TextView) base.findViewById(com.zenvonix.cblib.R.id.text);

        contentContainer.addView(base);
    }

}
