/*
 * Shows a full-screen, top-anchored dialog that lists fixed device choices plus an optional market
 * row, and reports the tapped choice to a DeviceTypeListener before dismissing itself.
 * onCreateDialog builds the window, bindViews attaches the adapter, and bindListeners makes the
 * title and the devices container close the dialog. The adapter serves the devices array for its
 * first rows and hands the row after them to createMarketView. Rows do nothing while the listener
 * is null, so setListener has to be called before the user taps a row.
 */
package com.zenvonix.msm.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.mizi.MiziRecordFragment;

public class DeviceMenuDialog extends DialogFragment {

    private TextView titleView;
    private ListView listView;
    private View devicesView;
    /**
     * Menu entries in display order. The adapter maps list position i to devices[i], so reordering
     * this array reorders the rows. Only the Mizi entry carries a class name.
     */
    public DeviceMenuItem[] devices = new DeviceMenuItem[]{
            new DeviceMenuItem(
                    R.drawable.menu_mirror,
                    R.string.main_device_name1,
                    R.string.main_device_description1,
                    TestDeviceType.TestDeviceTypeMirror
            ),
            new DeviceMenuItem(
                    R.drawable.menu_moist,
                    R.string.main_device_name4,
                    R.string.main_device_description4,
                    TestDeviceType.TestDeviceTypeMoist
            ),
            new DeviceMenuItem(
                    R.drawable.menu_mizi,
                    R.string.main_device_name3,
                    R.string.main_device_description3,
                    MiziRecordFragment.class.getName(),
                    TestDeviceType.TestDeviceTypeMizi
            ),
            new DeviceMenuItem(
                    R.drawable.menu_null,
                    R.string.main_device_name5,
                    R.string.main_device_description5,
                    TestDeviceType.TestDeviceTypeCamera
            )
    };
    /**
     * Set through setListener and read only at click time, so it can be set or replaced after the
     * dialog is shown.
     */
    protected Callbacks.DeviceTypeListener listener;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // When the market entry is not hidden, one extra row is counted past the device rows.
            // For example, with four devices getCount returns 5, and position 4 goes to
            // createMarketView.
            return !AppUtil.isMarketEntryHidden() ? devices.length + 1 : devices.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position < devices.length) {
                view = createItemView(devices[position], position, convertView, parent);
            } else {
                view = createMarketView();
            }
            return view;
        }

        private View createItemView(final DeviceMenuItem item, int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call with a fixed height of 90dp, and the passed-in
            // convertView is replaced rather than reused.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mainpage_devices3, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(90)));

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView deviceName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView deviceDasc = (TextView) convertView.findViewById(R.id.tv_desc);

            imageView.setImageResource(item.iconRes);
            deviceName.setText(item.nameRes);
            deviceDasc.setText(item.descRes);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed only after the listener has been notified. With no
                    // listener set, a tap does nothing and the dialog stays open.
                    if(listener != null){
                        listener.onDeviceTypeChanged(item.deviceType);
                        dismissAllowingStateLoss();
                    }
                }
            });
            return convertView;
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is set here so that bindViews can find the title, list and devices
        // container in it. bindListeners uses the fields bindViews fills, so the two calls must
        // keep this order.
        Dialog dialog = new Dialog(getActivity(), R.style.deviceMenuDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_menu_device);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        bindViews(dialog);
        bindListeners();
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        titleView = (TextView) dialog.findViewById(R.id.tv_menu_title);
        listView = (ListView) dialog.findViewById(R.id.lv_menu_items);
        devicesView = dialog.findViewById(R.id.ll_menu_devices);

        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        devicesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    protected View createMarketView() {
        View view;
        // When the entry is disabled, a blank View fills the row so the extra position counted by
        // getCount still gets a view. Tapping the enabled row reports TestDeviceTypeUnknown to the
        // listener.
        if(AppUtil.isMarketEntryEnabled()){
            view = View.inflate(getActivity(), R.layout.item_go2market2, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDeviceTypeChanged(TestDeviceType.TestDeviceTypeUnknown);
                        dismissAllowingStateLoss();
                    }
                }
            });
        }else{
            view = new View(getActivity());
        }
        return view;
    }

    public void setListener(Callbacks.DeviceTypeListener listener) {
        this.listener = listener;
    }
}
