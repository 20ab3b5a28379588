package com.zenvonix.msm.ui.common.widget.Banner.callback;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds one banner page. The position passed is already folded into the data range.
 */
public interface ViewFactory<EntityType>  {

    /**
     * 创建一个item的view
     * @param inflater
     * @param position 条目在数据列表中的真实位置
     * @param entity
     * @return
     */
    View createView(LayoutInflater inflater, int position,EntityType entity);

}
