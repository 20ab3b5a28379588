package com.zenvonix.cblib.mirror.v21.enums;

/**
 * 视频解码方式: FFMPEG (native) or else MediaCodec (H264Decoder).
 */
public enum CBRenderType {
    CBRenderTypeFFMPEG,
    CBRenderTypeMediaCodec
}
