/*
 * Records 16-bit stereo microphone audio at 44100 Hz on a background thread and decodes signal
 * packets from it. Each run of positive samples is measured and mapped to a code by LevelMapper.
 * Runs of equal 0/1 codes are turned into bits by PatternCodec and appended to pattern, and an end
 * code hands the whole pattern to PatternCodec.parse. Subclasses implement start and stop with
 * startAnalysisThread, setArmed and stopAnalysisThread. While armed, a parsed packet reports
 * success through the StateListener, and 10 s without one reports failure and pauses reading until
 * resume.
 */
package com.zenvonix.cblib.audio.analysis;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zenvonix.cblib.audio.pattern.AnalysisResult2;
import com.zenvonix.cblib.audio.pattern.LevelMapper;
import com.zenvonix.cblib.audio.pattern.PatternCodec;
import com.zenvonix.cblib.common.callback.StateListener;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.FitFrequencyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;

/**
 * 音频分析与转换工具
 */
public abstract class AudioAnalyzer
{
    private static final String TAG = AudioAnalyzer.class.getSimpleName();

    /**
     * Shared monitor that the subclasses use to guard the double-checked creation of their
     * singletons.
     */
    protected static Object lock = new Object();

    private StateListener callback;

    /**
     * The thread that owns the read loop. The loop and its inner sample loop continue only while
     * this still refers to the current thread, so setting it to null or replacing it ends an older
     * thread.
     */
    private volatile AnalysisThread analysisThread = null;

    /**
     * Time at which setArmed(true) was last called; the 10 s window counts from here.
     */
    private volatile long armedTime;

    /**
     * 待分析标志：false-不分析，true-分析
     */
    private boolean armed = false;

    /**
     * 运行标志：false-停止，true-运行
     */
    private volatile boolean running = false;

    /**
     * 分析找到了完整的信号包标志
     */
    private boolean resultFound;

    /**
     * 信号包录入标志：false-未录入，true-录入中
     */
    private boolean inSignal = false;

    /**
     * 已通报标志：false-未通报，true-已通报
     */
    private boolean reported = false;

    /**
     * 分析暂停标志：false-正在分析，true-暂停分析
     */
    private volatile boolean paused = false;

    /**
     * 信号包缓存
     */
    private int[] pattern;

    /**
     * Number of consecutive positive samples in the current high level; it becomes a code when a
     * non-positive sample follows.
     */
    private int highCount = 0;

    /**
     * Length of the current run of equal 0/1 codes; handleCode converts and clears it only when
     * the run is longer than two.
     */
    private int codeCount = 0;

    /**
     * Previous 0/1 code. -3 is never returned by LevelMapper, so the first code always counts as a
     * change.
     */
    private int lastCode = -3;

    /**
     * Volume saved by a subclass's start and restored by its stop.
     */
    protected int savedState;

    /**
     * High and low byte of the last reported 24-bit value.
     */
    private int rangeStart, rangeEnd;

    /**
     * 设置分析结果回调
     *
     * @param listener
     */
    public void setCallback(StateListener listener) {
        callback = listener;
    }

    /**
     * 清除分析结果回调
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * 开始音频分析
     */
    public abstract void start();

    /**
     * 停止音频分析
     */
    public abstract void stop();

