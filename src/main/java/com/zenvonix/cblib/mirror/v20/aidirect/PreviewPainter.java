/*
 * Draws camera preview frames onto a SurfaceHolder in a loop on its own thread. The constructor
 * allocates one bitmap and one pixel array, and every frame reuses them. Before run starts,
 * setPreviewControl and setSurface must be called, or the loop stops at once. Each pass fetches a
 * frame into the array, copies it into the bitmap and draws it into a rect fitted to the screen.
 * It fires a one-time preview callback and passes some frames to a bitmap listener, until
 * requestExit sets the flag.
 */
package com.zenvonix.cblib.mirror.v20.aidirect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Process;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.socket.util.Logger;
import com.lannotix.wificam.customer.PreviewControl;
import com.lannotix.wificam.customer.exception.IchBufferTooSmallException;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchInvalidArgumentException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.exception.IchStreamNotRunningException;
import com.lannotix.wificam.customer.exception.IchTryAgainException;
import com.lannotix.wificam.customer.exception.IchVideoStreamClosedException;
import com.lannotix.wificam.customer.type.FrameData;

import java.nio.ByteBuffer;

class PreviewPainter implements Runnable
{
	private int frameWidth;
	private int frameHeight;
	private int screenWidth;
	private int screenHeight;
	private Bitmap frameBitmap;
	private FrameData frameBuffer =null;
	private ByteBuffer frameByteBuffer;
	private Rect drawRect;
	
	Callback2.PreviewCallback previewListener;
	private Callback2.BitmapCallback frameListener;

	private SurfaceHolder surfaceHolder;
	private PreviewControl previewControl;

	PreviewPainter(int frameWidth, int frameHeight) {
		exitRequested = false;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		
		// A non-positive width or height falls back to a 640x320 frame.
		if(this.frameWidth<=0||this.frameHeight<=0){
			this.frameWidth = 640;
			this.frameHeight = 320;
		}
		this.frameBitmap = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
		
		this.drawRect = new Rect(0, 0, this.frameWidth, this.frameHeight);
		// Four bytes per pixel matches ARGB_8888. frameByteBuffer wraps the same array handed to
		// FrameData, so the bitmap copy reads that array.
		byte[] buffer = new byte[this.frameWidth * this.frameHeight * 4];
		this.frameBuffer=new FrameData(buffer);
		this.frameByteBuffer = ByteBuffer.wrap(buffer);
	}
	
	/**
	 * must release variable...
	 */
	public void release(){
		// Recycles the bitmap and drops the buffers and control. The painter keeps no usable frame
		// storage afterwards.
		recycleBitmap(frameBitmap);
		drawRect = null;
		frameBuffer = null;
		frameByteBuffer = null;
		previewControl = null;
	}
	
	static public void recycleBitmap(Bitmap bitmap) {
		// A null or already recycled bitmap is ignored, so calling this twice is harmless.
		if( bitmap == null || bitmap.isRecycled())
		    return;
		bitmap.recycle();
	}
	public void setSurface(SurfaceHolder holder, int w, int h) {
		screenWidth = w;
		screenHeight = h;
		surfaceHolder = holder;
		// The rect is recomputed from the frame size fixed in the constructor and the new surface
		// size.
		drawRect = computeDrawRect(frameWidth, frameHeight, screenWidth,
				screenHeight);
	}

	void setFrameListener(Callback2.BitmapCallback frameListener) {
	    this.frameListener = frameListener;
	}

	void setPreviewControl(PreviewControl control) {
		previewControl = control;
	}
	
	/**
	 * Per instance, so requestExit or reset affects only this painter. The constructor also
	 * clears it.
	 */
	private volatile boolean exitRequested = false;

