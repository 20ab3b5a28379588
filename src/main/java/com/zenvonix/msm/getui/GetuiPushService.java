package com.zenvonix.msm.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service, handed to the push SDK at start-up (PushManager.initialize) for the SDK
 * to run its connection in. The app adds nothing of its own to it.
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