    /**
     * 音频分析主程序
     */
    private void runAnalysis() {
        LogUtils.info("SkinTouchDataMsg", "analysisAudioData");
        // 设置录音用缓存
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // The byte buffer allocated after a successful start uses the same minimum size, and each
        // read asks for that many bytes.
        AudioRecord audioRecorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        // A failed start is logged, the recorder is released and the thread ends.
        try {
            audioRecorder.startRecording();
        } catch (IllegalStateException e) {
            LogUtils.logError(TAG, e.toString());
            audioRecorder.release();
            return;
        }
        byte[] buff = new byte[bufferSize];
        // 连续检测值为0的次数
        int timeoutCount = 0;
        // Logged once per thread start; the 10 s window below counts from setArmed.
        long currentVerifyTime = System.currentTimeMillis();
        LogUtils.info(TAG, "currentVerifyTime " + currentVerifyTime);
        // 分辨并解码读取的音频数据，识别出信号包，传递新的音频分析结果
        AnalysisResult2 newResult = null;
        // Ends when running is cleared or another thread is registered; the recorder is then
        // stopped and released.
        while (running && analysisThread == Thread.currentThread()) {
            // reset sets paused from inside this loop, so after a timeout the thread spins here
            // without reading until resume clears it.
            if (paused)
                // 暂停循环空转，等待运行
                continue;
            int bufferReadResult = audioRecorder.read(buff, 0, bufferSize);
            if (bufferReadResult > 0) {
                // j advances by 2 and the byte offset is j*2, so one 16-bit sample is taken every
                // 4 bytes, the first channel of each stereo frame. Keeping j below half the bytes
                // read keeps both bytes of each sample inside the data read.
                for (int j = 0; j < bufferReadResult / 2 && analysisThread == Thread.currentThread(); j += 2) {
                    long currentTime = System.currentTimeMillis();
                    // 待分析时超过10s视为超时
                    if (armed) {
                        // Checked on every sample. newResult is set at most once per thread run,
                        // so after the first packet a later timeout only disarms without reporting
                        // failure.
                        if ((currentTime - armedTime) > 10 * 1000) {
                            // 超时未取到新的音频分析结果：分析转停止
                            if (newResult == null) {
                                // The failure path runs only with a callback set. Its reset also
                                // sets paused, so reading stops until resume, while armed is
                                // cleared either way.
                                if (callback != null) {
                                    resultFound = false;
                                    callback.setEnabled(resultFound);
                                    FitFrequencyUtils.setFitFrequency(0);
                                    reset();
                                }
                            }
                            armed = false;
                        }
                    }
                    // 第j步采样的字节下标
                    int acceptedStart = j * 2;
                    // 第j步采样值
                    int acceptedValue = (((int) (buff[acceptedStart + 1]) << 8) | (buff[acceptedStart] & 0x00ff));
                    // Little-endian sample: the cast keeps the high byte's sign and the mask keeps
                    // the low byte at 0..255. Bytes 0x30, 0xD8 give -40<<8 | 48 = -10192, below
                    // -10000, so recording of a packet starts.
                    if (!inSignal && acceptedValue < -10000) {
                        // 采样到一个低于门限值的负值时视为录入有效信号，否则表示无信号或错误信号，循环空转
                        inSignal = true;
                    }
                    if (inSignal) {
                        // 在录入过程中
                        if (acceptedValue > 0) {
                            // 当前采样为正值表示信号为高电平
                            highCount++;
                        } else if (highCount > 0) {
                            // 高度计数非0，但当前采样为非正值，表示当前已录入一段完整的高电平
                            int levelCode = new LevelMapper(highCount).toCode();// 高电平的长度转化为编码
                            // LevelMapper gives 0 for 9..13 samples, 1 for 14..27, 2 for 28..29,
                            // -1 for 30 or more and -2 below 9. Codes 2 and -2 are dropped here
                            // but still end the level. Example: highCount 20 gives 20/14 = 1.
                            if (levelCode == 0 || levelCode == 1) {
                                // 0/1编码：处理并计数，其余编码不计入
                                handleCode(levelCode);
                                // Updated only after handleCode, which compares the new code with
                                // the previous run and converts that run's count.
                                codeCount++;
                                lastCode = levelCode;
                            } else if (levelCode == -1) {
                                // -1编码表示帧结束符，处理前面的所有编码
                                // 发现了完整的包，退出录入
                                inSignal = false;
                                // The end code always differs from lastCode, so this flushes the
                                // final run into pattern before parsing.
                                handleCode(levelCode);
                                // 尝试直接取分析结果
                                AnalysisResult2 result = PatternCodec.parse(pattern);

                                // parse returns null for a null pattern or any length other than
                                // 104 or 24. A failed parse still discards the pattern below.
                                if (result != null) {
                                    // Success is reported only when armed with a callback set. It
                                    // disarms, so later packets in the same window are not
                                    // reported again, and newResult keeps the timeout from
                                    // reporting failure.
                                    if (armed) {
                                        // 待分析标识启用时，通报已找到结果，取消待分析标志
                                        if (callback != null) {
                                            resultFound = true;
                                            callback.setEnabled(resultFound);
                                            // Writes the current fit frequency back unchanged,
                                            // whereas the timeout path sets it to 0.
                                            FitFrequencyUtils.setFitFrequency(FitFrequencyUtils.getFitFrequency());
                                            armed = false;
                                            newResult = result;
                                        }
                                    }
                                }

                                // 完成一次包解码后，传递检测状态
                                if (result != null) {
                                    if (result.kind == 2) {
                                        // Kind 2 values are passed on only while a listener is set
                                        // and reports itself not enabled.
                                        if (callback != null && !callback.isEnabled()) {
                                            int value = result.decodeValue();
                                            if (value > 0) {
                                                // 检测值非0：未通报过时发出通报
                                                if (!reported) {
                                                    // reported is cleared only by a zero value, not by
                                                    // reset or stopAnalysisThread, so a repeated
                                                    // non-zero value is reported once.
                                                    reported = true;
                                                    // The right code is the high byte (water), the
                                                    // left code the low byte (oil).
                                                    rangeStart = value >> 8;
                                                    // Example: value 0x0201 splits into rangeStart 2 and
                                                    // rangeEnd 1.
                                                    rangeEnd = value & 0xFF;
                                                    callback.onSizeChanged(rangeStart, rangeEnd);
                                                    // timeoutCount counts consecutive zero values and is
                                                    // cleared only by a report.
                                                    timeoutCount = 0;
                                                    LogUtils.info(TAG, "analyer result:" + value);
                                                }
                                            } else {
                                                // 检测值为0：取消已通报标志并计数
                                                reported = false;
                                                timeoutCount++;
                                                // 连续150次时输出暂停日志
                                                if (timeoutCount == 150) {
                                                    Log.i(TAG, "analyer pause");
                                                }
                                            }
                                        }
                                    }
                                }
                                // 复位信号包缓存
                                pattern = null;
                            }
                            // Reached for every non-positive sample that ends a high level,
                            // whatever its code, so the next level counts from zero.
                            highCount = 0;
                        }
                    }
                }
            }
        }
        LogUtils.info(TAG, "analysis end!!!!");
        audioRecorder.stop();
        audioRecorder.release();
    }

