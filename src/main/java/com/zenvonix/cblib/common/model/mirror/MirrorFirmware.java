/*
 * Plain bean with private fields, a no-arg constructor and getters and setters, plus one
 * constructor taking every field. Gson fills fields by their names, so they must match the
 * server's JSON keys. Every value is kept exactly as given: createOn and updateOn stay strings,
 * and nothing here parses, compares or checks versions.
 */
package com.zenvonix.cblib.common.model.mirror;

/**
 * Latest mirror firmware as the server sends it (gson) and MIRROR_FIRMWARE stores it.
 */
public class MirrorFirmware {
    private long id;
    private String version;
    private String childVersion;
    private String firmwareUrl;
    private String remark;
    private String remind;
    private int type;
    private int parentId;
    private String createOn;
    private String updateOn;
    /**
     * Defaults to false when the source gives no value.
     */
    private boolean upgradeFlag;
    /**
     * Starts null and is set only through setLocalFilePath or the full constructor.
     */
    private String localFilePath;

    public MirrorFirmware() {
    }

    /**
     * Arguments are stored in field order. Several neighbouring parameters are all Strings
     * (version, childVersion, firmwareUrl, remark, remind), as are createOn and updateOn, so
     * passing two of them in swapped places still compiles and silently stores wrong values.
     */
    public MirrorFirmware(long id, String version, String childVersion, String firmwareUrl, String remark, String remind, int type, int parentId, String createOn, String updateOn, boolean upgradeFlag, String localFilePath) {
        this.id = id;
        this.version = version;
        this.childVersion = childVersion;
        this.firmwareUrl = firmwareUrl;
        this.remark = remark;
        this.remind = remind;
        this.type = type;
        this.parentId = parentId;
        this.createOn = createOn;
        this.updateOn = updateOn;
        this.upgradeFlag = upgradeFlag;
        this.localFilePath = localFilePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChildVersion() {
        return childVersion;
    }

    public void setChildVersion(String childVersion) {
        this.childVersion = childVersion;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    /**
     * A boolean read through a get-prefixed method, not an is-prefixed one; code that looks this
     * value up by accessor name must use getUpgradeFlag.
     */
    public boolean getUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(boolean upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
