/*
 * Draws a diagonal light sweep over the image. onSizeChanged builds a translucent gradient paint
 * sized to the view and parks it off-view. Each frame, the animator shifts the gradient's matrix
 * across the view and invalidates. onDraw paints the rectangle or oval with that gradient only
 * while mAnimating is set. startAnimation and stopAnimation toggle that flag together with the
 * animator, and stop also parks the gradient off-view.
 */
package com.renrofen.plugin.aitv.panel.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import com.renrofen.cboxtv.R;

@SuppressLint("AppCompatCustomView")
public class LightningView extends ImageView {

    //VIEW的宽高
    private float mViewWidth = 0f;
    private float mViewHeight = 0f;

    //渐变
    private Shader mGradient;
    private float mTranslateX = 0f;//x平移坐标
    private float mTranslateY = 0f;//y平移坐标
    private Matrix mGradientMatrix;//控制shader平移的

    private Paint mPaint;//画笔

    private Rect mRect;//矩形
    private RectF mRectF;//椭圆
    private ValueAnimator mValueAnimator;//属性光影动画
    private boolean mAutoRun = false;
    /**
     * Gates both drawing in onDraw and the start/stop calls, so a repeated start or stop is a
     * no-op.
     */
    private boolean mAnimating = false;
    /**
     * Chooses whether the highlight is clipped to an oval or fills the whole rectangle.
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
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (ta != null) {
                // Index 0 is the first attribute declared in the LightningView styleable.
                isOval = ta.getBoolean(0, false);
                ta.recycle();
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
        // The gradient is only built once the width is positive; until then mGradientMatrix is
        // null and onDraw paints nothing.
        if (mViewWidth > 0) {
            //创建一个线性渐变
            mGradient = new LinearGradient(0, 0, mViewWidth, mViewHeight,
                    new int[]{
                            Color.parseColor("#00FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#00FFFFFF")},
                    new float[]{0, 0.45f, 0.575f, 0.7f, 0.95f}, Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);

            // ADD mode sums the highlight colour with the image pixels beneath it, brightening
            // them rather than covering them.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

            //为了控制渐变区域我们需要一个Matrix对象
            mGradientMatrix = new Matrix();
            // Offsetting by (-width, -height) moves the whole diagonal band before the view's
            // top-left, so nothing shows before the sweep begins.
            mGradientMatrix.setTranslate(mViewWidth * -1, mViewHeight * -1);
            mGradient.setLocalMatrix(mGradientMatrix);

            mRect.set(0, 0, w, h);
            mRectF.set(0, 0, mViewWidth, mViewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so the highlight lands on top of the image.
        if (mAnimating) {
            if (mGradientMatrix != null) {
                if (isOval) {
                    canvas.drawOval(mRectF, mPaint);
                } else {
                    //画矩形
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
    }

    /**
     * 创建渐变动画
     */
    private void initGradientAnimator() {

        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // One sweep lasts 800 ms; with the default repeat count the animator runs once per start.
        mValueAnimator.setDuration(800);

        mValueAnimator.addUpdateListener(animation -> {

            //通过ValueAnimator计算出x、y方向上的平移的量
            float value = (float) animation.getAnimatedValue();
            // Maps value 0..1 to an offset from -size to +size. For a 200x100 view, 0 gives
            // (-200,-100) with the band off-view, 0.5 gives (0,0) with the band across the middle,
            // and 1 gives (200,100) with the band past the bottom-right.
            mTranslateX = mViewWidth * 2 * value - mViewWidth;
            mTranslateY = mViewHeight * 2 * value - mViewHeight;

            if (mGradientMatrix != null) {
                //对shader进行平移操作.
                mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
            }

            if (mGradient != null) {
                mGradient.setLocalMatrix(mGradientMatrix);
            }

            invalidate();
        });

        //这里设置的动画重复次数是一直执行；
        if (mAutoRun) {
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 开始动画
                    mAnimating = true;
                    if (mValueAnimator != null) {
                        mValueAnimator.start();
                    }
                }
            });
        }
    }

    public void stopAnimation() {
        if (mAnimating && mValueAnimator != null) {
            mAnimating = false;

            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(mViewWidth * -1, mViewHeight * -1);
                // mGradient is non-null here because it is created in the same block as
                // mGradientMatrix.
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            // Cancelling stops further updates. The redraw then drops the highlight, since
            // mAnimating is already false.
            mValueAnimator.cancel();
            invalidate();
        }
    }

    public void startAnimation() {
        // Starts a sweep from value 0; if the view has not been sized yet, the matrix is still
        // null and frames draw nothing.
        if (!mAnimating && mValueAnimator != null) {
            mAnimating = true;
            mValueAnimator.start();
        }
    }
}
