/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and setting up its
 * navigation, title, menu and sub-menu TextViews. Every constructor goes through parseAttributes,
 * which copies the XML attributes into fields and then calls initView. initView finds the child
 * views and applies text, color, size and icons from those fields. The public setters and getters
 * then work directly on those child views, so they need a finished constructor. Text attributes
 * clear compound drawables first and icons are applied after them, so a text and an icon given
 * together both show.
 */
package com.zenvonix.cblib.common.widget.TitleBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.R;

public class TitleBar extends RelativeLayout{
    /**
     * Holds attribute values read in parseAttributes for initView; later, only navIcon is read
     * again, by setNavText.
     */
    private String navText;
    private Drawable navIcon;
    private String titleText;
    /**
     * Stays -1 when unset, and -1 is 0xFFFFFFFF, opaque white, so hasTitleTextColor is needed to
     * tell white apart from unset.
     */
    private int titleTextColor;
    private boolean hasTitleTextColor;
    private Drawable titleIcon;
    private String menuText;
    private Drawable menuIcon;
    /**
     * Size in pixels, truncated to int; -1 when unset, and initView applies it only when above
     * zero.
     */
    private int titleTextSize;
    private String subMenuText;
    private Drawable subMenuIcon;

    /**
     * Kept so setTitleBarSubMenuIcon can load drawables from it.
     */
    private Context context;

    private TextView tvNav;
    private TextView tvTitle;
    private TextView tvMenu;
    private TextView tvSubMenu;
    private View divideView;

    /**
     * Can be null if the inflated layout has no fl_title view, which is why setTitleBarBg checks
     * it.
     */
    private ViewGroup titleBarContainer;

    public TitleBar(Context context) {
        super(context);
        // With no AttributeSet the attribute reading is skipped, so the layout's own defaults
        // remain.
        parseAttributes(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes goes only to the superclass; the attribute lookup below uses defStyleAttr
        // with 0 as its default style resource.
        parseAttributes(context, attrs, defStyleAttr);
    }

    public void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        if (attrs != null) {
            // Values come from attrs first, then from the style that defStyleAttr points to; the
            // TypedArray must be recycled once read.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
            navText = ta.getString(R.styleable.TitleBar_navText);
            navIcon = ta.getDrawable(R.styleable.TitleBar_navIcon);
            titleTextColor = ta.getColor(R.styleable.TitleBar_titleBarTextColor, -1);
            hasTitleTextColor = ta.hasValue(R.styleable.TitleBar_titleBarTextColor);
            // getDimension converts units such as sp or dp to pixels, and the cast drops the
            // fraction, e.g. 49.5 becomes 49.
            titleTextSize = (int) ta.getDimension(R.styleable.TitleBar_titleBarTextSize, -1f);
            titleText = ta.getString(R.styleable.TitleBar_titleBarText);
            titleIcon = ta.getDrawable(R.styleable.TitleBar_titleBarIcon);
            menuText = ta.getString(R.styleable.TitleBar_titleBarMenuText);
            menuIcon = ta.getDrawable(R.styleable.TitleBar_titleBarMenuIcon);
            subMenuText = ta.getString(R.styleable.TitleBar_titleBarSubMenuText);
            subMenuIcon = ta.getDrawable(R.styleable.TitleBar_titleBarSubMenuIcon);

            ta.recycle();
        }

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search this view.
        View view = View.inflate(context, R.layout.layout_title_bar, this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvNav = (TextView) view.findViewById(R.id.tv_nav);
        tvMenu = (TextView) view.findViewById(R.id.tv_menu);
        tvSubMenu = (TextView) view.findViewById(R.id.tv_sub_menu);
        divideView = view.findViewById(R.id.view_divide);
        titleBarContainer = (ViewGroup) view.findViewById(R.id.fl_title);

        if (!TextUtils.isEmpty(navText)) {
            tvNav.setText(navText);
            // Removes any icon the layout gave the view, so the text shows without it unless a
            // navIcon is applied below.
            tvNav.setCompoundDrawables(null, null, null, null);
        }

        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
            tvTitle.setCompoundDrawables(null, null, null, null);
        }

        // ARGB colors are usually negative ints, so check whether the attribute was set
        if (hasTitleTextColor) {
            tvTitle.setTextColor(titleTextColor);
        }

        if (titleTextSize > 0) {
            // The unit is pixels because getDimension already converted the value; the default
            // unit, sp, would scale it a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        if (!TextUtils.isEmpty(menuText)) {
            tvMenu.setText(menuText);
            tvMenu.setCompoundDrawables(null, null, null, null);
        }

        if (navIcon != null) {
            tvNav.setCompoundDrawablesWithIntrinsicBounds(navIcon, null, null, null);
        }

        if (menuIcon != null) {
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(menuIcon, null, null, null);
        }

        if(!TextUtils.isEmpty(subMenuText)){
            tvSubMenu.setText(subMenuText);
            tvSubMenu.setCompoundDrawables(null, null, null, null);
        }

        if (subMenuIcon != null) {
            tvSubMenu.setCompoundDrawablesWithIntrinsicBounds(subMenuIcon, null, null, null);
        }

        if (titleIcon != null) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
        }
    }

    /**
     * The listener goes on the navigation TextView only, not on the whole bar.
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        tvNav.setOnClickListener(listener);
    }

    public void setMenuOnClickListener(OnClickListener listener) {
        tvMenu.setOnClickListener(listener);
    }

    public void setSubMenuOnClickListener(OnClickListener listener) {
        tvSubMenu.setOnClickListener(listener);
    }

    public void setTitleBarText(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleBarText(String title){
        tvTitle.setText(title);
    }

    public void setTitleBarMenuText(int resId) {
        // -1 hides the menu; any other value is used as a string resource and makes the menu
        // visible again.
        if (resId == -1) {
            tvMenu.setVisibility(View.GONE);
        } else {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setText(resId);
        }
    }

    public void setTitleBarRightIcon(int res) {
        // Replaces the menu view's background, not its left icon.
        tvMenu.setBackgroundResource(res);
    }

    public void setTitleBarSubMenuIcon(int res){
        // Uses the context stored in parseAttributes; an unknown resource id makes getDrawable
        // throw.
        tvSubMenu.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, res), null, null, null);
    }

    public void setTitleBarSubMenuText(int res){
        tvSubMenu.setText(res);
    }

    public void setTitleBarMenuDrawable(int resId){
        // Resource ids are positive, so zero or a negative value removes the menu's left icon.
        if(resId > 0){
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), resId), null, null, null);
        }else{
            tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public TextView getTvNavigation() {
        return tvNav;
    }

    public void setNavText(int resId) {
        // A positive id shows that text with no icon; otherwise the text is cleared and the XML
        // navIcon returns, or no icon if none was set.
        if(resId > 0){
            tvNav.setText(resId);
            tvNav.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else{
            tvNav.setText("");
            tvNav.setCompoundDrawablesWithIntrinsicBounds(navIcon, null, null, null);
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getMenuView(){
        return tvMenu;
    }

    public TextView getSubMenuView(){
        return  tvSubMenu;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setMenuVisible(int visibility){
        tvMenu.setVisibility(visibility);
    }

    public void setSubMenuVisible(int visibility){
        tvSubMenu.setVisibility(visibility);
    }
    public View getDivideView() {
        return divideView;
    }

    /**
     * Expects an ARGB color, not a resource id, and colors the fl_title container rather than the
     * bar itself.
     */
    public void setTitleBarBg(int color) {
        if (titleBarContainer != null)
            titleBarContainer.setBackgroundColor(color);
    }


}
