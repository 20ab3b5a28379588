package com.zenvonix.msm.ui.common.widget.TabView;

import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

/**
 * Pairs a tab's label with the GroupDataDimension value that is reported when that tab is clicked.
 */
public class TabItem {
    public String label;
    public GroupDataDimension dimension;

    public TabItem(String label, GroupDataDimension dimension) {
        this.label = label;
        this.dimension = dimension;
    }
}
