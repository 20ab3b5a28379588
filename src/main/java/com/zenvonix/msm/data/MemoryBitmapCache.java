/*
 * Keeps bitmaps in memory in an LruCache whose budget is an eighth of the heap limit, measured in
 * bytes, and evicts the least recently used entries once that budget is passed.
 */
package com.zenvonix.msm.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.zenvonix.cblib.common.utils.LogUtils;

public class MemoryBitmapCache {

	private LruCache<Object, Bitmap> memoryCache;
	private Context context;
	
	public MemoryBitmapCache(Context context) {
		this.context = context;
		
		// The budget is in bytes; for example, a heap limit of 268435456 gives 33554432.
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		
		memoryCache = new LruCache<Object, Bitmap>(memoryCacheSize) {
			
			@Override
			protected int sizeOf(Object key, Bitmap bitmap) {
				return bitmapSize(key, bitmap);
			}
			
			protected int bitmapSize(Object key, Bitmap bitmap) {
				// This is the byte size of the pixel data, so each entry's size uses the same unit
				// as the budget.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public void putBitmap(Object key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced, and a null bitmap is never stored.
		if (getBitmap(key) == null && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}
	
	public Bitmap getBitmap(Object key) {
		return memoryCache.get(key);
	}
	
	public void clearCache() {
		if (memoryCache != null) {
			if (memoryCache.size() > 0) {
				LogUtils.debug("CacheUtils", "mMemoryCache.size() " + memoryCache.size());
				memoryCache.evictAll();
				LogUtils.debug("CacheUtils", "mMemoryCache.size()" + memoryCache.size());
			}
			// The field is null after this, so getBitmap and putBitmap must not be called again.
			memoryCache = null;
		}
	}
}
