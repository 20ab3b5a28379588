/*
 * Keeps one process-wide mirror engine in static fields and applies global storage and logging
 * settings. applyConfig points FileUtils, LogUtils, SdkConfig and Logger at the config's home
 * directory and at the chosen log level. initFirstEngine and initSecondEngine create the engine of
 * their own generation, first closing and dropping an engine of the other generation, and they
 * record the series version. getEngine returns whatever engine the last init left.
 */
package com.zenvonix.cblib.mirror.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.flags.DebugFlags;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v20.sdk.config.SdkConfig;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.File;

/**
 * 镜子配置管理：
 * <p>
 * 用来设置启动镜子所需的信息，业务的存储路径、扩展标签等
 *
 */
public class MirrorManager {

    private static MirrorEngine engine;
    private static MirrorManager instance;
    private static AiDirectSeriesVersion seriesVersion;
    // Double检测锁的锁对象。
    private static Object lock = new Object();

    /**
     * 应用全局配置：存储路径、日志级别和调试标志
     */
    public static void applyConfig(Context context, MirrorConfig config, boolean debugMode) {
        // A null config falls back to a home directory named camera under external storage.
        if (config == null) {
            config = defaultConfig();
        }
        // Set before the two FileUtils.getLogDir() reads below.
        FileUtils.setBaseDir(config.getHomeDir().toString());

        // debugMode true gives Log.DEBUG and false gives Log.ERROR; Logger below uses the same
        // choice.
        LogUtils.setLogLevel(debugMode ? Log.DEBUG : Log.ERROR);
        LogUtils.setLogDir(FileUtils.getLogDir());

        SdkConfig.init(context, 0, "", 0);

        Logger.setLevel(debugMode ? Log.DEBUG : Log.ERROR);
        Logger.setTag(FileUtils.getLogDir());
        DebugFlags.enabled = debugMode;
    }

    public static MirrorEngine initSecondEngine(Context context, MirrorConfig config) {
        // A first-generation engine is closed and dropped so the null check below builds a
        // second-generation one. An existing second-generation engine is kept, and the new config
        // is then ignored.
        if ((engine != null) && (engine instanceof MirrorController)) {
            engine.close();
            engine = null;
        }
        if (engine == null) {
            synchronized (lock) {
                if (engine == null) {
                    engine = new MirrorEngineSecond(context, configOrDefault(config));
                }
            }
        }
        // Set on every call, also when the existing engine was reused.
        seriesVersion = AiDirectSeriesVersion.AiDirectVersionOfSecond;
        return engine;
    }

    public static MirrorEngine initFirstEngine(Context context, MirrorConfig config) {
        if ((engine != null) && (engine instanceof MirrorEngineSecond)) {
            engine.close();
            engine = null;
        }
        if (engine == null) {
            synchronized (lock) {
                if (engine == null) {
                    engine = new MirrorController(context, configOrDefault(config));
                }
            }
        }
        seriesVersion = AiDirectSeriesVersion.AiDirectVersionOfFirst;
        return engine;
    }

    public MirrorEngine getEngine(AiDirectSeriesVersion seriesVersion) {
        return engine;
    }

    private static MirrorConfig defaultConfig() {
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/AcmeMirror/";
        File containerDir = new File(path, "camera");
        return MirrorConfig.builder()
                .setHomeDir(containerDir)
                .setTag("")
                .build();
    }

    private static MirrorConfig configOrDefault(MirrorConfig config) {
        if (config == null) {
            config = defaultConfig();
        }
        return config;
    }

    /**
     * Created lazily; the instance has no fields of its own, because all state is static.
     */
    public static MirrorManager getInstance() {
        if (instance == null) {
            synchronized (MirrorManager.class) {
                if (instance == null) {
                    instance = new MirrorManager();
                }
            }
        }
        return instance;
    }
}