	@Override
	public synchronized void run() {
		// The method is synchronized, so only one thread runs the loop of a given painter at a
		// time.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		int numOfFrames = 0;
		// keeps the last result when a fetch has to be retried
		boolean isPreviewReady = false;
		
		while (!exitRequested) {
			try {
				// Missing control or surface ends the loop with the flag set, so reset is needed
				// before running it again.
				if (previewControl==null||surfaceHolder==null) {
					LogUtils.error("PainterThreadRunnable", "previewStreamControl==null || holder1==null "+(previewControl==null)+","+(surfaceHolder==null));
					exitRequested = true;
					return;
				}
				isPreviewReady = previewControl.fetchFrame(frameBuffer);
			} catch (IchSocketException e) {
				Logger.error("[Error] -- Preview: ", "IchSocketException");
				e.printStackTrace();
				return;
			} catch (IchBufferTooSmallException e) {
				Logger.error("[Error] -- Preview: ", "IchBufferTooSmallException");
				e.printStackTrace();
				return;
			} catch (IchCameraModeException e) {
				Logger.error("[Error] -- Preview: ", "IchCameraModeException");
				e.printStackTrace();
				return;
			} catch (IchInvalidSessionException e) {
				Logger.error("[Error] -- Preview: ", "IchInvalidSessionException");
				e.printStackTrace();
				return;
			} catch (IchTryAgainException e) {
				// Only this exception keeps the loop going; each of the other caught exceptions
				// ends run.
				Logger.error("[Error] -- Preview: ", "IchTryAgainException");
				e.printStackTrace();
			} catch (IchStreamNotRunningException e) {
				Logger.error("[Error] -- Preview: ", "IchStreamNotRunningException");
				e.printStackTrace();
				return;
			} catch (IchInvalidArgumentException e) {
				Logger.error("[Error] -- Preview: ", "IchInvalidArgumentException");
				e.printStackTrace();
				return;
			} catch (IchVideoStreamClosedException e) {
				Logger.error("[Error] -- Preview: ", "IchVideoStreamClosedException");
				e.printStackTrace();
				return;
			}

			// A frame that is not ready skips drawing, and the loop fetches again right away.
			if (!isPreviewReady) {
				Logger.error("[Error] -- Preview not ready yet !",
						"isPreviewReady == false)\n");
				continue;
			}
			
			if (frameBuffer == null) {
				Logger.error("[Error] -- Preview: ", "mFrameBuffer == null\n");
				continue;
			}
			
			if (surfaceHolder != null) {
			    Canvas canvas = null;
                try {
                    // copyPixelsFromBuffer advances the buffer position, so it is rewound to read
                    // each frame from index 0.
                    frameByteBuffer.rewind();
                    frameBitmap.copyPixelsFromBuffer(frameByteBuffer);
                    //canvas锁定画布
                    if (surfaceHolder!=null) {
                        canvas = surfaceHolder.lockCanvas();
                    }
                    
                    if(canvas!=null){
                        // The frame rect may not cover the whole surface, so the canvas is cleared
                        // to remove the previous contents.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(frameBitmap, null, drawRect, null);
                        // previewStarted is static, so onPreviewing fires once across all painters
                        // until requestExit clears it.
                        if(previewListener!=null&&!previewStarted) {
                            previewListener.onPreviewing();
                        }
                        previewStarted = true;
                    }
                    // Frames are counted only while a listener is set. With the count above 20 and
                    // a multiple of 10, the listener gets frames 30, 40, and so on. At 10000 it
                    // gets the frame and the count restarts at 0. The bitmap passed in is the
                    // shared one and is overwritten by the next frame.
                    if (frameListener!=null) {
                        numOfFrames++;
                        if(numOfFrames % 10 == 0 && numOfFrames > 20) {
                            frameListener.onBitmap(frameBitmap);
                            if(numOfFrames >= 10000) {
                                numOfFrames = 0;
                            }
                        }
                    }
                } catch( Exception ex) {
                        // Any draw error is only logged, and the loop continues with the next
                        // fetch.
                        LogUtils.error("PainterThreadRunnable", "draw error...: "+ex.toString());
                } finally {
                    // The canvas is posted only if it was locked, and it is posted even when
                    // drawing failed.
                    if (canvas != null&&surfaceHolder!=null) {
                        try{
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }catch (Exception e) {
                            LogUtils.error("PainterThreadRunnable", "null holder..error happened.:"+e.toString());
                        }
                    }
                }
			}
		}
	}

	void requestExit() {
		LogUtils.debug("PainterThreadRunnable", "requestExitAndWait threadDone");
		// The loop checks this volatile flag before each fetch, so the current pass finishes
		// first.
		exitRequested = true;
		previewStarted = false;
	}
	
	static boolean previewStarted = false;

	public void reset() {
		LogUtils.debug("PainterThreadRunnable", "reset threadDone false");
		// Clears the flag so run can be started again after an exit.
		exitRequested = false;
	}

	public void setPreviewListener(Callback2.PreviewCallback previewListener) {
		this.previewListener = previewListener;
	}

	/**
	 * Equal aspect ratios are compared by cross-multiplying and then fill the screen. Example: a
	 * 640x320 frame on a 1080x1920 screen gives a scaled height of 702 and a factor of 2.19375.
	 * The rect is then left -162, top 609, right 1242 and bottom 1311.
	 */
	private Rect computeDrawRect(int image_w, int image_h, int screen_w,
			int screen_h) {
		int l, t, r, b;
		if (screen_w * image_h == screen_h * image_w) {
			l = 0;
			t = 0;
			r = screen_w;
			b = screen_h;
		} else {
			// the frame is scaled to a height of 65% of the screen width and centred horizontally
			float nscreen_h = screen_w * 0.65f;
			float factor = nscreen_h / image_h * 1.f;
			int nimage_w = (int) (image_w * factor);
			// In landscape the rect spans the full height. Example: a 640x320 frame on a 1920x1080
			// screen gives 1248, a factor of 3.9 and a width of 2496. The rect is then left -288,
			// top 0, right 2208 and bottom 1080.
			if ( screen_w > screen_h){
				t = 0;
				b = screen_h;
			} else {
				t = (int) (screen_h - nscreen_h)/2;
				b = screen_h-t;
			}
			// When the scaled width is larger than the screen, l is negative, so the frame
			// overhangs both sides equally.
			l = -(int) ((nimage_w - screen_w) / 2.f);
			r = l + nimage_w;
		}
		Rect excepted = new Rect(l, t, r, b);
		return excepted;
	}
}
