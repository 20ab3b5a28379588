/*
 * Mutes the device and keeps a stream of zero-valued samples playing while the shared
 * AudioAnalyzer loop records and decodes the microphone. runAnalysis creates the single instance
 * and registers it as the secondary service. start saves the volume, mutes, arms the analyzer and
 * starts both the analysis and the player threads, and stop restores the volume and ends both.
 */
package com.zenvonix.cblib.audio.analysis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;

/**
 * 静默模式音频分析
 */
public class SilentAnalyzer extends AudioAnalyzer
{

    private static final String TAG3 = SilentAnalyzer.class.getSimpleName();

    /**
     * Created once by runAnalysis under the shared lock.
     */
    private static SilentAnalyzer instance;

    /**
     * 启动静默播放
     */
    static class SilencePlayer
    {

        /**
         * The playback loop runs only while this refers to its own thread, so stopPlayback ends it
         * by setting this to null.
         */
        private volatile ApplyThread playThread;

        /**
         * 静默启动播放标识
         */
        private volatile boolean playing = false;

        private static SilencePlayer instance = null;

        private SilencePlayer()
        {
        }

        /**
         * Created lazily on first use, without locking.
         */
        public static SilencePlayer getInstance()
        {
            if (instance == null)
            {
                instance = new SilencePlayer();
            }
            return instance;
        }

        public void startPlayback()
        {
            // Does nothing while playing, so repeated start calls never add a second player
            // thread.
            if (!playing)
            {
                playing = true;
                playThread = new ApplyThread();
                playThread.start();
            }
        }

        public void stopPlayback()
        {
            playing = false;
            playThread = null;
        }

        /**
         * 播放静默音频
         */
        class ApplyThread extends Thread
        {
            @Override
            public void run()
            {
                LogUtils.info("SkinTouchDataMsg", "startApplyThread");
                playSilence();
                LogUtils.info("SkinTouchDataMsg", "stopApplyThread");
            }
        }

        /**
         * Writes 1024 zero samples at a time to a 44100 Hz mono 16-bit stream until stopped, then
         * stops and releases the track.
         */
        protected void playSilence()
        {
            // 设置播放用缓存
            int bufferSize = AudioTrack.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);

            // 开始播放
            audioTrack.play();
            // 生成静默波形
            short[] samples = new short[1024];

            // In stream mode write blocks until the track takes the data, which paces this loop.
            while (playing && playThread == Thread.currentThread())
            {
                for (int i = 0; i < 1024; i++)
                {
                    samples[i] = 0;
                }
                // Checked again so that a stop request made while the buffer was filled skips the
                // last write.
                if (playing && playThread == Thread.currentThread())
                {
                    audioTrack.write(samples, 0, 1024);
                }
            }

            audioTrack.stop();
            audioTrack.release();
        }
    }

    private SilentAnalyzer()
    {
    }

    /**
     * 创建单例并注册
     */
    public static void runAnalysis()
    {
        // Double-checked creation under the shared lock. Registration runs on every call, not only
        // the first.
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new SilentAnalyzer();
                }
            }
        }
        ServiceLocator.ServiceHolder.setSecondaryService(instance);
    }

    @Override
    public void start()
    {
        // Read before muting so stop can put the original volume back.
        savedState = AudioVibrateUtil.getVolume();
        AudioVibrateUtil.mute();
        setArmed(true);
        startAnalysisThread();
        SilencePlayer.getInstance().startPlayback();
    }

    @Override
    public void stop()
    {
        AudioVibrateUtil.setVolume(savedState);
        stopAnalysisThread();
        SilencePlayer.getInstance().stopPlayback();
    }
}
