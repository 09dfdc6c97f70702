/*
 * An ImageView that can draw a diagonal translucent white band over its image, shaped as a
 * rectangle or an oval, using a linear gradient shader with additive blending. onSizeChanged
 * rebuilds the gradient for the new size and shifts it one full width and height up and to the
 * left. start marks the view running and starts an 800 ms animator whose updates go to
 * LightningAnimatorListener. onDraw paints the band only while running, and stop resets the shader
 * offset, cancels the animator and redraws.
 */
package com.renrofen.plugin.usercenter.view;

import android.animation.ValueAnimator;
import android.content.Context;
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

/**
 * 闪电动画控件
 */
public class LightningView extends ImageView {

    /**
     * Built in onSizeChanged; stays null until the view first gets a non-zero width, and onDraw
     * draws no band until the matrix exists.
     */
    Shader shader;
    Matrix matrix;
    int width = 0;
    int height = 0;

    float offsetX = 0f;
    float offsetY = 0f;
    ValueAnimator animator;
    private Rect rectBounds;
    private RectF ovalBounds;
    private Paint paint;
    private boolean repeating = false;
    boolean running = false;
    /**
     * Chooses drawOval over drawRect in onDraw and takes effect on the next redraw.
     */
    private boolean oval = false;

    public LightningView(Context context) {
        super(context);
        initAnimation();
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    public void setIsOval(boolean isOval) {
        this.oval = isOval;
    }

    private void initAnimation() {
        rectBounds = new Rect();
        ovalBounds = new RectF();
        paint = new Paint();
        // Animates from 0 to 1 over 800 ms, and repeats only when repeating is true at this point.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new LightningAnimatorListener(this));
        if (repeating) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // The listener removes itself on the first global layout, so the animator is started
            // once, after the view has been laid out.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    running = true;
                    if (animator != null) {
                        animator.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // A zero width skips the rebuild, so the previous shader and bounds are kept.
        if (this.width > 0) {
            // The gradient runs along the diagonal from top-left to bottom-right. It is clear at
            // both ends and partly opaque white between positions 0.45 and 0.7, fading to clear by
            // 0.95.
            shader = new LinearGradient(0, 0, this.width, this.height,
                    new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#40FFFFFF"), Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#40FFFFFF"), Color.parseColor("#00FFFFFF")
                    },
                    new float[]{0, 0.45f, 0.575f, 0.7f, 0.95f},
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // ADD blending brightens the pixels underneath instead of covering them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            matrix = new Matrix();
            // Shifting by minus the width and height moves the gradient wholly above and left of
            // the view; with CLAMP, the view then sees only the clear end color.
            matrix.setTranslate(this.width * -1, this.height * -1);
            shader.setLocalMatrix(matrix);
            rectBounds.set(0, 0, w, h);
            ovalBounds.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both running and a built matrix are required, so a start before the first size change
        // adds no band.
        if (running && matrix != null) {
            if (oval) {
                canvas.drawOval(ovalBounds, paint);
            } else {
                canvas.drawRect(rectBounds, paint);
            }
        }
    }

    /**
     * Acts only while running; it restores the offset set in onSizeChanged before cancelling, and
     * invalidate redraws the image without the band.
     */
    public final void stop() {
        if (running && animator != null) {
            running = false;
            if (matrix != null && shader != null) {
                matrix.setTranslate(width * -1, height * -1);
                shader.setLocalMatrix(matrix);
            }
            animator.cancel();
            invalidate();
        }
    }

    public final void start() {
        // Ignored while already running, so repeated calls don't restart the animator.
        if (!running && animator != null) {
            running = true;
            animator.start();
        }
    }
}
