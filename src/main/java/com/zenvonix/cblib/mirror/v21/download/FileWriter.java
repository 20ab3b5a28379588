/*
 * Writes bytes to one file through a buffered stream and creates any missing parent directories on
 * construction. If opening the file fails, the stream stays null and every later write is skipped
 * without an error. writeWithRotation bounds the file: once it grows past 200 MiB, it is deleted
 * and reopened empty before the next write, so the older content is dropped.
 */
package com.zenvonix.cblib.mirror.v21.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriter {
    private File file;
    private final int maxFileSize = 200*1024*1024;
    private BufferedOutputStream stream;
    public FileWriter(File file) {
        this.file = file;
        // getParentFile returns null for a bare file name, so the File passed in must carry a
        // parent path.
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public File getFile(){
        return file;
    }


    public void reset(){
        if(file!=null) {
            // The file is deleted first, then the old stream is flushed and closed, and a new
            // stream opened on the same path starts an empty file.
            file.delete();
            try {
                if(stream!=null) {
                    stream.flush();
                    stream.close();
                }
                stream = new BufferedOutputStream(new FileOutputStream(file));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void close(){
        try {
            if(stream!=null) {
                stream.flush();
                stream.close();
                stream = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void write(byte[] buffer, int off, int len) {
        if (stream != null && buffer!=null && buffer.length > 0) {
            try {
                stream.write(buffer, off, len);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeWithRotation(byte[] buffer){
        // file.length() counts only bytes already flushed to disk, so data still held in the
        // buffer is not included in the 200 MiB check.
        if(file!=null && file.length()>maxFileSize) {
            reset();
        }
        if (stream != null && buffer!=null && buffer.length > 0) {
            try {
                stream.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public String toString() {
        return "CBFileOperation{" +
                "file=" + file.getAbsolutePath() +
                '}';
    }

    public String getPath() {
        return file != null ? file.getAbsolutePath() : "";
    }
}
