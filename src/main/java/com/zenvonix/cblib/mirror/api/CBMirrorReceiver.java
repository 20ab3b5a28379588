/*
 * Declares a broadcast receiver whose onReceive body is empty, so every broadcast delivered to it
 * is ignored.
 */
package com.zenvonix.cblib.mirror.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播
 *
 */
public class CBMirrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
