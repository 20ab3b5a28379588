/*
 * Fetches the audio and vibrator system services lazily from the app context, keeps them in static
 * fields, and offers headset, volume and vibration helpers. Every volume call acts on the music
 * stream.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * 声音、振动等工具类
 */
public class AudioVibrateUtil {
    private static AudioManager audioManager;
    private static Vibrator vibrator;
    private static long[] vibratePattern = new long[]{100, 400, 100, 400};

    public static AudioManager getAudioManager(){
        if(audioManager==null){
            // Created once on first use; the second null check inside the class lock stops two
            // threads from both fetching the service.
            synchronized (AudioVibrateUtil.class){
                if(audioManager==null){
                    audioManager=(AudioManager) AppUtils2.getContext().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }

    //判断耳机是否插入
    public static boolean isWiredHeadsetOn() {
        return  getAudioManager().isWiredHeadsetOn();
    }

    /**
     * 设置媒体音量
     * @param vol
     */
    public static void setVolume(int vol){
        // vol is expected to lie between 0 and getStreamMaxVolume for the music stream;
        // setMaxVolume and mute pass those two bounds.
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 设置最大音量
     */
    public static void setMaxVolume(){
        int max=getAudioManager().getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        setVolume(max);
    }

    /**
     * 静音
     */
    public static void mute(){
        setVolume(0);
    }

    /**
     * 获取音量
     */
    public static int getVolume(){
        int vol= getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        return  vol;
    }


    /**
     * 手机振动300毫秒
     */
    public static void vibrate() {

        // Fetched lazily on the first call. Each call vibrates once for a fixed 300 ms.
        if(vibrator==null){
            vibrator = (Vibrator) AppUtils2.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(300);
    }

}
