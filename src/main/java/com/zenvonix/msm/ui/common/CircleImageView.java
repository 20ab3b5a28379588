/*
 * Draws the image as a circle through a BitmapShader, with an optional ring border and a centred
 * text label on top. Every way of setting the image turns it into a Bitmap and calls updateShader.
 * updateShader rebuilds the shader, paints, radii and centre-crop matrix from the current view
 * size, and onSizeChanged and setBorderWidth call it too. Calls that arrive while the superclass
 * constructor is still running are deferred through pendingUpdate and replayed once the styled
 * attributes are read. Only CENTER_CROP scaling is accepted.
 */
package com.zenvonix.msm.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.zenvonix.msm.R;

/** 圆形图片，支持border */
public class CircleImageView extends AppCompatImageView {

	//scale type
	private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
	/**
	 * Used for bitmaps rendered from drawables that are not BitmapDrawables.
	 */
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Current source bitmap; null until an image is set or when conversion fails.
	 */
	private Bitmap image;
	private BitmapShader shader;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Area inside the border that the image fills; viewRect is the whole view.
	 */
	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private int borderColor = Color.TRANSPARENT;
	private int borderWidth = 0;
	//center text
	private String text = "";
	private int textColor = Color.BLACK;
	/**
	 * In pixels, since Paint.setTextSize takes pixels.
	 */
	private float textSize = 12;
	/**
	 * Radius of the border stroke's centre line; imageRadius is the radius of the image circle.
	 */
	private float borderRadius;
	private float imageRadius;
	/**
	 * These two fields have no initializers, so values written while the superclass constructor
	 * runs are not reset when field initializers run afterwards.
	 */
	private boolean initialized;
	private boolean pendingUpdate;


	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Calls the superclass directly because the override only accepts CENTER_CROP and
		// getScaleType always reports it.
		super.setScaleType(defaultScaleType);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
		// Indexes 0 and 1 of the CircleImageView styleable are read as border width in pixels and
		// border color, defaulting to 0 and transparent.
		borderWidth = array.getDimensionPixelSize(0, 0);
		borderColor = array.getColor(1, Color.TRANSPARENT);
		array.recycle();
		initialized = true;
		// Replays an updateShader call made during the superclass constructor, for example when it
		// applied a src drawable.
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}

	}

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context) {
        this(context, null);
    }
 
	@Override
	public ScaleType getScaleType() {
		return defaultScaleType;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Throws for any other type, including null.
		if (scaleType != defaultScaleType) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}
	
	public void setText(String str){
		this.text = str;
		invalidate();
	}
	
	public void setTextColor(int color){
		this.textColor = color;
		invalidate();
	}
	
	public void setTextSize(float size){
		this.textSize = size;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		try{
		// Nothing is drawn while there is no drawable, not even the text.
		if (getDrawable() != null) {
			// Integer division puts the centre of a 101 px wide view at x = 50.
			canvas.drawCircle(getWidth()/2, getHeight()/2, imageRadius, imagePaint);
			if (borderWidth != 0) {
				canvas.drawCircle(getWidth()/2, getHeight()/2, borderRadius, borderPaint);
			}

			Paint textPaint = new Paint();
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			// The baseline sits a fixed 12 px below the centre regardless of textSize.
			canvas.drawText(text, canvas.getWidth()/2,
					canvas.getHeight()/2 + 12, textPaint);

		}
		}catch(Exception e){
			e.printStackTrace();
			Log.e("CircleImageView","onDraw",e);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// New dimensions change the radii and crop matrix, so everything is rebuilt.
		updateShader();
	}

	
    /**
     * Return the color of the border.
     * 
     * @return The border color
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the color of the border.
     * 
     * @param borderColor
     *            The border color
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint color changes; geometry is unaffected, so no shader rebuild is needed.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Return the width of the border.
     * 
     * @return The border width in pixels
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set the width of the border.
     * 
     * @param borderWidth
     *            The border width in pixels
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The width moves both radii and the image rect, so a full rebuild is needed.
        updateShader();
    }
    
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// With a null bitmap, updateShader returns early and onDraw draws nothing because
		// getDrawable is null.
		image = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		image = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The drawable is read back after the superclass has resolved the resource.
		image = toBitmap(getDrawable());
		updateShader();
	}

	/**
	 * A BitmapDrawable yields its own bitmap. A ColorDrawable becomes 1x1, which the CLAMP shader
	 * stretches to fill the circle. A TransitionDrawable uses its top layer's bitmap when that is
	 * a BitmapDrawable. On OutOfMemoryError, or when the drawable has no intrinsic size, it
	 * returns null, and updateShader keeps the previous shader.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
			} else if (drawable instanceof TransitionDrawable){
				TransitionDrawable transDrawables = (TransitionDrawable) drawable;
				// The last layer is the one drawn on top.
				Drawable drawable1 = transDrawables.getDrawable(transDrawables.getNumberOfLayers()-1);
				if (drawable1 instanceof BitmapDrawable) {
					return ((BitmapDrawable) drawable1).getBitmap();
				}
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
			} else{
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			// Bounds match the bitmap so the drawable fills it completely.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError | IllegalArgumentException e) {
			return null;
		}
	}

	private void updateShader() {
		// Before the constructor finishes reading attributes, the update is only recorded.
		if (!initialized) {
			pendingUpdate = true;
			return;

		} else if (image == null) {
			return;
		}

		// CLAMP repeats edge pixels outside the bitmap, so any gap left after scaling shows the
		// edge colour.
		shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		imageHeight = image.getHeight();
		imageWidth = image.getWidth();

		viewRect.set(0, 0, getWidth(), getHeight());
		// The stroke straddles borderRadius, so the ring and image meet. For a 100 px view with a
		// 4 px border: borderRadius = (100 - 4) / 2 = 48, the ring spans 46 to 50, and imageRadius
		// = (100 - 8) / 2 = 46.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

		imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

		updateMatrix();
		invalidate();	
	}
	
	private void updateMatrix() {
		float dx = 0;
		float dy = 0;
		shaderMatrix.set(null);

		// Cross-multiplying compares aspect ratios without division. An image wider than the rect
		// is scaled to its height and centred horizontally. For example, a 200x100 image into a
		// 92x92 rect: 200*92 > 92*100, scale = 0.92, width 184, dx = (92 - 184) / 2 = -46.
		if (imageWidth * imageRect.height() > imageRect.width() * imageHeight) {
			float scale = imageRect.height() / (float) imageHeight;
			dx = (imageRect.width() - imageWidth * scale) * 0.5f;
			shaderMatrix.setScale(scale, scale);
		} else {
			float scale = imageRect.width() / (float) imageWidth;
			dy = (imageRect.height() - imageHeight * scale) * 0.5f;
			shaderMatrix.setScale(scale, scale);
		}

		// Adding 0.5 then truncating rounds toward zero, and borderWidth moves the image inside
		// the border: dx = -46 with a 4 px border gives (int)(-45.5) + 4 = -41.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
		// The local matrix maps bitmap pixels into view coordinates when imagePaint fills the
		// circle.
		shader.setLocalMatrix(shaderMatrix);
	}
}
