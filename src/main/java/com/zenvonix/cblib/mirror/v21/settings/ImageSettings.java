/*
 * Mutable holder for image settings such as index, rotation and the white and polarized types.
 * Construction and resetDefaults both set every field to -1, "None" or the same two CBImageType
 * defaults, so an object can be reused by resetting it.
 */
package com.zenvonix.cblib.mirror.v21.settings;

import com.zenvonix.cblib.mirror.common.enums.CBImageType;

public class ImageSettings {
    private int mode = -1;
    private int quality = -1;
    private int index = -1;
    private int channel = -1;
    private int rotation = -1;
    private String title = "None";
    private String label = "None";
    private CBImageType whiteType = CBImageType.CBImageTypeOff;
    private CBImageType polarizedType = CBImageType.CBImageTypeOfWhite;

    public ImageSettings() {
        resetDefaults();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public CBImageType getWhiteType() {
        return whiteType;
    }

    public void setWhiteType(CBImageType type) {
        this.whiteType = type;
    }

    public void setPolarizedType(CBImageType type) {
        this.polarizedType = type;
    }

    /**
     * Keeps every field in step with its initializer, so a reset object matches a newly built one.
     */
    public void resetDefaults() {
        mode = -1;
        quality = -1;
        index = -1;
        channel = -1;
        rotation = -1;
        title = "None";
        label = "None";
        whiteType = CBImageType.CBImageTypeOff;
        polarizedType = CBImageType.CBImageTypeOfWhite;
    }
}
