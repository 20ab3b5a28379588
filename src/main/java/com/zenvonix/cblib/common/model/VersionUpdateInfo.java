package com.zenvonix.cblib.common.model;

/**
 * Result of the app update check: whether a newer APK exists, whether the user declined it,
 * what it brings and where to get it.
 */
public class VersionUpdateInfo {
    public boolean isVersionUpgrade;
    public boolean isCancelUpgrade;
    public String upgradeContent;
    public String apkUrl;

    public VersionUpdateInfo() {
    }

    public VersionUpdateInfo(boolean isVersionUpgrade, boolean isCancelUpgrade, String upgradeContent, String apkUrl) {
        this.isVersionUpgrade = isVersionUpgrade;
        this.isCancelUpgrade = isCancelUpgrade;
        this.upgradeContent = upgradeContent;
        this.apkUrl = apkUrl;
    }
}
