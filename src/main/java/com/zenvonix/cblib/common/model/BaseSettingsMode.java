package com.zenvonix.cblib.common.model;

/**
 * One row of the "me" page as json/me/<lang>/MeCenter.json lists it: its title, icon name, the
 * screen it opens (simple class name) and a type passed to that screen.
 */
public class BaseSettingsMode {
    protected String title;
    protected String icon;
    protected String cls;
    protected int type;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getCls() {
        return cls;
    }

    public int getType() {
        return type;
    }
}
