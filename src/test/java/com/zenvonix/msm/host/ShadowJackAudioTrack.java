package com.zenvonix.msm.host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's part: the speaker line of the headset jack. Robolectric's AudioTrack shadow takes no
 * 16-bit sample arrays; here a write of them plays in real time and, when it is not silence, powers
 * what is plugged into the jack ({@link ShadowJackAudioRecord}).
 */
@Implements(AudioTrack.class)
public class ShadowJackAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        for (int i = offset; i < offset + size; i++) {
            if (data[i] != 0) {
                ShadowJackAudioRecord.toneHeard();
                break;
            }
        }
        if (blocking) {
            try {
                Thread.sleep(size / track.getChannelCount() * 1000L / track.getSampleRate());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }
}
