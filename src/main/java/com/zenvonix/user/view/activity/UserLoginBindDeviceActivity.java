/*
 * Lets a newly logged-in user pick which device types they own and binds them to the account.
 * loadData fills a fixed list of eight device entries and shows them in a 3-column grid. The
 * adapter reports checkbox changes through checkListener, which writes them back into devices by
 * position. The login button joins the checked entries' device numbers with commas and sends them
 * with the stored user id through UserApi.bindDevice. On success, and also when the user picks "no
 * device", notifyLoginComplete is called before the screen finishes.
 */
package com.zenvonix.user.view.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.user.LoginUser;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.RecyclerView.GridSpacingItemDecoration;
import com.zenvonix.cblib.db.dao.UserDatabase;
import com.zenvonix.user.R;
import com.zenvonix.user.controller.UserApi;
import com.zenvonix.user.listener.DeviceCheckListener;
import com.zenvonix.user.model.bean.LoginBean;
import com.zenvonix.user.view.adapter.LoginAddDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备界面
 */
public class UserLoginBindDeviceActivity extends UserLoginCommonActivity {
    RecyclerView deviceList;
    DeviceCheckListener checkListener;
    /**
     * Read from UserDatabase in initViews; if it is null, the bind request sends user id "0" and
     * notifyLoginComplete receives null.
     */
    LoginUser loginUser = null;
    /**
     * The list order must match the adapter positions, because onChecked indexes into it by
     * position.
     */
    List<LoginBean.DeviceBean<Integer>> devices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_add_device;
    }

    @Override
    protected void initViews() {
        deviceList = (RecyclerView) findViewById(R.id.rv);
        UserDatabase db = UserDatabase.getInstance(activity);
        loginUser = db.getUser();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userDevices = "";
                //多个用户设备号使用逗号间隔
                int size = devices.size();
                // Both branches do the same thing, so the result is simply the checked device
                // numbers in list order, joined by commas with no leading comma; for example,
                // checking the 2nd and 5th entries gives "<no2>,<no5>".
                for (int i=0; i<devices.size(); i++) {
                    LoginBean.DeviceBean device = devices.get(i);
                    if (i == (size - 1)) {
                        if (device.isChecked()) {
                            userDevices = TextUtils.isEmpty(userDevices) ?
                                    userDevices + device.getUserDeviceNo() : userDevices + "," + device.getUserDeviceNo();
                        }
                    } else {
                        if (device.isChecked()) {
                            userDevices = TextUtils.isEmpty(userDevices) ?
                                    userDevices + device.getUserDeviceNo() : userDevices + "," + device.getUserDeviceNo();
                        }
                    }
                }

                String userId = "0";
                if (loginUser != null) {
                    userId = "" + loginUser.getUserID();
                }
                // If nothing is checked, the user sees a toast and no request is sent.
                if (TextUtils.isEmpty(userDevices)) {
                    showToast(R.string.login_e_device_null);//至少选择一台设备
                } else {
                    UserApi api = new UserApi();
                    api.bindDevice(userId, userDevices, new Callbacks.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast to Boolean, but onBindSuccess ignores its value,
                            // so any success callback completes the login.
                            onBindSuccess((Boolean) result);
                        }

                        public void onBindSuccess(Boolean result) {
                            notifyLoginComplete(loginUser);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e, boolean isOnCallback) {
                            // On failure the error is logged and a network toast is shown; the
                            // screen stays open so the user can retry.
                            LogUtils.logError(tag, "bind device failed," + e.toString());
                            showToast(R.string.network_no_available);
                        }
                    });
                }
            }
        });

        findViewById(R.id.tv_no_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips binding entirely but still completes the login with the stored user.
                notifyLoginComplete(loginUser);
                finish();
            }
        });

        // Must be assigned before loadData builds the adapter, because the adapter receives
        // whatever value this field holds at that moment.
        checkListener = new DeviceCheckListener() {
            @Override
            public void onChecked(View view, boolean isChecked, int position) {
                devices.get(position).setChecked(isChecked);
            }
        };
    }

    @Override
    protected void loadData() {
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_mizi1, TestDeviceType.TestDeviceTypeMizi.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_moist, TestDeviceType.TestDeviceTypeMoist.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_mirror, TestDeviceType.TestDeviceTypeMirror.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_rf, TestDeviceType.TestDeviceTypeRF.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_ipl, TestDeviceType.TestDeviceTypeIpl.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_radiant, TestDeviceType.TestDeviceTypeRadiantAnion.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_brush, TestDeviceType.TestDeviceTypeBrush.getValue()));
        devices.add(new LoginBean.DeviceBean<Integer>(R.drawable.d_ultrasonic, TestDeviceType.TestDeviceTypeUltrasonic.getValue()));
        // The grid uses three columns with 5 dp spacing, matching the column count passed to the
        // spacing decoration.
        GridLayoutManager glm = new GridLayoutManager(activity, 3);
        deviceList.setLayoutManager(glm);
        deviceList.addItemDecoration(new GridSpacingItemDecoration(3, AppUtils2.dpToPx(5), true));
        LoginAddDeviceAdapter adapter = new LoginAddDeviceAdapter(activity, devices, checkListener);
        deviceList.setAdapter(adapter);
    }
}
