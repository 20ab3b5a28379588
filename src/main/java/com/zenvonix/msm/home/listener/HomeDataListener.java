/*
 * Declares callbacks that hand an implementer lists of SkinProduct and BannerItem, each with a
 * matching clear call.
 */
package com.zenvonix.msm.home.listener;

import com.zenvonix.cblib.common.model.BannerItem;
import com.zenvonix.cblib.common.model.SkinProduct;

import java.util.List;

public interface HomeDataListener {
	
	void clearProducts();
	
	void setProducts(List<SkinProduct> products);
	
	void clearBanners();
	
	void setBanners(List<BannerItem> banners);
}
