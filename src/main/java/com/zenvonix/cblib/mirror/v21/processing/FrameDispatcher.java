/*
 * Holds a queue of encoded packets and passes each one to a VideoDecoder. The handoff happens
 * either from a Runnable that blocks on take or from a DispatchThread that polls in a loop while
 * running is true. reset clears the queue, interrupts the thread, cancels the Timer and sets both
 * to null, so after it this instance holds neither.
 */
package com.zenvonix.cblib.mirror.v21.processing;

import com.zenvonix.cblib.mirror.v21.decoder.VideoDecoder;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;

import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameDispatcher {
    private final String tag = FrameDispatcher.class.getSimpleName();
    private boolean ready;
    private boolean running;
    private long lastTime;
    private LinkedBlockingQueue<EncodedPacket> queue = new LinkedBlockingQueue<>();

    private Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            try {
                // take blocks until a packet arrives; if it is interrupted, no packet is decoded,
                // yet lastTime is still updated.
                EncodedPacket poll = queue.take();
                decoder.decode(poll);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            lastTime = curTime;
        }
    };

    public FrameDispatcher(VideoDecoder decoder){
        this.decoder = decoder;
    }

    private Timer timer = new Timer();
    private DispatchThread dispatchThread = new DispatchThread();
    private VideoDecoder decoder;
    public void reset() {
        ready = false;
        running = false;
        lastTime = 0;
        queue.clear();
        // After a first reset has set dispatchThread and timer to null, a second reset skips this
        // block.
        if(dispatchThread!=null){
            dispatchThread.interrupt();
            dispatchThread = null;
            timer.cancel();
            timer = null;
            running = false;
        }
    }

    private class DispatchThread extends Thread{
        @Override
        public void run() {
            while (running){
                EncodedPacket poll = queue.poll();
                if(poll!=null)
                    decoder.decode(poll);
            }
        }
    }
}
