/*
 * An ImageView that can sweep a translucent diagonal highlight across its image. onSizeChanged
 * builds a gradient sized to the view and parks it off the top left through a matrix. start runs a
 * ValueAnimator whose LightningAnimationUpdater shifts that matrix on each frame, and onDraw
 * paints the gradient over the image while running is true. stop moves the matrix back and cancels
 * the animation.
 */
package com.renrofen.plugin.aitv.panel.view;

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

import com.renrofen.plugin.player.R;

/**
 * 闪电效果的View
 */
public class LightningView extends ImageView {

    //着色器
    Shader gradientShader;
    //矩阵
    Matrix shaderMatrix;

    //动画混合器
    ValueAnimator animator;

    //画笔
    private Paint paint;

    //宽度
    int viewWidth = 0;
    //高度
    int viewHeight = 0;

    //平移X
    float translateX = 0;
    //平移Y
    float translateY = 0;

    //自动启动特效
    private boolean autoStart = false;

    //是否在动作
    boolean running = false;

    //是否使用椭圆
    private boolean useOval = false;

    /**
     * Both rects hold the bounds from 0,0 to width,height, set in onSizeChanged; drawRect uses the
     * integer form and drawOval the float form.
     */
    private Rect clipRect;
    private RectF clipRectF;

    public LightningView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (a != null) {
                // Index 0 of the LightningView styleable selects an oval instead of a rectangle as
                // the drawn highlight shape.
                useOval = a.getBoolean(0, false);

                a.recycle();
            }
        }

        clipRect = new Rect();
        clipRectF = new RectF();

        paint = new Paint();
        // Without a repeat count, the animator plays one sweep per start. The running flag is not
        // cleared when a sweep ends, so start does nothing until stop has been called.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.addUpdateListener(new LightningAnimationUpdater(this));

        // When this flag is set, the sweep repeats forever and begins after the first global
        // layout, once the size is known; the listener removes itself so it fires only once.
        if (autoStart) {
            animator.setRepeatCount(ValueAnimator.INFINITE);

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    running = true;
                    if (animator != null)
                        animator.start();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = w;
        viewHeight = h;

        // A zero width skips this setup and leaves the shader and matrix unchanged, which keeps
        // onDraw from painting while they are still null.
        if (viewWidth > 0) {

            // The gradient runs along the view's diagonal, transparent at both ends, with a band
            // of equal translucent white from 45% to 70% of the way; CLAMP holds the transparent
            // end colors beyond the gradient's end points.
            gradientShader = new LinearGradient(
                    0, 0, viewWidth, viewHeight,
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
            paint.setShader(gradientShader);
            // ADD blending brightens the pixels under the band instead of covering them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

            // Translating by (−width, −height) places the whole gradient up and to the left of the
            // view, the same position the updater gives at progress 0 and the one stop restores.
            shaderMatrix = new Matrix();
            shaderMatrix.setTranslate(-1 * viewWidth, -1 * viewHeight);
            gradientShader.setLocalMatrix(shaderMatrix);

            clipRect.set(0, 0, w, h);
            clipRectF.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing after super.onDraw puts the highlight on top of the image, and nothing is drawn
        // until onSizeChanged has created the matrix.
        if (running && shaderMatrix != null) {
            if (useOval)
                canvas.drawOval(clipRectF, paint);
            else
                canvas.drawRect(clipRect, paint);
        }
    }

    /**
     * 停止特效
     */
    public final void stop() {
        // The matrix is reset before the cancel so the band is out of view on any later redraw;
        // invalidate then repaints the view without the highlight because running is now false.
        if (running && animator != null) {
            running = false;
            if (shaderMatrix != null && gradientShader != null) {
                shaderMatrix.setTranslate(-1 * viewWidth, -1 * viewHeight);
                gradientShader.setLocalMatrix(shaderMatrix);
            }
            animator.cancel();
            invalidate();
        }
    }

    /**
     * 开启特效
     */
    public final void start() {
        if (!running && animator != null) {
            running = true;
            animator.start();
        }
    }
}
