/*
 * Bitmap helpers for saving, rotating, mirroring, down-sampling, cropping and releasing images,
 * plus saving to the shared gallery. A static cachePath is shared by saveBitmap, newCachePath,
 * getOutputPath and setCachePath, so the path one call sets is what the next call without an
 * explicit path reuses. Loading goes through decodeSampledBitmap, then readExifRotation and
 * rotateBitmap to undo the stored orientation; cropping goes through decodeLimitedBitmap and then
 * cropBitmap. Several methods recycle a bitmap they were given, so callers must not draw it
 * afterward.
 */
package com.zenvonix.cblib.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zenvonix.cblib.common.constant.DateFormats;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片处理工具类
 */
public class ImageUtil {
    public static final String TAG = ImageUtil.class.getSimpleName();
    public static enum ImageEngineType{
        TypeGlide,
        UIL,
        TypePicasso,
        TypeVolley
    }
    /**
     * Holds one ImageEngineType value, TypeGlide unless changed; it is static and shared by the
     * whole process.
     */
    protected static ImageEngineType engineType=ImageEngineType.TypeGlide;//定义使用图片引擎类型
    /**
     * Protected so the class cannot be created from outside its package but can still be
     * subclassed.
     */
    protected ImageUtil(){

    }

    /**
     * 保存图片到文件中
     *
     * @param bitmap
     * @param savePath
     * @return
     */
    public static String saveBitmap(Bitmap bitmap, String savePath) {
        try {
            // A given savePath is stored in the shared cachePath. Without one, the file lands
            // wherever the last newCachePath, getOutputPath or setCachePath call left it.
            if (savePath != null) {
                cachePath = savePath;
            } else if (cachePath == null) {
                cachePath = newCachePath();
            }
            // Written as JPEG at quality 100 whatever the file extension. Closing the buffered
            // stream in finally also closes fos, and any IOException makes the method return null.
            FileOutputStream fos = new FileOutputStream(cachePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return cachePath;
    }

    /**
     * Always writes to a new UUID-based path, which also replaces the shared cachePath.
     */
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, newCachePath());
    }

    /**
     * Shared by all save and path methods; it stays null until one of them sets it.
     */
    private static String cachePath = null;
    private static String filePrefix = "CB_SZ16";

    public static void setCachePath(String cachePath) {
        ImageUtil.cachePath = cachePath;
    }

    public static String newCachePath() {
        String fileInfix = filePrefix;
        if (DateFormats.debugEnabled) {
            fileInfix += ".jpg";
        }
        String fileUuid = UUID.randomUUID().toString();
        // The name is the picture dir plus a random UUID, followed by the filePrefix text, with
        // ".jpg" appended only when DateFormats.debugEnabled is set. The result also becomes the
        // shared cachePath.
        cachePath = FileUtils.getPictureDir() + fileUuid + fileInfix;
        return cachePath;
    }

