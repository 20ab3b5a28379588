package com.zenvonix.msm.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * The host's part: the microphone line of the headset jack. Robolectric's own AudioRecord shadow
 * sizes the minimum buffer without the channel count (22050 bytes for 44.1 kHz stereo 16-bit, not a
 * whole number of frames, so new AudioRecord throws) and records silence. Here the minimum buffer
 * holds a quarter second of whole frames, and a read returns, in real time, what a mizi tester in
 * the jack sends back while the phone's tone powers it ({@link ShadowJackAudioTrack}): as 24-bit
 * packets of pulses, first for three seconds the 0 reading of a tester in the air, then its reading
 * over and over once it is pressed to the skin. With no tester, or no tone, the line is silent.
 */
@Implements(AudioRecord.class)
public class ShadowJackAudioRecord {

    private static final short HIGH = 20000;
    private static final short LOW = -20000;

    /** The plugged tester's signal, one packet and a pause; null when nothing is plugged. */
    private static volatile short[] packet;
    /** The signal of the tester in the air (reading 0), and how many powered frames it is still sent. */
    private static final short[] AIR = signal(0, 0);
    private static volatile int airFrames;
    private static volatile long toneHeardAt;

    @RealObject
    private AudioRecord record;

    private int position;

    /**
     * Plugs a mizi tester that measures the given water and oil into the jack: the headset is in
     * (AudioManager and the sticky HEADSET_PLUG broadcast), and the tester answers the tone.
     */
    public static void plugMizi(int water, int oil) {
        airFrames = 3 * 44100;
        packet = signal(water, oil);
        headset(1);
    }

    private static short[] signal(int water, int oil) {
        // 24-bit packet: 6-bit tag, left code (oil) and right code (water) low bit first, 2 more bits
        StringBuilder bits = new StringBuilder("101010");
        for (int i = 0; i < 8; i++) {
            bits.append((oil >> i) & 1);
        }
        for (int i = 0; i < 8; i++) {
            bits.append((water >> i) & 1);
        }
        bits.append("00");
        short[] signal = new short[4000];
        int n = level(signal, 0, LOW, 4);
        for (int i = 0; i < bits.length(); i++) {
            boolean one = bits.charAt(i) == '1';
            // a 1 bit is three long pulses, a 0 bit seven short ones; a very long pulse ends the packet
            for (int p = 0; p < (one ? 3 : 7); p++) {
                n = level(signal, n, HIGH, one ? 20 : 11);
                n = level(signal, n, LOW, 4);
            }
        }
        n = level(signal, n, HIGH, 40);
        level(signal, n, LOW, 4);
        return signal;
    }

    /** Pulls the tester out of the jack. */
    public static void unplug() {
        packet = null;
        headset(0);
    }

    private static void headset(int state) {
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(state == 1);
        app.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    private static int level(short[] signal, int from, short value, int count) {
        for (int i = 0; i < count; i++) {
            signal[from + i] = value;
        }
        return from + count;
    }

    static void toneHeard() {
        toneHeardAt = System.currentTimeMillis();
    }

    @Resetter
    public static void reset() {
        packet = null;
        toneHeardAt = 0;
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 4 * channelCount * AudioFormat.getBytesPerSample(audioFormat);
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
        int sampleBytes = AudioFormat.getBytesPerSample(record.getAudioFormat());
        int frameBytes = record.getChannelCount() * sampleBytes;
        short[] signal = packet;
        boolean powered = signal != null && System.currentTimeMillis() - toneHeardAt < 500;
        for (int f = 0; f < size / frameBytes; f++) {
            short sample = 0;
            if (powered) {
                sample = (airFrames > 0 ? AIR : signal)[position++ % signal.length];
                airFrames = Math.max(0, airFrames - 1);
            }
            for (int b = offset + f * frameBytes; b < offset + (f + 1) * frameBytes; b += sampleBytes) {
                data[b] = (byte) sample;
                data[b + 1] = (byte) (sample >> 8);
            }
        }
        if (blocking) {
            try {
                Thread.sleep(size / frameBytes * 1000L / record.getSampleRate());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }
}
