/*
 * Builds the side menu that lists device types: it inflates a layout, shows either the signed-in
 * user's avatar, gender and name or a device heading depending on the edition, and fills a list
 * with one row per menu item. Tapping a row passes that row's TestDeviceType to the listener set
 * through setItemClickListener; the avatar and settings icons both open EditDataActivity.
 * Subclasses can change the row count through getMenuCount and supply rows past the item array
 * through createFooterView. User details are refreshed on view creation and on every resume.
 */
package com.zenvonix.msm.ui.devices.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.callback.Callbacks.DeviceTypeListener;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.DeviceMenuItem;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziDevice2Fragment;
import com.zenvonix.msm.ui.devices.mizi.MiziDeviceFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziRecordFragment;
import com.zenvonix.msm.ui.devices.mizi.MiziVersion2RecordFragment;
import com.zenvonix.msm.ui.devices.moist.MoistTestFragment;
import com.zenvonix.msm.ui.devices.skinscan.CameraPreviewDetActivity;
import com.zenvonix.msm.ui.settings.EditDataActivity;

/**
 * 首页左侧设备列表菜单
 **/
public class DeviceMenuFragment extends BaseDeviceFragment {
    private final String tag4 = DeviceMenuFragment.class.getSimpleName();
    /**
     * Host activity captured in onCreateView; used to inflate rows and start activities.
     */
    protected Activity activity4;
    /**
     * May be null, and clicks are then ignored. It is read at click time, so setting it after the
     * list exists still takes effect.
     */
    protected DeviceTypeListener itemClickListener;

    private ImageView avatarView;
    private ImageView settingView;
    private ListView listView;
    private ImageView genderView;
    private TextView nameView;

    /**
     * Five entries in display order; indexes 2 and 3 get their class names replaced in the Chinese
     * edition.
     */
    public DeviceMenuItem[] menuItems = new DeviceMenuItem[]{
            new DeviceMenuItem(R.drawable.menu_mirror, R.string.main_device_name1, R.string.main_device_description1,
                    MirrorHistoryFragment.class.getName(), TestDeviceType.TestDeviceTypeMirror),
            new DeviceMenuItem(R.drawable.menu_moist, R.string.main_device_name4, R.string.main_device_description4,
                    MoistTestFragment.class.getName(), TestDeviceType.TestDeviceTypeMoist),
            new DeviceMenuItem(R.drawable.menu_mizi2, R.string.main_device_name2, R.string.main_device_description2,
                    MiziVersion2RecordFragment.class.getName(), TestDeviceType.TestDeviceTypeMizi2),
            new DeviceMenuItem(R.drawable.menu_mizi, R.string.main_device_name3, R.string.main_device_description3,
                    MiziRecordFragment.class.getName(), TestDeviceType.TestDeviceTypeMizi),
            new DeviceMenuItem(R.drawable.menu_null, R.string.main_device_name5, R.string.main_device_description5,
                    CameraPreviewDetActivity.class.getName(), TestDeviceType.TestDeviceTypeCamera)
    };

    public DeviceMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity4 = getActivity();
        // Assigning the inherited rootView lets findRootViewById search this layout; the base
        // onCreateView is not called, so its fallback layout is never built here.
        rootView = inflater.inflate(R.layout.frm_menu_left_main, container, false);
        // initViews must run first, because the click listeners and the adapter hookup use the
        // views it looks up.
        initViews(rootView, inflater, container);
        setupClickListeners();
        setupList();
        return rootView;
    }

    private void setupList() {
        listView.setAdapter(adapter);
    }

    private void setupClickListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.startActivity((Context) activity4, EditDataActivity.class);
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.startActivity((Context) activity4, EditDataActivity.class);
            }
        });
    }

    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        // Chinese edition: point the two Mizi entries at their device fragments and show the
        // device heading instead of the user header; otherwise the header is shown and the heading
        // hidden.
        if (AppUtil.isChineseEdition()) {
            menuItems[2].className = MiziDevice2Fragment.class.getName();
            menuItems[3].className = MiziDeviceFragment.class.getName();
            rootView.findViewById(R.id.ll_menu_head).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_menu_device).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_menu_head).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_menu_device).setVisibility(View.GONE);
        }
        avatarView = (ImageView) rootView.findViewById(R.id.iv_photo);
        settingView = (ImageView) rootView.findViewById(R.id.iv_setting);
        listView = (ListView) rootView.findViewById(R.id.lv_left_menu);
        // Zero divider height, so rows sit with no separator line.
        listView.setDividerHeight(0);

        genderView = (ImageView) rootView.findViewById(R.id.iv_gender);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        User user = AppUtil.getCurrentUser();
        // With no current user the header views keep whatever they showed before.
        if (user != null) {
            // The default avatar is shown until the image loads.
            Glide.with(getContext()).load(user.getAvatarUrl()).placeholder(R.drawable.user_avatar_default)
                    .into(avatarView);
            // Gender 0 gives the female icon; every other value gives the male icon.
            genderView.setImageResource(user.getGender() == 0 ? R.drawable.icon_female : R.drawable.icon_male);
            nameView.setText(user.getName());
            LogUtils.info("SettingActivity", "initData User = " + user);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    protected int getMenuCount() {
        return menuItems.length;
    }

    /**
     * Created during field initialization, before setupList attaches it to the list.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return getMenuCount();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object; the id is simply the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With the base count equal to the array length, only subclasses that raise
            // getMenuCount reach the footer; for example a count of 6 sends position 5 to
            // createFooterView.
            return position < menuItems.length
                    ? createItemView(menuItems[position], position, convertView, parent) : createFooterView();
        }

        private View createItemView(final DeviceMenuItem item, int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a fresh row.
            View view = LayoutInflater.from(activity4).inflate(R.layout.item_mainpage_devices2, parent, false);
            // Fixed row height of 90 dp converted to pixels, with width matching the list.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils2.dpToPx(90.0F)));

            ImageView menuIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView menuName = (TextView) view.findViewById(R.id.tv_name);
            TextView deviceDescription = (TextView) view.findViewById(R.id.tv_desc);
            menuIcon.setImageResource(item.iconRes);
            menuName.setText(item.nameRes);
            deviceDescription.setText(item.descRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onDeviceTypeChanged(item.deviceType);
                    }
                }
            });
            return view;
        }
    };

    protected View createFooterView() {
        // Empty placeholder view; the base count never asks for it.
        return new View(activity4);
    }

    public void setItemClickListener(DeviceTypeListener l) {
        this.itemClickListener = l;
    }
}
