package com.zenvonix.cblib.mirror.v21.model;

/**
 * Mutable device record that CommandManager fills from login and preview replies. Only width,
 * height and name can be read back.
 */
public class MirrorStatus {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
     * -1 means not set yet. CommandManager also puts height back to -1 when a preview ends.
     */
    public MirrorStatus() {
        this.width = -1;
        this.height = -1;
    }

    private String serial;
    private String model;
    private String version;
    private String name;
    private boolean authorized;

}