    /**
     * 停止分析
     */
    protected void stopAnalysisThread() {
        // The running loop sees running false or a different analysisThread and exits, then stops
        // and releases the recorder. paused is left as it is, and resume starts a new thread
        // because analysisThread is now null.
        resultFound = false;
        running = false;
        inSignal = false;
        highCount = 0;
        codeCount = 0;
        lastCode = -3;
        pattern = null;
        analysisThread = null;
        LogUtils.info(TAG, "stopAnalysisThread");
    }

    /**
     * Drops any partly recorded packet and pauses the loop. armed, reported and the thread are
     * kept, so analysis continues only after resume.
     */
    public void reset() {
        inSignal = false;
        highCount = 0;
        codeCount = 0;
        lastCode = -3;
        pattern = null;
        paused = true;
    }

    /**
     * Arming restarts the 10 s window, and disarming leaves armedTime unchanged.
     */
    public void setArmed(boolean enabled) {
        if (enabled) {
            armedTime = System.currentTimeMillis();
        }
        armed = enabled;
    }

    /**
     * 开始分析
     */
    protected void startAnalysisThread() {
        // 启动后台音频分析
        LogUtils.info(getClass().getCanonicalName(), "mIsRunning=" + running + "," + paused);
        // Guarded by running, so calling again while a thread runs starts nothing. paused is
        // cleared so the new thread reads at once.
        if (!running) {
            paused = false;
            running = true;
            analysisThread = new AnalysisThread();
            analysisThread.start();
            LogUtils.info(getClass().getSimpleName(), "startAnalysisThread");
        }
    }

    /**
     * Continues a paused analysis, and starts the thread again when none is alive (after
     * stopAnalysisThread).
     */
    public void resume() {
        paused = false;
        if (analysisThread == null) {
            startAnalysisThread();
        }
    }

    public boolean isResultFound() {
        return resultFound;
    }

    /**
     * 编码处理
     *
     * @param code
     */
    private void handleCode(int code) {
        // A run is converted only when the code changes and the run is longer than two codes. A
        // run of one or two is neither converted nor cleared on a change, so its count is added to
        // the next run. Example: five 1s then a 0 gives PatternCodec(5, 1): 5/3 = 1, plus 1 for
        // remainder 2, so two 1 bits are appended.
        if (code != lastCode) {
            // 编码变化时，进行编码转码
            if (codeCount > 2) {
                PatternCodec codec = null;
                if (lastCode == 0) {
                    codec = new PatternCodec(codeCount, 0);
                } else if (lastCode == 1) {
                    codec = new PatternCodec(codeCount, 1);
                }
                // codec stays null while lastCode is the -3 start value. Three 0 codes give
                // bitCount 0, for which createBits would return null, so such a run is dropped.
                if (codec != null && codec.bitCount() > 0) {
                    // 转出的位数大于0时，编码转码，并拼入信号包缓存
                    int[] patternBits = codec.createBits();
                    if (pattern == null) {
                        pattern = patternBits;
                    } else {
                        pattern = AppUtil.concatArrays(pattern, patternBits);
                    }
                }
                codeCount = 0;
            }
        }
    }

    /**
     * 分析线程
     */
    class AnalysisThread extends Thread {
        /**
         * analysisThread is assigned this object before start, so the loop's identity checks pass
         * on this thread.
         */
        @Override
        public void run() {
            runAnalysis();
        }
    }
}
