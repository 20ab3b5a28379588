/*
 * Extends BaseSettingsMode with an icon resource id, a target Class and a View. The string-based
 * and copy constructors fill only the four inherited fields, while the resource-based one sets
 * iconRes and clsName in place of icon and cls.
 */
package com.zenvonix.cblib.common.model;

import android.view.View;

public class SettingsMode extends BaseSettingsMode {

    private int iconRes;
    private Class clsName;

    private View ivPoint;

    public SettingsMode() {
    }

    public SettingsMode(String _title, String _icon, String _cls, int _type) {
        this.title = _title;
        this.icon = _icon;
        this.cls = _cls;
        this.type = _type;
    }

    public SettingsMode(String _title, int _iconRes, Class clsName, int _type) {
        this.title = _title;
        this.iconRes = _iconRes;
        this.clsName = clsName;
        this.type = _type;
    }

    /**
     * Copies title, icon, cls and type; iconRes, clsName and ivPoint keep their defaults.
     */
    public SettingsMode(BaseSettingsMode mode) {
        this.title = mode.title;
        this.icon = mode.icon;
        this.cls = mode.cls;
        this.type = mode.type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Class getClsName() {
        return clsName;
    }

    public void setClsName(Class clsName) {
        this.clsName = clsName;
    }

    public View getIvPoint() {
        return ivPoint;
    }

    public void setIvPoint(View ivPoint) {
        this.ivPoint = ivPoint;
    }
}
