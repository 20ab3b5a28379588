/*
 * Keeps one shared receiver for the system headset-plug broadcast and passes each plug or unplug
 * on to registered ActionListener objects. registerListener adds a listener to the shared list,
 * and it registers the receiver on a context the first time that context gains a listener.
 * unregisterListener undoes both and unregisters from a context once that context's last listener
 * leaves. onReceive reads the broadcast's state extra and passes 1 or 0 to notifyListeners, which
 * calls onStart or onStop on every listener in the shared list.
 */
package com.zenvonix.cblib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvonix.cblib.common.callback.ActionListener;
import com.zenvonix.cblib.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//检测耳机的插拔的监听器，使用的是BroadcastReceiver广播接收器
//因为耳机的插拔只和手机的耳机接口有关，所以只要一个实例就可以了。因为用单例模式
public class HeadSetPlugReceiver extends BroadcastReceiver {
    private static HeadSetPlugReceiver instance = null;//单例
    //监听器列表
    //只有在监听列表中的ActionListener监听者，才会被调用
    private List<ActionListener> listeners = new ArrayList<>();
    //每个Context上注册的监听者，广播接收器在每个Context上只注册一次
    private Map<Context, List<ActionListener>> registrations = new HashMap<>();

    private HeadSetPlugReceiver(){}

    public static HeadSetPlugReceiver getInstance() {//懒汉式
        if (instance == null) {
            instance = new HeadSetPlugReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The extra is read with a default of 2, so an intent whose state is neither 0 nor 1
        // reaches no listener.
        if (intent.hasExtra("state")){
            if (intent.getIntExtra("state", 2) == 0){
                notifyListeners(0);
                System.out.println("=="+"OUT"+"==");
            }
            else if (intent.getIntExtra("state", 2) == 1){
                notifyListeners(1);
                System.out.println("=="+"IN"+"==");
            }
        }
    }
    /**
     * 调用所有监听者
     * @param headsetState 耳机状态(1:插入，0:拔出)
     */
    private void notifyListeners(int headsetState) {
        // 1 (plugged in) calls onStart and 0 (unplugged) calls onStop. Any other value is ignored.
        if (!listeners.isEmpty()) {
            for (ActionListener receiver : listeners) {
                if (headsetState == 1) {
                    receiver.onStart();
                } else if(headsetState == 0){
                    receiver.onStop();
                }
            }
        }
    }
    /**
     * 添加一个耳机插拔的监听者，并注册广播接收器
     * @param listener 监听者
     */
    public void registerListener(Context context, ActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The context is the map key, so the receiver is registered at most once per context
        // however many listeners it gets. Headset-plug is a sticky broadcast, so that first
        // registration can deliver the current state right away.
        List<ActionListener> registered = registrations.get(context);
        if (registered == null) {
            registered = new ArrayList<>();
            registrations.put(context, registered);
            IntentFilter filter = new IntentFilter();//动态注册广播接收机
            filter.addAction("android.intent.action.HEADSET_PLUG");//耳机插拔的广播
            context.registerReceiver(instance, filter);
        }
        if (!registered.contains(listener)) {
            registered.add(listener);
        }
        LogUtils.info("addHeadSetPlugListener", context.getClass().getName());
    }

    /**
     * 移除一个监听者的方法，释放资源，在销毁的时候调用
     * @param listener 监听者
     */
    public void unregisterListener(Context context, ActionListener listener) {
        // Removing the listener from the shared list stops its callbacks on every context, even on
        // a context whose per-context list still holds it.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        LogUtils.info("removeHeadSetPlugListener", context.getClass().getName());
        if (instance != null) {
            // The receiver is unregistered from this context only when its last listener there is
            // removed; unregisterReceiver throws for a receiver that was not registered there.
            List<ActionListener> registered = registrations.get(context);
            if (registered != null) {
                registered.remove(listener);
                if (registered.isEmpty()) {
                    registrations.remove(context);
                    context.unregisterReceiver(instance);
                }
            }
        }
    }
}
