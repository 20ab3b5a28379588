// Stand-in for the PictureSelector library (its registry build is for androidx only): only the members this app calls.
package com.luck.picture.lib.entity;

/**
 * One picked file. compressPath is the file that was written for upload.
 */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
