/*
 * Adds one row after the device items, and tapping that row reports TestDeviceTypeUnknown to the
 * item listener.
 */
package com.zenvonix.msm.ui.devices.common;

import android.view.View;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.msm.R;

/**
 * 商城设备列表菜单
 **/

public class MarketMenuFragment extends DeviceMenuFragment {

    @Override
    protected int getMenuCount() {
        // One more than the item array, so the adapter requests exactly one footer row.
        return super.getMenuCount() + 1;
    }

    @Override
    protected View createFooterView() {
        View view = View.inflate(activity4, R.layout.item_go2market, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeviceTypeChanged(TestDeviceType.TestDeviceTypeUnknown);
                }
            }
        });
        return view;
    }
}
