/*
 * Process-wide cache that decodes menu background drawables once per resource id and paints them
 * behind menu items. Views call draw() with a resource, a target size and a bottom padding. The
 * pool builds or reuses a BitmapItem while holding a lock on the cache, and the item paints
 * against the view's measured size. Nine-patch resources stretch around the view using their own
 * padding; plain bitmaps are scaled once, then drawn centered and bottom-aligned.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import java.util.HashMap;

@NBSInstrumented
class MenuBitmapPool {

    private static final String TAG = "MenuBitmapPool";
    private static MenuBitmapPool instance = null;
    /**
     * Keyed only by resource id, so the size passed on the first draw of a resource fixes the
     * scaled bitmap for every later caller.
     */
    private final HashMap<Integer, BitmapItem> cache;

    @SuppressLint("UseSparseArrays")
    private MenuBitmapPool() {
        cache = new HashMap();
    }

    public static synchronized MenuBitmapPool getInstance() {
        if (instance == null) {
            instance = new MenuBitmapPool();
        }
        return instance;
    }

    @Nullable
    private BitmapItem prepareBitmapItem(Context context, int resource, int bitmapWidth, int bitmapHeight) {
        if (resource == 0) {
            return null;
        }
        TvLogHelper.debug(TAG, "prepareBitmapItem resource=" + resource);
        BitmapItem item = new BitmapItem();
        Drawable tem = ContextCompat.getDrawable(context,resource);
        item.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resource);
        item.padding = new Rect();
        // The chunk check decides between stretching as a nine-patch and scaling the bitmap to a
        // fixed size.
        item.isNinePatch = NinePatch.isNinePatchChunk(item.bitmap.getNinePatchChunk());
        if (item.isNinePatch) {
            item.ninePatch = new NinePatch(item.bitmap, item.bitmap.getNinePatchChunk(), null);
            if(tem!=null) {
                tem.getPadding(item.padding);
            }
            // Only left survives to draw time; the other edges are rewritten on every draw.
            item.drawRect = new Rect(-item.padding.left, -item.padding.top, item.padding.right + item.padding.left, item.padding.bottom + item.padding.top);
        } else {

            // A zero width or height keeps the natural size, which gives a scale of 1 on that
            // axis.
            if (bitmapWidth == 0) {
                bitmapWidth = item.bitmap.getWidth();
            }

            if (bitmapHeight == 0) {
                bitmapHeight = item.bitmap.getHeight();
            }

            item.bitmap = scaleBitmap(item.bitmap, bitmapWidth, bitmapHeight);
        }
        item.paint = new Paint();
        item.paint.setStyle(Paint.Style.FILL);
        cache.put(resource, item);
        return item;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int res1 = bitmap.getWidth();
        int res2 = bitmap.getHeight();
        // Example: a 100x20 bitmap asked for 200x10 gets scale factors 2.0 and 0.5.
        float scaleWidth = ((float) width) / res1;
        float scaleHeight = ((float) height) / res2;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, res1, res2, matrix, true);
        return bitmap;
    }

    public void draw(Context context, int resId, int bitmapWidth, int bitmapHeight, Rect paddingRect, Canvas canvas, View view) {
        if (resId == 0) {
            return;
        }
        synchronized (cache) {
            BitmapItem item = cache.get(resId);
            // A recycled bitmap can no longer be drawn, so its entry is dropped and rebuilt from
            // the resource.
            if (item != null && item.bitmap.isRecycled()) {
                cache.remove(resId);
                item = null;
            }
            if (item == null) {
                item = prepareBitmapItem(context, resId, bitmapWidth, bitmapHeight);
            }
            if (item != null) {
                item.draw(canvas, view.getMeasuredWidth(), view.getMeasuredHeight(), paddingRect);
            }
        }
    }

    static class BitmapItem {
        Bitmap bitmap;
        Rect padding;
        Rect drawRect;
        NinePatch ninePatch;
        boolean isNinePatch;
        Paint paint;

        public void draw(Canvas canvas, int viewWidth, int viewHeight, Rect paddingRect) {
            TvLogHelper.debug("MenuBitmap", "draw width=" + viewWidth + " height=" + viewHeight + " padding=" +paddingRect.bottom);
            if (!isNinePatch) {
                // Centered horizontally with its bottom edge on the view's bottom, then moved down
                // by the padding; a 200x60 view, a 120x10 bitmap and padding 4 give x=40, y=54.
                canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) >> 1, viewHeight - bitmap.getHeight() + paddingRect.bottom, paint);
            } else {
                // The rect spans the view widened by the drawable padding, and its top comes from
                // the bitmap height; with padding left 10, top 8, right 10, bottom 12, a 200x60
                // view and an 80-pixel-high bitmap it becomes (-10, -20, 210, 80).
                drawRect.top = -(bitmap.getHeight() - viewHeight);
                drawRect.right = padding.right + viewWidth;
                drawRect.bottom = padding.top + viewHeight + padding.bottom;
                ninePatch.draw(canvas, drawRect, paint);
            }
            canvas.save();
        }
    }
}
