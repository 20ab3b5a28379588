/*
 * The on-screen drawing and getCropImage both place the image with imageRect and the frame with
 * frameRect, so the saved bitmap holds what the frame shows on screen. Touch moves only change the
 * drag offset that imageRect adds, and setDrawable resets that offset to the centre.
 */
package com.zenvonix.msm.ui.devices.skinscan.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view under a centred crop frame. With a crop size the frame takes
 * that aspect ratio and the image can be dragged under it; getCropImage returns the part inside
 * the frame at the crop size. Without one the whole view is the frame.
 */
public class CropImageView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    public void setDrawable(Drawable drawable) {
        setDrawable(drawable, 0, 0);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    private RectF frameRect() {
        float width = getWidth();
        float height = getHeight();
        if (cropWidth <= 0 || cropHeight <= 0) {
            return new RectF(0, 0, width, height);
        }
        // The frame takes at most 90% of the view in either direction and keeps
        // cropWidth:cropHeight. For example, a 1000x800 view and a 300x400 crop give scale
        // min(3.0, 1.8) = 1.8, so the frame is 540x720 with its top-left corner at (230, 40).
        float scale = Math.min(width * 0.9f / cropWidth, height * 0.9f / cropHeight);
        float frameWidth = cropWidth * scale;
        float frameHeight = cropHeight * scale;
        float left = (width - frameWidth) / 2f;
        float top = (height - frameHeight) / 2f;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    /** Where the image is drawn: fitted inside the view, centred, moved by the drag offset. */
    private RectF imageRect() {
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // The fit scale keeps the image's aspect ratio and keeps the whole image inside the view
        // before any drag. Callers check the intrinsic width before calling.
        float scale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        float width = imageWidth * scale;
        float height = imageHeight * scale;
        float left = (getWidth() - width) / 2f + offsetX;
        float top = (getHeight() - height) / 2f + offsetY;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawables without a positive intrinsic width, such as colour drawables that report -1,
        // are not drawn.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF image = imageRect();
        drawable.setBounds((int) image.left, (int) image.top, (int) image.right, (int) image.bottom);
        drawable.draw(canvas);
        if (cropWidth > 0 && cropHeight > 0) {
            RectF frame = frameRect();
            // Four bands cover everything outside the frame without overlapping: full-width strips
            // above and below, then the side pieces between frame.top and frame.bottom.
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging needs a positive cropWidth; otherwise the event goes to View's default
        // handling.
        if (drawable == null || cropWidth <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the distance since the previous event, so the image follows the
                // finger. No limit is applied to the offset.
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The image inside the frame, at the crop size (at the frame's size without one); null when
     * there is no image or the view has no size yet.
     */
    public Bitmap getCropImage() {
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF frame = frameRect();
        // Without a crop size the frame is the whole view, so the output has the view's size in
        // pixels.
        int outWidth = cropWidth > 0 ? cropWidth : (int) frame.width();
        int outHeight = cropHeight > 0 ? cropHeight : (int) frame.height();
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Scaling by output size over frame size and then shifting by the frame's corner maps the
        // frame onto the bitmap. With the 540x720 frame above and a 300x400 crop, the scale is
        // 0.556 and the view point (230, 40) lands on (0, 0).
        canvas.scale(outWidth / frame.width(), outHeight / frame.height());
        canvas.translate(-frame.left, -frame.top);
        RectF image = imageRect();
        // Uses the same bounds onDraw would use, so the bitmap matches the current drag position.
        drawable.setBounds((int) image.left, (int) image.top, (int) image.right, (int) image.bottom);
        drawable.draw(canvas);
        return result;
    }
}
