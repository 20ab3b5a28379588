package com.zenvonix.user.listener;

import android.view.View;

public interface DeviceCheckListener {
    void onChecked(View root, boolean hasDevice, int keyboardHeight);
}
