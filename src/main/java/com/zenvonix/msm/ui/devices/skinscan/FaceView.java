/*
 * Overlays a face icon on each camera face passed to setFaces, and redraws whenever the faces are
 * set or cleared. Each face rectangle is mapped from the camera's face coordinates into view space
 * through a matrix from MatrixHelper. The matrix uses a 90-degree rotation and is mirrored only
 * when the shared CameraInterface reports the front camera. The icon's bounds are set to the
 * rounded mapped rectangle before it is drawn.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.skinscan.matrix.MatrixHelper;

public class FaceView extends AppCompatImageView {
    private Paint paint;
    private Context context;
    private Drawable faceIcon = null;
    private Camera.Face[] faces;
    private Matrix matrix = new Matrix();
    private RectF rect = new RectF();

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void clearFaces() {
        this.faces = null;
        invalidate();
    }

    public FaceView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initPaint();
        this.context = paramContext;
        faceIcon = getResources().getDrawable(R.drawable.ic_face_find_2);
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        boolean i = true;
        // With no faces, the method returns before super.onDraw, so the image set on this view is
        // not drawn either.
        if ((this.faces == null) || (this.faces.length < 1))
            return;
            int cameraId = CameraInterface.getInstance().getCameraId();
            // Only the front camera turns mirroring on; the back camera and any other id leave it
            // off.
            if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                i = false;
            }else if(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                i = true;
            }else {
                i = false;
            }
        // The matrix is configured on every draw with the current view size and camera id, so a
        // resize or a camera switch shows up on the next frame.
        MatrixHelper.configure(this.matrix, i, 90, getWidth(), getHeight());
            paramCanvas.save();
            this.matrix.postRotate(0.0f);
            paramCanvas.rotate(0.0F);
            //画出人脸区域
            for (int j = 0; j < this.faces.length; j++) {
                // One RectF is reused for every face; each face's rectangle is copied into it and
                // then mapped in place.
                this.rect.set(this.faces[j].rect);
                this.matrix.mapRect(this.rect);
                this.faceIcon.setBounds(Math.round(this.rect.left), Math.round(this.rect.top),
                        Math.round(this.rect.right), Math.round(this.rect.bottom));
                this.faceIcon.draw(paramCanvas);
            }
            paramCanvas.restore();
            // Calling super.onDraw after the loop means the view's own image is painted over the
            // face icons.
            super.onDraw(paramCanvas);
        return;
    }
    private void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = Color.rgb(98, 212, 68);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(5);
        this.paint.setAlpha(180);
    }
}
