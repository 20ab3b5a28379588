/*
 * Plays a continuous full-scale cosine tone at maximum volume while the shared AudioAnalyzer loop
 * records and decodes the microphone. runAnalysis creates the single instance and registers it as
 * both the default and the primary service. start saves the volume, raises it to the maximum, arms
 * the analyzer and starts the analysis and player threads. stop restores the volume and ends both
 * threads.
 */
package com.zenvonix.cblib.audio.analysis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;

/**
 * ToneAnalyzer：播放余弦音频，同时分析录音输入
 */
public class ToneAnalyzer extends AudioAnalyzer {

    private static final String TAG2 = ToneAnalyzer.class.getSimpleName();

    /**
     * Created once by runAnalysis under the shared lock.
     */
    private static ToneAnalyzer instance;

    /**
     * TonePlayer 播放连续的余弦音频数据
     */
    static class TonePlayer {

        /**
         * The tone loop runs only while this refers to its own thread, so stopPlayback ends it by
         * setting this to null.
         */
        private volatile PlayThread playThread;

        /**
         * 播放状态
         */
        private volatile boolean playing = false;

        private static TonePlayer instance = null;

        private TonePlayer() {
        }

        public static TonePlayer getInstance() {
            if (instance == null) {
                instance = new TonePlayer();
            }
            return instance;
        }

        public void startPlayback() {
            if (!playing) {
                playing = true;
                playThread = new PlayThread();
                playThread.start();
            }
        }

        public void stopPlayback() {
            playing = false;
            playThread = null;
        }

        class PlayThread extends Thread {
            @Override
            public void run() {
                playTone();
            }
        }

        /**
         * playTone 播放余弦音频
         */
        protected void playTone() {
            // Number of samples generated and written per pass; the track itself is created with
            // the platform's minimum buffer size.
            int BUFFSIZE = 1024;
            int samplerate = 44100;

            // 每个采样点的相位增量
            float phaseStep = 2.991993F;
            int bufferSize = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // 初始化AudioTrack;
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    samplerate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);

            // 开始播放
            audioTrack.play();
            // 生成音频波形
            short[] samples = new short[BUFFSIZE];
            float[] data = new float[BUFFSIZE];

            // Kept across buffers, so consecutive writes join without a jump in the waveform.
            float phase = 0;        // 起始相位
            while (playing && Thread.currentThread() == playThread) {
                for (int i = 0; i < BUFFSIZE; i++) {
                    // cos gives -1..1, and the product with 32767 is truncated toward zero when
                    // cast to short.
                    data[i] = (float) Math.cos(phase);
                    samples[i] = (short) (data[i] * Short.MAX_VALUE); // 幅值范围 -32767 ~ +32767
                    phase += phaseStep;
                    // Wrapping by 2π keeps the float phase small so its precision does not decay
                    // over long playback. The step is below 2π, so one subtraction is enough.
                    if (phase > (float) (2 * Math.PI)) {
                        phase -= (float) (2 * Math.PI);
                    }
                }
                // Checked again so that a stop request made while the buffer was filled skips the
                // last write. write blocks in stream mode, which paces the loop.
                if (playing && Thread.currentThread() == playThread) {
                    audioTrack.write(samples, 0, BUFFSIZE);
                }
            }
            audioTrack.stop();
            audioTrack.release();
        }
    }

    /**
     * 私有构造，取消public初始化方法
     */
    private ToneAnalyzer() {
    }

    /**
     * 创建单例并注册
     */
    public static void runAnalysis() {
        // Double-checked creation under the shared lock. Both registrations run on every call.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ToneAnalyzer();
                }
            }
        }
        ServiceLocator.ServiceHolder.setDefaultService(instance);
        ServiceLocator.ServiceHolder.setPrimaryService(instance);
    }

    @Override
    public void start() {
        // Read before raising the volume so stop can put the original level back.
        savedState = AudioVibrateUtil.getVolume();
        AudioVibrateUtil.setMaxVolume();
        setArmed(true);
        startAnalysisThread();
        TonePlayer.getInstance().startPlayback();
    }

    @Override
    public void stop() {
        AudioVibrateUtil.setVolume(savedState);
        stopAnalysisThread();
        TonePlayer.getInstance().stopPlayback();
    }
}
