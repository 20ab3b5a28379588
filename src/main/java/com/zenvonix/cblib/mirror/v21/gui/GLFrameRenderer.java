/*
 * Draws planar YUV video frames with OpenGL ES 2.0 through GLProgram. A caller first passes
 * positive sizes to setScreenSize, which allocates the Y, U and V planes and sets the quad
 * vertices. It then calls updateFrame for each frame to copy plane bytes in and request a render.
 * On the GL thread, onDrawFrame hands the planes to the program and renders them. The planes are
 * shared between the caller's thread and the GL thread and guarded by synchronized(this), and the
 * display size reported is the last one setScreenSize accepted, 0 before that.
 */
package com.zenvonix.cblib.mirror.v21.gui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.zenvonix.cblib.mirror.v21.util.CBLog;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer, DisplaySurface {
    private GLProgram program;
    private GLSurfaceView glSurfaceView;

    // I420
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    // 屏幕的宽高
    private int screenWidth;
    private int screenHeight;

    // 视频帧的宽高
    private int frameWidth;
    private int frameHeight;

    private InitCallback initCallback;

    public GLFrameRenderer(GLSurfaceView glSurfaceView, InitCallback initCallback) {
        this.program = new GLProgram();
        this.glSurfaceView = glSurfaceView;
        this.initCallback = initCallback;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public int getDisplayWidth() {
        return screenWidth;
    }

    @Override
    public int getDisplayHeight() {
        return screenHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        CBLog.logDebug("GLFrameRenderer :: onSurfaceCreated");
        // The program is built on the first surface creation only; later calls skip the build
        // while isBuilt() reports true.
        if (!program.isBuilt()) {
            program.build();
            CBLog.logDebug("GLFrameRenderer :: buildProgram done");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        CBLog.logInfo("GLFrameRenderer", "onSurfaceChanged = " + width + "," + height);
        // The viewport follows the surface size, not the sizes stored by setScreenSize.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        synchronized (this) {
            // Nothing is drawn until setScreenSize has allocated the planes.
            if (yBuffer != null) {
                // The puts in updateFrame leave each position after the copied bytes, so each
                // plane is rewound before it is handed over.
                yBuffer.position(0);
                uBuffer.position(0);
                vBuffer.position(0);
                program.drawFrame(yBuffer, uBuffer, vBuffer, frameWidth, frameHeight);

                GLES20.glClearColor(0f, 0f, 0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                program.render();
            }
        }
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        CBLog.logDebug("INIT E");
        // Non-positive sizes change nothing, but onInit is still called below.
        if (screenWidth > 0 && screenHeight > 0) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            CBLog.logInfo("GLFrameRenderer", "onSurfaceChanged mScreenWidth = " + this.screenWidth + ",mScreenHeight = " + this.screenHeight);
            if (this.screenWidth > 0 && this.screenHeight > 0) {
                // 构造顶点数据
                float screenR = 1.0f * this.screenHeight / this.screenWidth;
                float pictureR = 1.0f * screenHeight / screenWidth;
                if (screenR == pictureR) {
                    program.setVertices(GLProgram.DEFAULT_VERTICES);
                } else if (screenR < pictureR) {
                    float dR = screenR / pictureR;
                    float[] vertices = {-dR, -1, dR, -1, -dR, 1, dR, 1,};
                    program.setVertices(vertices);
                } else {
                    // 不可能到达的情况
                    float dR = pictureR / screenR;
                    float[] vertices = {-1, -dR, 1, -dR, -1, dR, 1, dR,};
                    program.setVertices(vertices);
                }
            }

            // Planes are only reallocated when either size differs from the current frame size.
            if (screenWidth != frameWidth || screenHeight != frameHeight) {
                this.frameWidth = screenWidth;
                this.frameHeight = screenHeight;
                // I420 chroma planes are a quarter of the luma plane, so 1280x720 gives 921600 Y
                // bytes and 230400 bytes each for U and V.
                int yFrameSize = screenWidth * screenHeight;
                int uvFrameSize = yFrameSize / 2 / 2;
                // The three planes are swapped under the same lock onDrawFrame holds, so a draw
                // never sees a mix of old and new planes.
                synchronized (this) {
                    yBuffer = ByteBuffer.allocate(yFrameSize);
                    uBuffer = ByteBuffer.allocate(uvFrameSize);
                    vBuffer = ByteBuffer.allocate(uvFrameSize);
                }
            }
        }
        initCallback.onInit();
        CBLog.logDebug("INIT X");
    }

    public void updateFrame(byte[] pVideoDataY, byte[] pVideoDataU, byte[] pVideoDataV) {
        synchronized (this) {
            // setScreenSize must have allocated the planes first. clear() resets the position to 0
            // and the limit to capacity. An array longer than its plane throws
            // BufferOverflowException, and a shorter one leaves older bytes after it.
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();

            yBuffer.put(pVideoDataY, 0, pVideoDataY.length);
            uBuffer.put(pVideoDataU, 0, pVideoDataU.length);
            vBuffer.put(pVideoDataV, 0, pVideoDataV.length);
        }
        // This is issued after the lock is released, so the GL thread can take the lock in
        // onDrawFrame without waiting on this call.
        glSurfaceView.requestRender();
    }
}
