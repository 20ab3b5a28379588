/*
 * Holds the settings for starting the mirror. Build them through the nested Builder: build hands
 * the builder to the private constructor, which copies each field once, so later setter calls on
 * the same builder don't change a config already built. Of the stored fields, only the home
 * directory is read back, through getHomeDir.
 */
package com.zenvonix.cblib.mirror.api;

import java.io.File;

/**
 * 镜子配置信息：
 * <p>
 * 用来设置启动镜子所需的信息：业务的存储路径、扩展标签等
 *
 */
public class MirrorConfig {

    private final String name;
    private final File homeDir;
    private final String tag;
    private final File tempDir;


    private MirrorConfig(Builder builder) {
        name = builder.name;
        homeDir = builder.homeDir;
        tag = builder.tag;
        tempDir = builder.tempDir;
    }

    /**
     * 返回根目录，未设置时抛出异常
     */
    public File getHomeDir() {
        // The check runs when the field is read, not when the config is built, so a config built
        // without setHomeDir only fails when something such as MirrorManager.applyConfig reads it.
        if (homeDir == null) {
            throw new IllegalArgumentException("homeDir can not be null");
        }
        return homeDir;
    }


    public static Builder builder() {
        return new Builder();
    }


    public static class Builder {
        private String name;
        private File homeDir;
        private File tempDir;
        private String tag;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setHomeDir(File dir) {
            this.homeDir = dir;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public MirrorConfig build() {
            return new MirrorConfig(this);
        }
    }
}
