package com.zenvonix.cblib.mirror.v21.callback;

/**
 * The overloads differ only in the type of their fourth parameter.
 */
public interface FrameCallback{
    void onFrame(int length, int width, int height);
    void onFrame(int type, int width, int height, int format);
    void onFrame(int len, int width, int height, byte[] buffer);
}
