/*
 * Holds the settings of one swipe-menu button: the list view reads them to build a TextView, and
 * adds up the widths to get the menu's width.
 */
package com.zenvonix.msm.ui.common.widget.SwipeView;

import android.content.Context;

/**
 * One button of a row's swipe menu: title, its colour and size (sp), background colour resource
 * and width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleColor;
    /**
     * A value of 0 or less leaves the TextView's default text size.
     */
    private int titleSize;
    /**
     * A drawable or colour resource id; 0 means the button gets no background.
     */
    private int background;
    /**
     * Pixels; each button is this wide, and the menu width is the sum of all button widths.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int colorRes) {
        this.background = colorRes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
