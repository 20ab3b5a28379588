/*
 * Counts seconds on a Handler and, while enabled, tells the MirrorEngine to switch its light to
 * CBImageTypeOff every 30 seconds and again on stop. Both start and stop act only when enabled is
 * true. The no-argument Handler posts to the Looper of the thread that built this object.
 */
package com.zenvonix.cblib.mirror.v21.processing;

import android.os.Handler;

import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;

public class ElapsedTimer {

    private int elapsed;
    private Handler handler = new Handler();
    private boolean running;
    private boolean enabled = false;

    private MirrorEngine engine;

    public ElapsedTimer(MirrorEngine engine){
        this.engine = engine;
    }

    public void notifyIfDue(){
        if(enabled&&elapsed%30==0){
            engine.switchLight(CBImageType.CBImageTypeOff);
        }
    }

    private void startTicking(){
        elapsed = 1;
        // elapsed starts at 1, and the first run, posted at once, makes it 2. Each run reposts
        // itself one second later, so notifyIfDue fires at 30, 60 and so on, the first time about
        // 28 seconds after start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                elapsed++;
                handler.postDelayed(this, 1000);
                notifyIfDue();
            }
        });
    }

    private void stopTicking(){
        handler.removeCallbacksAndMessages(null);
    }

    public void start(){
        if(enabled && !running){
            running = true;
            startTicking();
        }
    }

    public void stop(){
        if(enabled) {
            running = false;
            elapsed = 0;
            engine.switchLight(CBImageType.CBImageTypeOff);
            stopTicking();
        }
    }
}
