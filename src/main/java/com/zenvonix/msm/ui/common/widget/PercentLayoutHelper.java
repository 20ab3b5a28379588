package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the children of a layout by percentages of the layout's own size. Children carry the
 * percentages in their layout params (layout_widthPercent / layout_heightPercent, e.g. "50%").
 * Before measuring, their widths and heights are set from the percentages; after layout the sizes
 * from the layout file are put back.
 */
public class PercentLayoutHelper {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Percentages as fractions (0.5 for "50%"); negative when not given. Also keeps the size the
     * layout file gave while the percentage size is applied.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        int originalWidth;
        int originalHeight;
        boolean adjusted;
    }

    private final ViewGroup host;
    private boolean remeasure;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        float width = parsePercent(attrs.getAttributeValue(RES_AUTO, "layout_widthPercent"));
        float height = parsePercent(attrs.getAttributeValue(RES_AUTO, "layout_heightPercent"));
        if (width < 0 && height < 0) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        info.widthPercent = width;
        info.heightPercent = height;
        return info;
    }

    private static float parsePercent(String value) {
        if (value == null || !value.endsWith("%")) {
            return -1f;
        }
        try {
            return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * Reads width and height without requiring them: a missing one counts as 0, for children
     * sized by percentage only.
     */
    public static void readBaseAttributes(ViewGroup.LayoutParams params, TypedArray a, int widthAttr, int heightAttr) {
        params.width = a.getLayoutDimension(widthAttr, 0);
        params.height = a.getLayoutDimension(heightAttr, 0);
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        remeasure = false;
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info == null) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!info.adjusted) {
                info.originalWidth = params.width;
                info.originalHeight = params.height;
                info.adjusted = true;
            }
            if (info.widthPercent >= 0) {
                params.width = Math.round(width * info.widthPercent);
            }
            if (info.heightPercent >= 0) {
                params.height = Math.round(height * info.heightPercent);
            }
        }
    }

    /**
     * After a measure pass: children that were given a percentage size too small for their
     * content, and that the layout file let wrap their content, go back to wrapping it. True when
     * that happened, so the host must measure again.
     */
    public boolean needsRemeasure() {
        remeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info == null) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (info.widthPercent >= 0 && info.originalWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
            if (info.heightPercent >= 0 && info.originalHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
        }
        return remeasure;
    }

    /**
     * Puts back the sizes from the layout file.
     */
    public void afterLayout() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info == null) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = info.originalWidth;
            params.height = info.originalHeight;
            info.adjusted = false;
        }
    }

    private static PercentLayoutInfo infoOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof PercentLayoutParams ? ((PercentLayoutParams) params).getPercentLayoutInfo() : null;
    }
}
