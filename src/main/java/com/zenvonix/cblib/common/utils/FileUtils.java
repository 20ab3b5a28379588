/*
 * Manages the app's directory tree under external storage and provides small file helpers for
 * copying, writing, reading assets and saving bitmaps. Directory getters append a fixed subfolder
 * to rootDir and pass it through ensureDir, which creates it on demand and falls back to the root
 * path on failure. Byte and string writes funnel into writeBytes, and streams opened here are
 * released through closeQuietly, which logs and swallows close errors.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Built once at class load. When no storage is mounted, getExternalStorageDir returns an empty
     * string and this becomes /ZenvoNix/. setRootDir can replace it, and the new value must end in
     * a slash because subfolders are appended directly.
     */
    public static String rootDir = getExternalStorageDir() + "/ZenvoNix/";

    public static String externalRootDir = Environment.getExternalStorageDirectory() + "/";

    private static int bufferSize = 4096;

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getExternalStorageDir() {

        Boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        File xlDir = null;
        if (sdCardExist) {
            xlDir = Environment.getExternalStorageDirectory();
        }
        return xlDir != null ? xlDir.toString() : "";
    }

    public static String getRootDir() {
        return ensureDir(rootDir);
    }

    /**
     * With rootDir /sdcard/ZenvoNix/ this returns /sdcard/ZenvoNix/download/, creating it first if
     * needed.
     */
    public static String getDownloadDir() {
        return ensureDir(rootDir + "download/");
    }

    public static String getCacheDir() {
        return ensureDir(rootDir + "cache/");
    }

    public static String getPictureDir() {
        return ensureDir(rootDir + "picture/");
    }

    public static String getOpencvDir() {
        return ensureDir(rootDir + "opencv/");
    }

    public static String getLogDir() {
        return ensureDir(rootDir + "log/");
    }

    /**
     * On failure the path is logged and replaced by /, so callers never receive null, but a
     * directory that could not be created becomes /.
     */
    public static String ensureDir(String path) {
        if (!createDirectory(path)) {
            Log.e("FileUtils", "createDirs error, path:" + path);
            path = "/";
        }
        return path;
    }

    public static boolean createDirectory(String dir) {
        File directory = new File(dir);
        // An existing path counts as success even if it is a regular file rather than a directory.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    public static boolean copyFile(String oldPath, String newPath, boolean removeSrcFile) {
        return copyFile(new File(oldPath), new File(newPath), removeSrcFile);
    }

    public static boolean copyFile(File fromFile, File toFile, boolean removeSrcFile) {
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        // A missing source or a directory returns false without touching the destination.
        if (fromFile.exists() && fromFile.isFile()) {
            try {
                in = new FileInputStream(fromFile);
                out = new FileOutputStream(toFile);
                byte[] b = new byte[1024];
                int count;
                // Copies in 1024-byte chunks, flushing after each one. An existing destination
                // file is overwritten, not appended to.
                while ((count = in.read(b)) > 0) {
                    out.write(b, 0, count);
                    out.flush();
                }

                // The source is deleted only after the whole copy finished. The result of delete
                // is not checked, so true can be returned while the source still exists.
                if (removeSrcFile) {
                    fromFile.delete();
                }
                copied = true;
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                closeQuietly(out);
                closeQuietly(in);
            }
        }
        return copied;
    }

    public static boolean writeBytes(byte[] content, String pathName, boolean appendData) {
        RandomAccessFile out = null;
        File file = new File(pathName);
        boolean result = false;
        try {
            // When not appending, an existing file is deleted and recreated, which empties it
            // before the write.
            if (file.exists()) {
                if (!appendData) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            if (file.canWrite()) {
                out = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes every write an append. After the recreation
                // above that length is zero, so the content starts at the beginning.
                out.seek(out.length());

                out.write(content);
                result = true;
            }
        } catch (Exception ex) {
            Log.e("FileUtils", ex.toString());
        } finally {
            closeQuietly(out);
        }

        return result;
    }

    public static void writeBitmapAsJpeg(Bitmap bitmap, FileOutputStream fos){
        // Crop the top-left square of the bitmap and write it as JPEG
        int width = 0,height = 0;
        // The side of the square is the smaller dimension: a 640x480 bitmap gives a 480x480 crop
        // from its top-left corner.
        if(bitmap.getHeight() > bitmap.getWidth()){
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        }else{
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so transparency is not kept in the output.
        Bitmap _bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(_bitmap);
        if (!bitmap.isRecycled()) {
            try {
                while (true) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0,
                            0, width, height), null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compresses at quality 100 into memory, then recycles the temporary square.
                    // The source bitmap is left for the caller to manage.
                    _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    _bitmap.recycle();
                    byte[] bytes = baos.toByteArray();
                    try {
                        baos.close();
                        fos.write(bytes, 0, bytes.length);
                        // Closes the caller's stream on success, so it cannot be written to
                        // afterwards.
                        fos.close();
                        return;
                    } catch (Exception e) {
                        LogUtils.logError("FileUtils", e.toString());
                        width = bitmap.getHeight();
                        height = bitmap.getHeight();
                    }
                }
            } catch (Exception e) {
                LogUtils.logError("FileUtils", e.getMessage());
            }
        }
    }

    public static String saveBitmap(Bitmap bitmap, String filePath){
        String resultFilePath = null;
        FileOutputStream fos = null;
        // Returns the given path whenever it is non-null, even if writing failed. A null path
        // writes nothing and returns null.
        if(filePath!=null){
            resultFilePath = filePath;
            try {
                fos=new FileOutputStream(filePath);
                writeBitmapAsJpeg(bitmap, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultFilePath;
    }

    public static boolean writeString(String content, String pathName, boolean appendData) {
        // Encodes with the platform default charset before writing.
        return writeBytes(content.getBytes(), pathName, appendData);
    }

    /**
     * Returns true in every case. Close failures are logged rather than thrown.
     */
    public static boolean closeQuietly(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException ex) {
                Log.e("FileUtils", ex.toString());
            }
        }
        return true;
    }

    public static String readAssetText(Context context, String fileName) {
        String _retJson;
        InputStream in = null;
        try {
            AssetManager assets = context.getResources().getAssets();
            in = assets.open(fileName);
            // The buffer is sized from available() and filled by one read call. The bytes are then
            // decoded as UTF-8, and any failure yields an empty string.
            int size = in.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            in.read(buffer);
            _retJson = new String(buffer, "UTF-8");
        } catch (Exception e) {
            LogUtils.logError("FileUtils","readJson error --" + e.getMessage());
            _retJson = "";
        } finally {
            closeQuietly(in);
        }
        return _retJson;
    }

    public static boolean deleteFile(String pathName) {
        boolean deleted;
        File file = new File(pathName);
        // Reports success when the file is already absent, so deleting twice returns true both
        // times.
        deleted = !file.exists() || file.delete();
        return deleted;
    }

    public static boolean hasInternalFile(Context context, String fileName) {
        boolean isExist;
        // Looks in the app's private files directory, the one that openFileOutput writes to.
        File internalFile = context.getFileStreamPath(fileName);
        isExist = !(internalFile == null || !internalFile.exists());
        return isExist;
    }
}
