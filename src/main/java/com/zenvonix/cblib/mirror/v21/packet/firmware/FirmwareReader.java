/*
 * Loads a firmware file into a FirmwareImage; for a directory, it loads the entry that sorts last.
 * The image is named after the part of the file name from the first 'V' to the last '.', and it
 * stores a getCrc32 result over the image bytes. An empty directory, an unopenable or empty file,
 * a name without that pattern, or an IOException yields null.
 */
package com.zenvonix.cblib.mirror.v21.packet.firmware;

import com.zenvonix.cblib.mirror.v21.ndk.Checksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirmwareReader {
    private Checksum checksum;

    public FirmwareReader() {
        checksum = new Checksum();
    }

    public FirmwareImage readImage(File imageFile) {
        // For a directory, take the file that sorts last
        if (imageFile.isDirectory()) {
            File[] fileList = imageFile.listFiles();
            if (fileList == null || fileList.length == 0) {
                return null;
            }
            List<File> files = new ArrayList<>();
            for (File file : fileList) {
                files.add(file);
            }
            // Reverse order over File.compareTo puts the greatest path string first, so "fwV2.bin"
            // is chosen over "fwV10.bin".
            Collections.sort(files, Collections.<File>reverseOrder());
            imageFile = files.get(0);
        }
        FirmwareImage result = null;
        FileInputStream file = null;
        long fileSize = 0;
        try {
            try {
                file = new FileInputStream(imageFile);
                // If the stream cannot be opened, fileSize stays 0, so reading is skipped and null
                // is returned.
                fileSize = imageFile.length();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.err.println("File not found.");
            }
            if (fileSize > 0) {
                byte[] data = new byte[(int) fileSize];
                String name = imageFile.getName();
                int nVIndex = name.indexOf("V");
                int nDotIndex = name.lastIndexOf(".");
                // For "fwV1.2.bin", 'V' is at index 2 and the last '.' is at 6, so the name
                // becomes "V1.2". A name with no 'V' before its last dot returns null here, and
                // the finally block still closes the stream.
                if (nVIndex < 0 || nDotIndex <= 0 || nVIndex >= nDotIndex) {
                    return null;
                }
                String fileName = name.substring(nVIndex, nDotIndex);
                result = new FirmwareImage(fileName, fileSize);
                file.read(data);
                result.write(data);
                // The checksum is taken only after the image buffer has been filled, over the full
                // array that getData returns.
                result.setCrc(checksum.getCrc32(result.getData()));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
