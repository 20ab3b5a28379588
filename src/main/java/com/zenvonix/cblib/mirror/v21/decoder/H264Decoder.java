/*
 * Decodes H.264 packets with an Android MediaCodec and hands raw frames to a DecodeCallback.
 * setSurface must be called first: it creates, configures and starts the codec once, and a null
 * surface puts the decoder in buffer mode, where the output format picks a YuvParser and decoded
 * buffers go to the listener. Each decode call feeds at most one packet in and polls once for
 * output, both without waiting, so output trails input. A count of frames since the last format
 * change or reset holds back the first 15 decoded frames.
 */
package com.zenvonix.cblib.mirror.v21.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.yuv.I420Parser;
import com.zenvonix.cblib.mirror.v21.yuv.NV12Parser;
import com.zenvonix.cblib.mirror.v21.yuv.NV21Parser;
import com.zenvonix.cblib.mirror.v21.yuv.YV12Parser;
import com.zenvonix.cblib.mirror.v21.yuv.YuvParser;
import com.zenvonix.cblib.mirror.v21.download.FileWriter;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;
import com.zenvonix.cblib.mirror.v21.packet.frame.PacketInfo;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * H264解码器
 */
public class H264Decoder implements VideoDecoder {

    private final String logTag = "H264 " + H264Decoder.class.getSimpleName();

    private MediaCodec codec;
    private MediaFormat format;
    /**
     * Color format from the latest output format change; stays -1 until the codec reports one
     * while no surface is attached.
     */
    private int colorFormat = -1;
    /**
     * Chosen by selectStrategy from colorFormat and passed with every frame to the listener; null
     * until a format change is seen in buffer mode.
     */
    private YuvParser strategy;
    private DecodeCallback listener;

    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    private boolean configured;
    private boolean buffersChanged;
    private boolean colorFormatKnown;
    private boolean keyFrameSeen;

    /**
     * Output buffers counted since the last format change or reset(); counts 1 to 15 are withheld
     * and count 16 also fires onFirstFrame.
     */
    private int framesAfterFormat;

    private int errorFrameIndex;

    private boolean surfaceAttached;

