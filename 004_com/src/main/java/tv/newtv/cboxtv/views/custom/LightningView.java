/*
 * Sweeps a translucent white diagonal band across the image as a highlight. onSizeChanged builds a
 * LinearGradient the size of the view and parks it one width left and one height up, off the view.
 * startAnimation runs an 800 ms ValueAnimator, and its updates slide the gradient from that spot
 * to one size down-right while onDraw adds the band over the image. The band is drawn as a rounded
 * rect, an oval or a rect. stopAnimation cancels the animator and parks the gradient again. Start
 * and stop are both ignored when SystemConfig reports animation disabled.
 */
package tv.newtv.cboxtv.views.custom;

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
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.renrofen.extend.dml.SystemConfig;

import tv.newtv.plugin.mainpage.R;

public class LightningView extends ImageView {

    // 当前View宽高
    private int mViewWidth = 0, mViewHeight = 0;
    // 渐变Shader与其变换矩阵
    private Shader mGradient;
    /**
     * Created only in onSizeChanged with a positive width, so it stays null until then and onDraw
     * paints nothing.
     */
    private Matrix mGradientMatrix;
    // 渐变动画Value
    private ValueAnimator mValueAnimator;
    // 画笔与绘制区域
    private Paint mPaint;
    // 矩形或圆角矩形
    private Rect mRect;
    /**
     * Float bounds used for the rounded rect and the oval; mRect serves the plain rectangle.
     */
    private RectF mRectF;
    // 平移动画的尺寸
    private float mTranslateX = 0, mTranslateY = 0;

    // 动画变量控制
    private boolean mAutoRun = false; //是否为循环动画
    /**
     * Set by startAnimation and cleared by stopAnimation; onDraw paints the band only while it is
     * true. The animator ending does not clear it, but by then the gradient sits one size
     * down-right, where CLAMP spreads the transparent end colours over the view.
     */
    private boolean mAnimating = false;
    /**
     * Used only when mCorner is 0, because a nonzero corner takes precedence in onDraw.
     */
    private boolean isOval = false;
    // 圆角半径
    private float mCorner = 0;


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


    /**
     * Maps the fraction 0..1 to offsets from minus the size to plus the size. For example, width
     * 300 at fraction 0.5 gives mTranslateX 0, with the gradient lined up on the view.
     */
    private void updateGradientTranslate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        mTranslateX = 2f * mViewWidth * fraction - mViewWidth;
        mTranslateY = 2f * mViewHeight * fraction - mViewHeight;
        if (mGradientMatrix != null) {
            mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
        }
        if (mGradient != null) {
            mGradient.setLocalMatrix(mGradientMatrix);
        }
        invalidate();
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray obtain = context.obtainStyledAttributes(attrs,
                    R.styleable.LightningView);
            if (obtain != null) {
                isOval = obtain.getBoolean(R.styleable.LightningView_is_oval, false);
                // A corner of 0 means no rounding, which lets isOval or the plain rect decide the
                // shape.
                mCorner = obtain.getFloat(R.styleable.LightningView_light_corner, 0);
                obtain.recycle();
            }
        }

        mRect = new Rect();
        mRectF = new RectF();
        mPaint = new Paint();

        initGradientAnimator();
    }

    private void initGradientAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0, 1f);
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(animation -> {
            updateGradientTranslate(animation);
        });
        if (mAutoRun) {
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
			// Waiting for the first global layout means onSizeChanged has already built the
			// gradient. The listener removes itself so it fires only once.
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a matrix no gradient exists yet, so only the image is shown.
        if (!mAnimating || mGradientMatrix == null) {
            return;
        }

        // The corner is checked first, so a rounded rect wins over isOval.
        if ( mCorner != 0 ) {
            canvas.drawRoundRect(mRectF, mCorner, mCorner, mPaint);
        } else if ( isOval ) {
            canvas.drawOval(mRectF, mPaint );
        } else {
            canvas.drawRect(mRect, mPaint );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // A zero width skips setup and leaves any earlier gradient and bounds in place.
        if ( w > 0 ) {
            // 线性渐变
            mGradient = new LinearGradient(0, 0,
                    mViewWidth, mViewHeight,
                    new int[]{
                            Color.parseColor("#00FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#00FFFFFF")
                    },
                    new float[]{
                            0f,
                            0.45f,
                            0.575f,
                            0.7f,
                            0.95f
                    },
                    Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);
            // ADD sums the band's colour with the pixels beneath, brightening the image instead of
            // covering it.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

            // 绘制区域
            mGradientMatrix = new Matrix();
            // This parked offset equals fraction 0 in updateGradientTranslate, so a sweep starts
            // from off the view.
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            mGradient.setLocalMatrix(mGradientMatrix);

            mRect.set(0, 0, w, h);
            mRectF.set( 0, 0, w, h);

        }
    }

    /**
     * Takes effect on the next draw; no invalidate is made here.
     */
    public void setCorner(float corner) {
        mCorner = corner;
    }

    public void setIsOval(boolean isOval) {
        this.isOval = isOval;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // When animation is disabled, start is a no-op and mAnimating stays false, so onDraw shows
        // only the image.
        if (!SystemConfig.getCenter().isAnimationEnabled()) {
            return;
        }
        // A second start while running is ignored, so the sweep is not restarted midway.
        if (mAnimating) {
            return;
        }
        if (mValueAnimator == null) {
            return;
        }
        mAnimating = true;
        mValueAnimator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        // Stop follows the same config gate as start.
        if (!SystemConfig.getCenter().isAnimationEnabled()) {
            return;
        }
        if (!mAnimating || mValueAnimator == null) {
            return;
        }
        mAnimating = false;
        if (mGradientMatrix != null) {
            // Parks the gradient again so the next start begins off the view.
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
        }
        if (mGradient != null) {
            mGradient.setLocalMatrix(mGradientMatrix);
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            // Redraws at once; with mAnimating now false, onDraw returns early and the band
            // disappears.
            invalidate();
        }
    }
}
