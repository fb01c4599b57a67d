/*
 * onDraw gets a bitmap from getBitmap and fits the circle inside the padding. It then wraps the
 * bitmap in a shader whose matrix scales and shifts it, and paints one filled circle with that
 * shader. The paint and matrix fields are reused on every draw.
 */
package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture as a circle (round avatar). The picture is scaled to cover
 * the circle and centred.
 */
public class CircleImageView extends ImageView {

	/**
	 * Antialiasing keeps the circle's edge smooth; onDraw gives this paint a new shader each time.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a picture, or when padding leaves no room.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		// The diameter is the shorter content side: a 200x100 content area gives radius 50.
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Centre-crop: the shorter side of the bitmap fills the circle's diameter.
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// With radius 50, a 400x200 bitmap gets scale 0.5 and becomes 200x100; it is then shifted
		// so its centre sits on (cx, cy), and the circle cuts off the sides.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP would repeat edge pixels past the bitmap, but the covering scale keeps the circle
		// inside it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	/** The drawable as a bitmap; drawables that are not bitmaps are drawn into one. */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size takes the view's size; before layout that size is 0
		// and null comes back.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