    /**
     * Only the first successful call has any effect, since configured then stays true; a later
     * call with another surface changes nothing. A non-null surface makes the codec render output
     * itself, a null one leaves output in buffers for the listener.
     */
    public void setSurface(Surface surface) {
        try {
            if (!configured) {
                if (surface != null) {
                    surfaceAttached = true;
                } else {
                    surfaceAttached = false;
                }
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                // Width and height are fixed at 1280x720 here, whatever the stream carries.
                format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
                codec.configure(format, surface, null, 0);
                codec.start();
                configured = true;
                inputBuffers = codec.getInputBuffers();
                outputBuffers = codec.getOutputBuffers();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any step before configured was set threw, a half-built codec is released and
            // nulled so isClosed() reports true.
            if (!configured && codec != null) {
                codec.release();
                codec = null;
            }
        }
    }

    @Override
    public void decode(EncodedPacket frame) {
        if (frame != null) {
            // Packets whose frame number is -1 are dropped without touching the codec; a null
            // frame is ignored too.
            if (frame.getInfo().getFrameNo() != -1) {
                decodePacket(frame);
            }
        }
    }

    @Override
    public void reset(){
        // Restarting the count means the next 15 decoded frames are withheld again and the 16th
        // fires onFirstFrame once more.
        framesAfterFormat = 0;
    }

    @Override
    public boolean isClosed() {
        return codec == null;
    }

    private int inputCount = 0;
    private int outputCount = 0;

    @Override
    public void setFrameListener(DecodeCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when a real output buffer index (0 or more) was dequeued in this call;
     * that buffer may belong to an earlier packet, since output lags input.
     */
    private boolean decodePacket(EncodedPacket frame) {
        PacketInfo packetInfo = frame.getInfo();
        byte[] data = frame.getData();
        boolean decoded = false;
        if (configured && codec!=null) {
            // A zero timeout never blocks; when no input buffer is free the index is negative and
            // this packet's data is not queued, but output is still polled below.
            int inputBufferIndex = dequeueInput(0);
            if (inputBufferIndex >= 0) {
                inputCount++;
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // The whole packet must fit in the codec's buffer; a larger packet makes put throw
                // BufferOverflowException, which is not caught here.
                inputBuffer.put(data, 0, data.length);
                if (configured && codec != null) {
                    codec.queueInputBuffer(inputBufferIndex, 0, data.length, packetInfo.getPts(), 0);
                } else {
                    Log.e(logTag, "queueInputBuffer mCodec is NULL");
                    return decoded;
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            if (configured && codec != null) {
                outputBuffers = codec.getOutputBuffers();
                // Polled once with zero timeout; outputCount rises on every poll, including the
                // negative status codes below.
                int bufferIndex = codec.dequeueOutputBuffer(info, 0);
                outputCount++;
                switch (bufferIndex) {
                    // -3 is MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: the cached array is refreshed
                    // so later indexes point into the new buffers.
                    case -3:
                        outputBuffers = codec.getOutputBuffers();
                        buffersChanged = true;
                        Log.i(logTag, "INFO_OUTPUT_BUFFERS_CHANGED");
                        if (!configured || codec == null) {
                            Log.e(logTag, "getOutputBuffers mCodec is NULL");
                            return decoded;
                        }
                        break;
                    // -2 is INFO_OUTPUT_FORMAT_CHANGED. Only in buffer mode is the color format
                    // read, the parser switched and the withheld-frame count restarted, since only
                    // that mode sets colorFormatKnown and so only it delivers frames to the
                    // listener.
                    case -2:
                        if (configured && codec != null) {
                            if (!surfaceAttached) {
                                MediaFormat newFormat = codec.getOutputFormat();
                                if (newFormat != null) {
                                    colorFormatKnown = true;
                                    //解码格式改变之后会出现马赛克,延迟15帧之后再解码使用
                                    framesAfterFormat = 0;
                                    colorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                                    selectStrategy(colorFormat);
                                    Log.i(logTag, "colorFormat = " + colorFormat);
                                }
                            }
                        } else {
                            Log.e(logTag, "getOutputFormat mCodec is NULL");
                            return decoded;
                        }
                        break;
                    // -1 is INFO_TRY_AGAIN_LATER, meaning no output was ready within the zero
                    // timeout; the code logs it as a failure and notifies the listener. When the
                    // current packet has frame type 73, keyFrameSeen is cleared and its frame
                    // number kept in errorFrameIndex.
                    case -1:
                        Log.e(logTag, "解码失败 : " + bufferIndex + ",frame = " + frame);
                        if (frame.getInfo().getFrameType() == 73) {
                            keyFrameSeen = false;
                            errorFrameIndex = frame.getInfo().getFrameNo();
                        }
                        if (this.listener != null) {
                            this.listener.onDecodeFailed();
                        }
                        break;
                    default:
                        // A decoded buffer: once the color format is known, framesAfterFormat
                        // counts it. Example: after a format change counts 1 to 15 pass silently,
                        // at 16 onFirstFrame and then onFrame run, and from 17 on only onFrame
                        // runs.
                        ByteBuffer outputBuffer = outputBuffers[bufferIndex];
                        if (frame.getInfo().getFrameType() == 73) {
                            keyFrameSeen = true;
                        }
                        if (colorFormatKnown) {
                            framesAfterFormat++;
                            if (framesAfterFormat > 15) {
                                if (listener != null) {
                                    if (framesAfterFormat == 16) {
                                        listener.onFirstFrame();
                                    }
                                    Log.e(logTag, "解码成功，bufferIndex:" + bufferIndex + ",frame = " + frame);
                                    // The listener must finish with the buffer before returning,
                                    // because it is released back to the codec right after this
                                    // call.
                                    listener.onFrame(strategy, outputBuffer);
                                }
                            }
                        }
                        if (configured && codec != null) {
                            try {
                                // Passing true renders the buffer to the attached surface; false
                                // just hands it back to the codec.
                                if (surfaceAttached) {
                                    Log.e(logTag, "默认渲染 :" + bufferIndex);
                                    codec.releaseOutputBuffer(bufferIndex, true);
                                } else {
                                    codec.releaseOutputBuffer(bufferIndex, false);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(logTag, "releaseOutputBuffer mCodec is NULL");
                            return decoded;
                        }
                        break;
                }
                // Status codes are negative, so only a real buffer counts as decoded.
                if (bufferIndex >= 0) {
                    decoded = true;
                }
            } else {
                Log.e(logTag, "dequeueOutputBuffer mCodec is NULL");
            }
        } else {
            Log.e(logTag, "dequeueInputBuffer mCodec is NULL");
        }
        return decoded;
    }

    /**
     * Maps the color format code reported by the codec to a parser; any unlisted code falls back
     * to YV12Parser.
     */
    private void selectStrategy(int colorFormat) {
        switch (colorFormat) {
            case 19:
                strategy = new I420Parser();
                break;
            case 21:
            case 2141391876:
                strategy = new NV12Parser();
                break;
            case 20:
                strategy = new YV12Parser();
                break;
            case 39:
                strategy = new NV21Parser();
                break;
            default:
                strategy = new YV12Parser();
                break;
        }
    }

    /**
     * Returns the codec's input index, or -1 when dequeueInputBuffer throws; a null codec also
     * lands here as a caught NullPointerException.
     */
    public int dequeueInput(int timeout) {
        int result = -1;
        try {
            result = codec.dequeueInputBuffer(timeout);
        } catch (Exception e) {
            Log.e(this.logTag, "Cannot dequeue Input buffer " + e.toString());
            // Each failure writes the exception message to a new file under external storage,
            // named by the current time in milliseconds.
            File f = new File(Environment.getExternalStorageDirectory() + "/Zenvonix/play/log/" + System.currentTimeMillis() + "_play_decode.log");
            FileWriter writer = new FileWriter(f);
            String msg = String.valueOf(e.getMessage());
            writer.writeWithRotation(msg.getBytes());
        }
        return result;
    }
}
