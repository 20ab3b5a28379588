/*
 * Receives the screen-on and screen-off broadcasts and turns each one into a call on every
 * ScreenOnOffListener in its list. Screen on maps to 1 and onScreenOn, and screen off maps to 0
 * and onScreenOff. Any other action is ignored.
 */
package com.zenvonix.cblib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvonix.cblib.common.listener.ScreenOnOffListener;

import java.util.ArrayList;
import java.util.List;

//检测手机屏幕开关状态的监听器，使用的是BroadcastReceiver广播接收器
public class ScreenOnOffReceiver extends BroadcastReceiver {
    private static ScreenOnOffReceiver instance = null;//单例
    //监听器列表
    //只有在监听列表中的ScreenOnOffListener监听者，才会被调用
    private List<ScreenOnOffListener> listeners = new ArrayList<>();

    private ScreenOnOffReceiver(){}

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so a null action matches neither branch instead of
        // throwing.
        String action = intent.getAction();
        if(Intent.ACTION_SCREEN_ON.equals(action)){
            notifyListeners(1);
        } else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            notifyListeners(0);
        }
    }

    /**
     * 调用所有监听者
     * @param isScreenOnOff 屏幕状态(1:亮屏，0:灭屏)
     */
    private void notifyListeners(int isScreenOnOff) {
        if (!listeners.isEmpty()) {
            for (ScreenOnOffListener receiver : listeners) {
                if (isScreenOnOff == 0) {
                    receiver.onScreenOff();
                } else if(isScreenOnOff == 1){
                    receiver.onScreenOn();
                }
            }
        }
    }
}
