/*
 * An ImageView that sweeps a translucent white diagonal band across its image. onSizeChanged
 * builds a gradient spanning the view's diagonal and parks it off-view at an offset of (-width,
 * -height). The animator's update listener then slides that offset to (+width, +height) over 800
 * ms and invalidates. onDraw paints a rectangle or oval with the gradient on top of the image, but
 * only while mAnimating is set. startAnimation and stopAnimation toggle that flag.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.renrofen.plugin.details.R;

/**
 * 流光效果的 ImageView ，可用于加载图片
 */
public class LightningView extends ImageView {

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    private Paint mPaint;
    private Matrix mGradientMatrix;
    private Shader mGradient ;
    private ValueAnimator mValueAnimator;
    private boolean mAutoRun = false;
    private boolean mAnimating = false;
    private Rect mRect;
    private RectF mRectF;

    /**
     * Chooses between filling mRectF as an oval and filling mRect as a rectangle in onDraw.
     */
    private boolean isOval = false;

    public LightningView(Context context) {
        super(context);
        init(context, null);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (typedArray != null) {
                // Index 0 is the first attribute of the LightningView styleable; it defaults to a
                // rectangular sweep.
                isOval = typedArray.getBoolean(0, false);
                typedArray.recycle();
            }
        }
        mRect = new Rect();
        mRectF = new RectF();
        mPaint = new Paint();
        initGradientAnimator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // With zero width no gradient or matrix is made, so onDraw keeps skipping the overlay
        // until a later non-zero size arrives.
        if (mViewWidth > 0) {
            //线性渐变
            mGradient = new LinearGradient(
                    0, 0,
                    mViewWidth, mViewHeight,
                    new int[] {
                              Color.parseColor("#00FFFFFF")
                            , Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#00FFFFFF")
                    },
                    new float[] { 0, 0.45f, 0.575f, 0.70f, 0.95f },
                    Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);
            // ADD mode brightens the image pixels under the band rather than covering them.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            mGradientMatrix = new Matrix();
            // At this offset the gradient runs from (-w,-h) to (0,0), so the whole view falls past
            // its last, fully transparent stop and nothing shows.
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            mGradient.setLocalMatrix(mGradientMatrix);

            mRect.set(0, 0, w, h);
            mRectF.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mGradientMatrix stays null until the first non-zero size, so drawing before layout only
        // shows the image.
        if (mAnimating && mGradientMatrix != null) {
            if (isOval) {
                canvas.drawOval(mRectF, mPaint);
            } else {
                canvas.drawRect(mRect, mPaint);
            }
        }
    }

    /**
     * 初始化属性动画
     */
    private void initGradientAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // For value 0, 0.5 and 1 with width 200, the offset is -200, 0 and 200, moving the
            // band fully across and out again.
            mTranslateX = mViewWidth * 2.0f * value - mViewWidth;
            mTranslateY = mViewHeight * 2.0f * value - mViewHeight;
            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
            }
            if (mGradient != null) {
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            invalidate();
        });

        //待UI布局好后自动开启流光动效
        if (mAutoRun) {
            // -1 equals ValueAnimator.INFINITE, making the sweep loop; the listener removes itself
            // so the start happens once after the first layout pass.
            mValueAnimator.setRepeatCount(-1);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAnimating = true;
                    if (mValueAnimator != null) {
                        mValueAnimator.start();
                    }
                }
            });
        }
    }

    //停止流光效果
    public void stopAnimation() {
        if (mAnimating && mValueAnimator != null) {
            mAnimating = false;
            if (mGradientMatrix != null && mGradient != null) {
                // The matrix returns to its parked offset, so a later redraw cannot show a band
                // frozen mid-sweep.
                mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            mValueAnimator.cancel();
            invalidate();
        }
    }

    //开始流光效果
    public void startAnimation() {
        // Without a repeat count the sweep plays once. mAnimating is cleared only in
        // stopAnimation, so a second start is ignored until stop is called.
        if (!mAnimating && mValueAnimator != null) {
            mAnimating = true;
            mValueAnimator.start();
        }
    }
}
