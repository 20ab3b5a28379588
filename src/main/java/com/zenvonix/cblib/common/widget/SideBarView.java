package com.zenvonix.cblib.common.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Index of a grouped list: the names its side bar jumps between.
 */
public class SideBarView {
    private List<String> items = new ArrayList<>();

    public void setItems(List<String> items) {
        this.items = items;
    }
}
