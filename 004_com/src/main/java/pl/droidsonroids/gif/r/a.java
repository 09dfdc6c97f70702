/*
 * Draws a bitmap into stored bounds, either stretched directly or clipped to a rounded rectangle
 * through a cached bitmap shader. Setting the bounds with a(Rect), or setting a different radius,
 * clears the cached shader so the next draw rebuilds it.
 */
package pl.droidsonroids.gif.r;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public class a implements b {

	private final RectF c = new RectF();
	private float a;
	private Shader b;

	public a(@FloatRange(from = 0.0f) float radius) {
		f(radius);
	}

	/**
	 * Negative radii clamp to 0; setting the same radius again keeps the cached shader.
	 */
	private void f(@FloatRange(from = 0.0f) float radius) {
		final float r = Math.max(0, radius);
		if (r == a) {
			return;
		}
		a = r;
		b = null;
	}

	@Override
	public void a(Rect bounds) {
		c.set(bounds);
		b = null;
	}

	@Override
	public void b(Canvas canvas, Paint paint, Bitmap bitmap) {
		// A radius of 0 skips the shader and just stretches the bitmap into the bounds.
		if (a == 0) {
			canvas.drawBitmap(bitmap, null, c, paint);
			return;
		}

		Shader shader = b;
		if (shader == null) {
			b = shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			final Matrix matrix = new Matrix();

			// Maps the bitmap onto the bounds, e.g. a 100x50 bitmap in a 200x100 rect scales by 2
			// on both axes, starting at the rect's top-left corner. The cached shader keeps this
			// draw's bitmap until the next reset.
			matrix.setTranslate(c.left, c.top);
			matrix.preScale(c.width() / bitmap.getWidth(), c.height() / bitmap.getHeight());

			shader.setLocalMatrix(matrix);
		}

		// Leaves the shader set on the caller's paint after drawing.
		paint.setShader(shader);
		canvas.drawRoundRect(c, a, a, paint);
	}

	@NonNull
	public RectF c() {
		// Returns the live bounds object, so changes to it affect later draws but do not clear the
		// cached shader.
		return c;
	}

	@FloatRange(from = 0.0f)
	public float d() {
		return a;
	}

	public void e(@FloatRange(from = 0.0f) float radius) {
		f(radius);
	}
}
