/*
 * Resolves the app's working folders under a shared static base path, creating them when asked,
 * and does small file writes and asset reads. getDownloadDir fills in a default under external
 * storage when baseDir is empty, but getLogDir and getVerDir do not. So call setBaseDir or
 * getDownloadDir before those two. Failures are logged and reported through null or false results
 * rather than exceptions.
 */
package com.zenvonix.cblib.mirror.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件管理
 */
public class FileUtils {
	
	public static String baseDir;
	private  static int bufferSize = 8 * 1024;
	
	public static void setBaseDir(String baseDir){
		FileUtils.baseDir = baseDir;
	}

	public static String getDownloadDir() {
		if(TextUtils.isEmpty(baseDir)){
			baseDir = Environment.getExternalStorageDirectory()+"/ZenvoNix/";
		}
		return FileUtils.ensureDirectory(baseDir + "/download/");
	}
	
	public static String getCameraDir() {
		return FileUtils.ensureDirectory(getDownloadDir()+"camera/");
	}
	
	public static String getLogDir() {
		return FileUtils.ensureDirectory(baseDir + "/log/");
	}
	
	public static String getVerDir() {
		return FileUtils.ensureDirectory(baseDir + "/ver/");
	}
	
	/**
	 * Returns null when the directory cannot be created, so every getXxxDir result must be
	 * null-checked before use.
	 */
	public static String ensureDirectory(String dir) {
		if (!makeDirectory(dir)) {
			Log.e("CBFileUtils", "path:"+dir+",getDir null, check if grant uses-permission  WRITE_EXTERNAL_STORAGE");
			dir = null;
		}
		return dir;
	}

	public static boolean makeDirectory(String path) {
		boolean flag = true;

		File config = new File(path);
		if (!config.exists()) {
			// mkdirs also creates any missing parent folders. flag stays true when the path
			// already exists.
			flag = config.mkdirs();
		}
		return flag;
	}

	public static boolean writeBytes(byte[] bs, String path, boolean append){
		File f = new File(path);
		RandomAccessFile raf = null;
		boolean result = false;
		try {
			// Without append, an existing file is deleted first, so the write below starts on an
			// empty file.
			if(f.exists() && !append){
				f.delete();
			}
			if(!f.exists()){
				f.createNewFile();
			}
			if(!f.canWrite()){
				result = false;
			}else{
				raf = new RandomAccessFile(f, "rw");
				// Seeking to the current length makes the write an append. After the deletion
				// above the length is 0, so the write starts at the beginning.
				raf.seek(raf.length());
				raf.write(bs);
				result = true;
			}
		} catch (Exception e) {
			Log.e("CBFileUtils", "path:"+path+","+e.toString());
			e.printStackTrace();
			result = false;
		}finally{
			FileUtils.closeQuietly(raf);
		}
		return result;
	}
	
	public static boolean writeString(String text, String path, boolean append){
		// getBytes uses the platform default charset.
		return writeBytes(text.getBytes(), path, append);
	}

	  public static boolean closeQuietly(Closeable closeable) {

		  if(closeable!=null){
			  try {
				  closeable.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }

		  // Returns true whether or not close succeeded.
		  return true;
	  }

	public static boolean deleteFile(String filePath){
		File f = new File(filePath);
		if( f != null && f.exists() ){
			return f.delete();
		}
		// A file that does not exist counts as deleted.
		return true;
	}
	
	public static String readAssetText(Context context, String name){
		String text = "";
		InputStream open = null;
		try{
			open = context.getResources().getAssets().open(name);
			// The buffer is sized from available() and filled by a single read call.
			int numBytes = open.available();
			byte[] buffer = new byte[numBytes];
			open.read(buffer);
			text = new String(buffer, "UTF-8");
		}catch(Exception e){
			LogUtils.error("CBFileUtils", "readJson error --" + e.getMessage());
		}finally{
			FileUtils.closeQuietly(open);
		}
		// Returns an empty string on any failure, which is why callers test the result with
		// TextUtils.isEmpty.
		return text;
	}
}
