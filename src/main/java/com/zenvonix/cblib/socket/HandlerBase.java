/*
 * Base for classes that run work on the Android main thread. post queues a Runnable on a Handler
 * bound to the main Looper, and subclasses get a shared lock object to synchronize on.
 */
package com.zenvonix.cblib.socket;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerBase {
    protected Object lock = new Object();
    private Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return this.handler;
    }

    protected void post(Runnable runnable) {
        this.handler.post(runnable);
    }
}
