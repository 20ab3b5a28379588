// Stand-in for the PictureSelector library (its registry build is for androidx only): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /**
     * Media type code for images.
     */
    public static int ofImage() {
        return 1;
    }
}
