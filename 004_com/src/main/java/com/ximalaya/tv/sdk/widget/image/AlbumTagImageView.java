/*
 * Draws a small tag bitmap, and optionally a sold-out bitmap, over the rounded image that the
 * parent class paints. setTagType and setOutOfStock store state and invalidate. onDraw then picks
 * the tag for mTagType, loads it lazily into a per-instance field, and draws it at the top-right
 * corner, inset by bitmapMargin. getBitmapFromCache builds each tag bitmap: it scales the resource
 * to a fraction of the view width, masks it with the corner path, and keeps the result in a static
 * map that all instances share.
 */
package com.ximalaya.tv.sdk.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ximalaya.tv.sdk.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class AlbumTagImageView extends RoundCornerImageView {

    /**
     * Shared by all instances and keyed by ratio, view width and resource id. The weak references
     * let unused bitmaps be collected, while each view keeps its own strong reference in the
     * fields below. Cleared entries stay in the map until the same key is rebuilt and put again.
     */
    private static final Map<BitmapCacheKey, WeakReference<Bitmap>> mParams2BitmapMap = new HashMap<>();
    private Paint mPaint;
    private Bitmap mLimitFreeBitmap;
    private Bitmap mOutOfStockBitmap;
    private Bitmap mBoutiqueBitmap;
    private Bitmap mVipBitmap;
    // scale ratio of limitfree drawable for the width of imageview
    private float scaleRatio = 0.30f;

    // margin of the tag bitmaps from the top and right edges
    private int bitmapMargin;

    /**
     * 0 means no tag. onDraw maps 1 and 4 to the VIP bitmap, 2 to the boutique bitmap and 3 to the
     * limit-free bitmap, and draws no tag for any other value.
     */
    private int mTagType = 0;

    private boolean isOutOfStock;

    public AlbumTagImageView(Context context) {
        this(context, null);
    }

    public AlbumTagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AlbumTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructors, so mRadius, which getBitmapFromCache reads, has
        // already been set from the same attributes.
        init(attrs);
    }

    private Bitmap getBitmapFromCache(Context context, float ratio, int resId) {
        // A hit needs both a map entry and a bitmap that has not been collected yet; otherwise the
        // bitmap is rebuilt below and put back under the same key.
        WeakReference<Bitmap> bitmapWeakReference = mParams2BitmapMap.get(new BitmapCacheKey(ratio, getWidth(), resId));
        if (bitmapWeakReference != null && bitmapWeakReference.get() != null) {
            return bitmapWeakReference.get();
        }

        // 得到第一次绘圆图片
        Bitmap limitFreeBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);

        // 按照需求缩放图片
        if (ratio != 1.0f) {
            // The target width is a fraction of the view width. A 400 px view with ratio 0.3 gives
            // 120, so a 60 px source is scaled by 2.0 on both axes, which keeps its aspect.
            int i = (int) (getWidth() * ratio);
            float scale = i * 1.0f / limitFreeBitmap.getWidth();
            if (scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                limitFreeBitmap = Bitmap.createBitmap(limitFreeBitmap, 0, 0, limitFreeBitmap.getWidth(), limitFreeBitmap.getHeight(), matrix, true);
            }
        }

        // 得到最终需要绘制的图片
        Bitmap bitmap = Bitmap.createBitmap(limitFreeBitmap.getWidth(),
                limitFreeBitmap.getHeight(), limitFreeBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        // set transparent for new bitmap
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, limitFreeBitmap.getWidth(), limitFreeBitmap.getHeight());
        RectF rectF = new RectF(rect);
        // used for rounded corner
        Path path = new Path();
        // only draw the topleft corner
        float[] radius = {mRadius, mRadius, 0, 0, 0, 0, 0, 0};
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        // The path is drawn first as a mask, and SRC_IN then keeps only the bitmap pixels that
        // fall inside it, which cuts the tag's corner to mRadius.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(limitFreeBitmap, rect, rectF, paint);
        // Detaches the canvas before the finished bitmap is cached and returned.
        canvas.setBitmap(null);
        putBitmap2Cache(ratio, getWidth(), resId, bitmap);
        return bitmap;
    }

    /**
     * Two keys match when scale, width and resId are equal. Float.compare tells -0.0 from 0.0 and
     * treats NaN as equal to itself.
     */
    private static class BitmapCacheKey {
        float scale;
        float width;
        int resId;

        BitmapCacheKey(float scale, float width, int resId) {
            this.scale = scale;
            this.width = width;
            this.resId = resId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            BitmapCacheKey that = (BitmapCacheKey) o;

            if (Float.compare(that.scale, scale) != 0) {
                return false;
            }
            if (Float.compare(that.width, width) != 0) {
                return false;
            }
            return resId == that.resId;

        }

        @Override
        public int hashCode() {
            // Zero, positive or negative, hashes to 0; other values use their raw float bits.
            int scaleHash = (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
            int widthHash = (width != +0.0f ? Float.floatToIntBits(width) : 0);
            return scaleHash * 31 + resId + widthHash;
        }
    }

    /**
     * Each getter fills its field on first use and never clears it, so a later width change keeps
     * the bitmap built for the first width.
     */
    private Bitmap getBoutiqueBitmap() {
        if (mBoutiqueBitmap == null) {
            mBoutiqueBitmap = getBitmapFromCache(getContext(), scaleRatio, R.drawable.icon_album_tag_paid);
        }
        return mBoutiqueBitmap;
    }

    private Bitmap getLimitFreeBitmap() {
        if (mLimitFreeBitmap == null ) {
            mLimitFreeBitmap = getBitmapFromCache(getContext(), scaleRatio, R.drawable.icon_album_tag_paid);
        }
        return mLimitFreeBitmap;
    }

    private Bitmap getOutOfStockBitmap() {
        if (mOutOfStockBitmap == null) {
            // Decoded, copied to a mutable ARGB_8888 bitmap, then scaled to the full measured
            // width; for example, 200 px art in a 400 px view uses ratio 2.0. This bitmap skips
            // both the shared cache and the corner mask.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_album_sold_out).copy(Bitmap.Config.ARGB_8888, true);
            float ratio = getMeasuredWidth() * 1.0f / bitmap.getWidth();
            mOutOfStockBitmap = scaleBitmap(bitmap, ratio);
        }
        return mOutOfStockBitmap;
    }

    private Bitmap getVipBitmap() {
        if (mVipBitmap == null) {
            mVipBitmap = getBitmapFromCache(getContext(), scaleRatio, R.drawable.icon_track_vip);
        }
        return mVipBitmap;
    }

    /**
     * Only the scale ratio comes from attributes; without attrs it keeps the field default of 0.3.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AlbumTagImageView);
            scaleRatio = a.getFloat(R.styleable.AlbumTagImageView_tagScaleRatio, 0.3f);
            a.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapMargin = getResources().getDimensionPixelSize(R.dimen.px12);
    }

    private static void putBitmap2Cache(float scale, float width, int resId, Bitmap bitmap) {
        mParams2BitmapMap.put(new BitmapCacheKey(scale, width, resId), new WeakReference<>(bitmap));
    }

    /**
     * Returns null for a null or empty source. Returns the source itself for ratio 1 or 0, or when
     * createBitmap throws. Otherwise returns a new bitmap scaled by ratio on both axes, without
     * filtering.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        if (ratio == 1.0f || ratio == 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newBM == null) {
            return origin;
        }
        return newBM;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws the rounded image first, so the tag and then the sold-out mark are
        // painted on top of it.
        super.onDraw(canvas);
        Bitmap bitmap = null;
        switch (mTagType) {
            case 1:
                bitmap = getVipBitmap();
                break;
            case 2:
                bitmap = getBoutiqueBitmap();
                break;
            case 3:
                bitmap = getLimitFreeBitmap();
                break;
            case 4:
                bitmap = getVipBitmap();
                break;
            default:
                break;
        }
        if (bitmap != null) {
            // Right-aligns the tag: a 400 px view, a 120 px tag and a margin of 10 put its left
            // edge at 270 and its top at 10.
            int width = this.getWidth() - bitmap.getWidth();
            canvas.drawBitmap(bitmap, width - bitmapMargin, bitmapMargin, mPaint);
        }

        if (isOutOfStock) {
            bitmap = getOutOfStockBitmap();
            if (bitmap != null) {
                int width = getWidth() - bitmap.getWidth();
                canvas.drawBitmap(bitmap, width - bitmapMargin, bitmapMargin, mPaint);
            }
        }
    }

    public void setOutOfStock(boolean isOutOfStock) {
        this.isOutOfStock = isOutOfStock;
        invalidate();
    }

    public void setTagType(int tagType) {
        this.mTagType = tagType;
        invalidate();
    }
}
