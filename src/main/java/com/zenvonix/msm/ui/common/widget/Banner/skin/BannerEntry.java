/*
 * Pairs a display label with the BannerItem whose image, title and link a banner page uses.
 */
package com.zenvonix.msm.ui.common.widget.Banner.skin;

import com.zenvonix.cblib.common.model.BannerItem;

public class BannerEntry {
    public String label;
    public BannerItem item;

    public BannerEntry(String label, BannerItem item){
        this.label = label;
        this.item = item;
    }
}
