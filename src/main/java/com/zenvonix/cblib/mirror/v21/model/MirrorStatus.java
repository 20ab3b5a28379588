package com.zenvonix.cblib.mirror.v21.model;

/**
 * Mutable device record that CommandManager fills from login and preview replies. Only userKey,
 * previewKey and name can be read back.
 */
public class MirrorStatus {

    private int userKey;
    private int previewKey;

    public int getUserKey() {
        return userKey;
    }

    public void setUserKey(int userKey) {
        this.userKey = userKey;
    }

    public int getPreviewKey() {
        return previewKey;
    }

    public void setPreviewKey(int previewKey) {
        this.previewKey = previewKey;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthorized(boolean admin) {
        this.authorized = admin;
    }

    /**
     * -1 means not set yet. CommandManager also puts previewKey back to -1 when a preview ends.
     */
    public MirrorStatus() {
        this.userKey = -1;
        this.previewKey = -1;
    }

    private String serial;
    private String model;
    private String version;
    private String name;
    private boolean authorized;

}
