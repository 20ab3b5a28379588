/*
 * Splits one decoded frame into Y, U and V planes with the given YuvParser and passes them to the
 * renderer, with the frame size fixed at 1280 by 720.
 */
package com.zenvonix.cblib.mirror.v21.processing;

import com.zenvonix.cblib.mirror.v21.yuv.YuvParser;
import com.zenvonix.cblib.mirror.v21.gui.GLFrameRenderer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameProcessor {
    private final String tag = FrameProcessor.class.getSimpleName();
    private GLFrameRenderer renderer;

    public void setRenderer(GLFrameRenderer renderer){
        this.renderer = renderer;
        if(this.renderer!=null){
            this.renderer.setScreenSize(1280,720);
        }
    }

    public synchronized void process(YuvParser yuvParser, ByteBuffer videoBuffer, byte[] buffer){
        if(yuvParser==null||videoBuffer==null){
            return;
        }
        List<byte[]> list = new ArrayList<>();
        yuvParser.parse(videoBuffer, list, buffer, 1280, 720);
        // Every parser adds nothing when the scratch buffer is too small, so fewer than three
        // planes means this frame is skipped.
        if(list.size() > 2 &&renderer!=null) {
            renderer.updateFrame(list.get(0), list.get(1), list.get(2));
        }
    }
}