    public static String getOutputPath() {
        // Only when no path is cached does it fall back to the fixed name "o" (plus ".jpg" in
        // debug) in the picture dir. Otherwise it returns whatever path was last set, including
        // one from newCachePath.
        if (cachePath == null) {
            String fileInfix = "o";
            if (DateFormats.debugEnabled) {
                fileInfix += ".jpg";
            }
            cachePath = FileUtils.getPictureDir() + fileInfix;
        }
        return cachePath;
    }


    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degress
     * @return
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, final float degress, boolean isMirror) {
        Matrix m = new Matrix();
        m.postRotate(degress);
        // The rotation applies to the whole source, so 90 or 270 degrees swaps width and height.
        // The source is recycled right after and must not be used by the caller.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, false);
        bitmap.recycle();
        if (isMirror) {
            // Mirroring runs after rotation and recycles the rotated intermediate, returning a new
            // bitmap.
            rotated = mirrorBitmap(rotated);
        }
        return rotated;
    }

    /**
     * 水平镜像图片
     *
     * @param bitmap 原始图片
     * @return
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(-1, 1); // 镜像水平翻转
        // A scale of (-1, 1) flips around x = 0; createBitmap moves the result back into positive
        // coordinates, and filter true smooths the resample.
        Bitmap mirror = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        bitmap.recycle();
        return mirror;
    }

    /**
     * 读取图片, 并旋转得到正常角度旋转后的图片
     *
     * @param path
     * @return Bitmap or Null
     */
    public static Bitmap loadRotatedBitmap(String path) {
        // Down-samples to roughly the display size first, then rotates by the EXIF angle only when
        // it is non-zero, so upright images are returned as decoded.
        Bitmap bitmap = decodeSampledBitmap(path, AppUtils2.getDisplaySize().x, AppUtils2.getDisplaySize().y);
        int degress = readExifRotation(path);
        if (degress != 0) {
            bitmap = ImageUtil.rotateBitmap(bitmap, degress, false);
        }
        return bitmap;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private static int readExifRotation(String path) {
        int degree = 0;
        try {
            if (path != null) {
                // 若文件不存在，则避免后续执行，特此处理
                File f = new File(path);
                // A null path or a missing file gives 0 before ExifInterface is built. Orientation
                // values other than 90, 180 or 270, including the mirrored ones, also map to 0.
                if (!f.isFile() || !f.exists()) {
                    return 0;
                }
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, e.toString());
        }
        return degree;
    }

    /**
     * 压缩本地图片文件
     *
     * @param imgPath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(String imgPath, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first pass only fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);

            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            int inSampleSize = 1;
            float wr = srcWidth * 1.0f / reqWidth;
            float hr = srcHeight * 1.0f / reqHeight;
            // The larger ratio, truncated, becomes the sample size. For example, a 4000×3000 image
            // for 1080×1920 gives ratios 3.70 and 1.56, so 3, which the decoder may round down to
            // a power of two (2). Ratios below 1 give 0, which the decoder treats as 1.
            inSampleSize = (int) ((wr > hr) ? wr : hr);
            opts.inSampleSize = inSampleSize;
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imgPath, opts);

            // If the sampled decode returns null, it retries with default options at full size.
            if (bmp == null) {
                bmp = BitmapFactory.decodeFile(imgPath);
            }
        } catch (Exception e) {
            // Only Exceptions are caught here; an OutOfMemoryError propagates to the caller.
            LogUtils.logError(TAG, e.toString());
        }
        return bmp;
    }

    /**
     * 释放ImageView上的Bitmap
     *
     * @param imgView
     */
    public static void recycleImageView(ImageView imgView) {
        if (imgView == null)
            return;
        Drawable drawable = imgView.getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable))
            return;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // The view is cleared before recycling so it will not draw a recycled bitmap. Other
        // holders of the same bitmap are not tracked.
        imgView.setImageDrawable(null);
        imgView.setImageBitmap(null);
        recycleBitmap(bitmap);
    }

    /**
     * 释放Bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 读取图片并裁剪出固定区域
     *
     * @param imagePath
     * @return Bitmap or Null
     */
    public static Bitmap loadScaledBitmap(String imagePath) {
        // Fixed region: a 960×820 crop starting at x=480, y=130. Images no wider than 1440 px or
        // shorter than 950 px come back uncropped.
        Bitmap bitmap = decodeLimitedBitmap(imagePath, 960, 820, 480, 130);
        return bitmap;
    }

    /**
     * 读取图片并裁剪出指定区域，忽略出错异常
     *
     * @param path
     * @param sampledW 裁剪宽度
     * @param sampledH 裁剪高度
     * @param w        裁剪起点x坐标
     * @param h        裁剪起点y坐标
     * @return
     */
    public static Bitmap decodeLimitedBitmap(String path, int sampledW,
                                             int sampledH, int w, int h) {
        Bitmap out = null;
        if (!EmptyUtils.isEmptyString(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
            Bitmap original = null;
            try {
                // Decodes at full size in RGB_565. An OutOfMemoryError or any other throwable is
                // logged and leaves original null, so out stays null.
                original = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                LogUtils.logError(TAG, "decodeFile OutOfMemoryError");
                System.gc();
            } catch (Throwable e) {
                LogUtils.logError(TAG, "decodeFile Throwable");
            }
            if (original != null)
            {
                out = cropBitmap(original, sampledW, sampledH, w, h);
                // The sizes match only when cropBitmap returned the source itself, which must then
                // stay alive as the result.
                if (out != null && original != null && !original.isRecycled()) {
                    if (original.getWidth() != out.getWidth()
                            || original.getHeight() != out.getHeight()) {
                        original.recycle();
                        System.gc();
                    }
                }
            }
        }
        return out;
    }

    /**
     * 图片裁剪，宽度不足时返回原图片
     *
     * @param originBitmap 原图片
     * @param sampledW     裁剪宽度
     * @param sampledH     裁剪高度
     * @param w            裁剪起点x坐标
     * @param h            裁剪起点y坐标
     * @return
     */
    public static Bitmap cropBitmap(Bitmap originBitmap, int sampledW,
                                    int sampledH, int w, int h) {
        Bitmap out = null;
        if (null == originBitmap) {
            return null;
        }
        // If the source is not wider than sampledW + w, or not tall enough for sampledH + h, the
        // same instance is returned with no copy.
        if (originBitmap.getWidth() <= sampledW + w
                || originBitmap.getHeight() < sampledH + h) {
            return originBitmap;
        }
        try {
            // Copies the sampledW×sampledH region whose top-left corner is at (w, h). The source
            // is recycled when the copy differs in size; on OutOfMemoryError null is returned and
            // the source is left as is.
            out = Bitmap.createBitmap(originBitmap, w, h, sampledW,
                    sampledH, null, false);
            if (out != null && originBitmap != null
                    && !originBitmap.isRecycled()) {
                if (originBitmap.getWidth() != out.getWidth()
                        || originBitmap.getHeight() != out.getHeight()) {
                    originBitmap.recycle();
                    System.gc();
                }
            }
        } catch (OutOfMemoryError e) {
            out = null;
            LogUtils.logError(TAG, "readBitmapByPath bitmap OutOfMemoryError");
            System.gc();
        }
        return out;
    }


    /**
     * 保存图片到系统相册
     * @param context
     * @param bitmap
     * @param saveImageName
     */
    public static void saveToGallery(Context context, Bitmap bitmap, String saveImageName) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "DemoApp/Gallery");
        // Writes into a fixed folder under the external storage root, created if missing. ".jpg"
        // is appended unless the name already ends in .jpg or .JPG.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = saveImageName;
        if(!fileName.endsWith(".jpg") && !fileName.endsWith(".JPG")){
            fileName = fileName + ".jpg";
        }
        File file = new File(appDir, fileName);
        try {
            // A write failure is only printed; the gallery insert below still runs.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // 其次把文件插入到系统图库
        try {
            // insertImage adds a MediaStore entry from the saved file. The broadcast after it then
            // asks the media scanner to index the file's path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file)));

    }
}
