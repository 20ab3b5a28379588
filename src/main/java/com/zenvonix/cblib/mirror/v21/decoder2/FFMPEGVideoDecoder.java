package com.zenvonix.cblib.mirror.v21.decoder2;

import android.util.Log;
import android.view.Surface;

import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.decoder.VideoDecoder;
import com.zenvonix.cblib.mirror.v21.ndk.FFMPEGDecoder;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;

/**
 * Decodes on the native FFMPEG decoder. decode and reset lock on this instance, so they never run
 * at once; wait() in decode hands the lock to reset.
 */
public class FFMPEGVideoDecoder implements VideoDecoder{
    private final String tag = FFMPEGVideoDecoder.class.getSimpleName();
    // -1 not initialized, 0 initialized, 1 decoding, 2 released
    private volatile Integer state = -1;
    private volatile boolean releasing = false;
    /**
     * Static, so every instance shares it. setFrameListener, setSurface and reset on any instance
     * clear it for all of them.
     */
    private static boolean firstFrameSent = false;

    private DecodeCallback callback;
    @Override
    public void setFrameListener(DecodeCallback listener) {
        firstFrameSent = false;
        this.callback = listener;
    }

    @Override
    public synchronized void setSurface(Surface surface){
        // The native decoder is always opened at 1280x720, whatever the surface size. ret is only
        // logged.
        int ret = FFMPEGDecoder.decodeInit(surface, 1280, 720);
        state = 0;
        firstFrameSent = false;
        Log.i(tag, "ret = " + ret);
    }

    @Override
    public synchronized void decode(EncodedPacket packet) {
        // Blocks while the last step was a decode and a reset has been requested.
        while(state == 1&&releasing) {
            try{
                Log.i(tag, "play wait.....");
                this.wait();
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        FFMPEGDecoder.decodeFrame(packet.getData(), packet.getDataLength());
        state = 1;
        // onFirstFrame fires once after each clearing of the flag, after decodeFrame has been
        // called.
        if(!firstFrameSent){
            firstFrameSent = true;
            if(callback!=null){
                callback.onFirstFrame();
            }
        }
        // Wakes one thread that is waiting in decode.
        this.notify();
    }

    @Override
    public synchronized void reset(){
        LogUtils.debug(tag, "releaseCodec wait start");
        // Already released with no decode since: nothing to release, and waiting for a decode
        // could last forever.
        if (state == 2) {
            return;
        }
        releasing = true;
        // onRelease runs before the native release and while this lock is held.
        if(callback!=null){
            callback.onRelease();
        }
        firstFrameSent = false;
        FFMPEGDecoder.decodeRelease();
        state = 2;
        releasing = false;
        this.notify();
    }

    @Override
    public boolean isClosed(){
        return FFMPEGDecoder.isRelease();
    }

}
