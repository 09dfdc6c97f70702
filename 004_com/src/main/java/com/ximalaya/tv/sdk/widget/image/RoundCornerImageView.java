/*
 * Clips its bitmap to a rounded rectangle and draws overlays around it. onSizeChanged and
 * setRadius rebuild one shared path, inset by border width and padding, which serves as the mask,
 * the dark-layer shape and the border outline. onDraw paints an optional circular background,
 * masks the image inside an offscreen layer, then adds the dark layer, a lock hook and the border
 * stroke, in that order. Drawables that are not a BitmapDrawable are drawn by the parent without
 * clipping.
 */
package com.ximalaya.tv.sdk.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ximalaya.tv.sdk.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends RateImageView {

    private static final PorterDuffXfermode DUFF_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Set by lock and unlock together with the dark layer; drawing the lock itself is left to
     * subclasses through drawImgLock.
     */
    private boolean mImgLockEnable;
    protected boolean mBlackLayerEnable;
    private Bitmap lockBitmap;

    private int mWidth;
    private int mHeight;
    private int mBorderColor = 0;
    private int selectedColor;
    private int unselectedColor;
    /**
     * Layer bounds and border rectangle; it stays empty until the first size change.
     */
    private RectF mRect = new RectF();
    private Paint mBgPaint;
    private Paint mBorderPaint;
    protected float mBorderWidth = 1;
    protected float mRadius = 0;
    private boolean mBorderDrawEnable;
    private Path mBorderPath;

    public RoundCornerImageView(Context context) {
        super(context);
        setup(null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    private void drawBg(Canvas canvas) {

        // The circle is centered, with a radius of half the height less the border width, so a
        // 100x50 view with a 5 px border gets 20. The shadow is drawn only while the view is
        // selected.
        if (mBorderDrawEnable) {
            mBgPaint.setColor(Color.WHITE);
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setAlpha(0);
            if(isSelected()){
                mBgPaint.setColor(selectedColor);
                mBgPaint.setShadowLayer(4.0f,0,2.0f,unselectedColor);

            }else{
                mBgPaint.setColor(unselectedColor);
                mBgPaint.clearShadowLayer();
            }
            canvas.drawCircle(mWidth/2.0f, mHeight/2.0f, mHeight/2.0f-mBorderWidth, mBgPaint);
        }
    }

    /**
     * Empty hook, called after the dark layer and before the border, so a subclass can paint a
     * lock above the dimmed image.
     */
    protected void drawImgLock(Canvas canvas) {
    }

    private void drawBlackLayer(Canvas canvas) {
        if (mBlackLayerEnable) {
            mBgPaint.setColor(Color.BLACK);
            // Alpha 127 of 255 darkens the image by about half. The fill follows the border path,
            // so it keeps the rounded corners.
            mBgPaint.setAlpha(127);
            mBgPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mBorderPath, mBgPaint);
        }
    }

    /**
     * Runs on every bitmap draw whatever mBorderDrawEnable says, because that flag only controls
     * the circle in drawBg.
     */
    private void drawBorder(Canvas canvas){
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        canvas.drawPath(mBorderPath, mBorderPaint);
    }


    private void resetBorderPath(Path path) {
        path.reset();
        final int left = 0;
        final int top = 0;
        final int right = this.mWidth;
        final int bottom = this.mHeight;
        // The radius is clamped to half the shorter side, e.g. 200x100 with radius 80 becomes 50.
        // The clamp keeps mRadius as configured.
        final float radius = Math.min(mRadius, Math.min(mWidth, mHeight) * 0.5f);
        // Insets each side by border width and padding, so 200x100 with border 1 and padding 4
        // gives (5, 5, 195, 95). The radius clamp above uses the full size, not this inset
        // rectangle.
        mRect = new RectF(left + mBorderWidth + getPaddingLeft(), top + mBorderWidth + getPaddingTop(), right - mBorderWidth - getPaddingRight(), bottom - mBorderWidth - getPaddingBottom());
        path.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    /**
     * Without attrs, the border and unselected colors stay 0, the border width stays 1 and the
     * radius stays 0.
     */
    private void setup(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            // 默认使用透明背景色，作为边框色
            mBorderColor = a.getColor(R.styleable.RoundCornerImageView_borderBgColor, mBorderColor);
            mBorderWidth = a.getDimension(R.styleable.RoundCornerImageView_borderWidth, mBorderWidth);
            mRadius = a.getDimension(R.styleable.RoundCornerImageView_borderRadius, mRadius);
            // 默认使用false，不绘制底边
            mBorderDrawEnable = a.getBoolean(R.styleable.RoundCornerImageView_borderEnable, false);
            // 默认黑色背景色关闭
            mBlackLayerEnable = a.getBoolean(R.styleable.RoundCornerImageView_blackLayerEnable, false);
            // 默认使用黄色作为不被点击的圆边颜色
            unselectedColor = a.getColor(R.styleable.RoundCornerImageView_borderUnselectedColor, Color.parseColor("#FED800"));
            a.recycle();
        }
        // 默认使用白色作为被点击的圆边颜色
        selectedColor = Color.WHITE;
        mBorderPath = new Path();
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is read once here, so a later change to mBorderWidth does not reach either
        // paint.
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStrokeWidth(mBorderWidth);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setStyle(Paint.Style.STROKE);

        if (getScaleType() == ImageView.ScaleType.FIT_CENTER
                || getScaleType() == ImageView.ScaleType.CENTER
                || getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            // centered scale types are replaced by FIT_XY
            setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // On API 19 and below the view is drawn in software.
        if (Build.VERSION.SDK_INT <= 19) {
            setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void lock() {
        mBlackLayerEnable = true;
        mImgLockEnable = true;
        invalidate();
    }

    public void unlock() {
        mBlackLayerEnable = false;
        mImgLockEnable = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable exposes the paint that masking needs, so any other drawable is
        // drawn plainly, without rounding or overlays.
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        // Drawn before the layer, so the circle sits beneath the masked image.
        drawBg(canvas);

        // The offscreen layer makes SRC_IN combine only with the white path drawn next, not with
        // the background already on the canvas.
        int saveCount = canvas.saveLayer(mRect, null, Canvas.ALL_SAVE_FLAG);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Paint drawablePaint = bitmapDrawable.getPaint();

        drawablePaint.setColor(Color.WHITE);
        drawablePaint.setAntiAlias(true);
        // Drawing the path with the drawable's own paint means that, once SRC_IN is set, the
        // parent's bitmap draw keeps only the pixels inside the rounded shape.
        canvas.drawPath(mBorderPath, drawablePaint);
        drawablePaint.setXfermode(DUFF_MODE);
        super.onDraw(canvas);

        // The paint belongs to the drawable, so the mode is cleared before anything else draws
        // with it.
        drawablePaint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // These overlays come after the restore, so they land on the composited image and are not
        // masked.
        drawBlackLayer(canvas);
        drawImgLock(canvas);
        drawBorder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored sizes feed drawBg and resetBorderPath.
        this.mWidth = w;
        this.mHeight = h;
        // The border path and mRect are rebuilt here and when the radius changes.
        resetBorderPath(mBorderPath);
    }

    /**
     * Toggles only the circular background, not the border stroke.
     */
    public void setBorderDrawEnable(boolean enable){
        this.mBorderDrawEnable = enable;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    /**
     * The path is rebuilt at once, with the radius clamped to the current size.
     */
    public void setRadius(float radius){
        this.mRadius = radius;
        resetBorderPath(mBorderPath);
        invalidate();
    }
}
