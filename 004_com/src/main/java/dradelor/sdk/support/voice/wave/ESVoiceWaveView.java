/*
 * Animated voice-input indicator view that draws one of four modes (INIT, WAVE, FOCUS, LOADING),
 * chosen by status in onDraw. It starts in END, and only setStatus(INIT) leaves END, which show
 * does; onSpeak then feeds volume levels that switch it to WAVE, where a phase animator and an
 * amplitude animator bend the middle row of three bitmap meshes. FOCUS, entered through the public
 * setStatus, shrinks a gradient lens toward the centre and, when its animator ends, switches
 * itself to LOADING, where a dot with a tapering tail sweeps across the width. Each setStatus call
 * first cancels running animators, and every animator update listener returns early unless status
 * still matches its mode. release, reached through hide or detaching from the window, recycles the
 * bitmaps and returns to END.
 */
package dradelor.sdk.support.voice.wave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ESVoiceWaveView extends View {
    private static final String TAG = "WaveView";
    // 波形动画更新频率
    private static final float PHASE_STEP = 0.025f;

    /**
     * Drawing modes selected by onDraw; END draws nothing and blocks every setStatus target except
     * INIT.
     */
    public enum Status {
        INIT, // 初始
        WAVE, // 人声波形
        FOCUS, // 语音同音字阶段
        LOADING, // 加载阶段
        END // 结束
    }

    /**
     * Untouched copy of the mesh grid from fillMeshVertices; updateWaveVertices reads its
     * middle-row Y values to find the vertices to move.
     */
    private float[] meshVerticesBase;

    /**
     * Vertex arrays for the three wave layer bitmaps, stored row by row as x,y pairs; after
     * filling, only their middle-row Y values change.
     */
    private float[] waveMeshA;
    private float[] waveMeshB;
    private float[] waveMeshC;

    /**
     * 波形图片高度的一半
     */
    private int halfBitmapHeight;

    /**
     * 动画状态
     */
    private Status status = Status.END;
    /**
     * 波形动画相位
     */
    private float wavePhase;
    /**
     * 波形动画角频率
     */
    private float angularFrequency;
    /**
     * 波形振幅
     */
    private float amplitude = 30.0f;
    /**
     * 是否已开始说话
     */
    private boolean isSpeaking;
    /**
     * 主色笔
     */
    private Paint primaryPaint;
    /**
     * 次要笔（尾部）
     */
    private Paint tailPaint;
    /**
     * 辉光画笔
     */
    private Paint glowPaint;
    /**
     * 绘制波形路径
     */
    private Path primaryPath;

    /**
     * Reused path for the tail triangle in LOADING and the wider glow lens in FOCUS; it is reset
     * before each use.
     */
    private Path secondaryPath;
    /**
     * 波形绘制矩形框
     */
    private Rect drawRect;

    /**
     * 焦点绘制矩形框
     */
    private RectF focusRect;
    /**
     * Like focusRect, only its left and right edges are read when drawing; onLoadingUpdate
     * stretches one side of it by tailWidth.
     */
    private RectF tailRect;

    /**
     * Bitmap for INIT, decoded once by loadBaseBitmap and recycled by release.
     */
    private Bitmap baseBitmap;
    /**
     * Layer bitmaps meshed in WAVE; layer1Bitmap's size sets bitmapWidth and bitmapHeight, and a
     * null layer1Bitmap means the mesh is neither filled nor drawn.
     */
    private Bitmap layer1Bitmap;
    private Bitmap layer2Bitmap;
    private Bitmap layer3Bitmap;

    /**
     * 主要渐变效果
     */
    private LinearGradient primaryGradient;
    /**
     * 次要渐变效果
     */
    private LinearGradient secondaryGradient;
    /**
     * 辉光渐变效果 渐变色
     */
    private LinearGradient glowGradient;
    /**
     * 波形图片高度
     */
    private int bitmapHeight;
    /**
     * 波形图片宽度
     */
    private int bitmapWidth;
    /**
     * 渐变位置 0->1（从左到右）
     */
    private float[] gradientPositions;
    /**
     * 主色
     */
    private int[] primaryColors;
    /**
     * 辅助色
     */
    private int[] secondaryColors;
    /**
     * 辉光背景色
     */
    private int[] glowColors;
    /**
     * 波形动画效果
     */
    private ValueAnimator phaseAnimator;
    /**
     * 波形振幅波动效果
     */
    private ValueAnimator amplitudeAnimator;
    /**
     * 波形变焦动画
     */
    private ObjectAnimator scaleAnimator;

    /**
     * Sweeps rectOffset across the width in LOADING.
     */
    private ValueAnimator loadingAnimator;

    /**
     * Shrinks the focus half-width in FOCUS; its end listener switches to LOADING.
     */
    private ValueAnimator focusAnimator;
    /**
     * View宽度
     */
    private int viewWidth;
    /**
     * View中心Y坐标
     */
    private float centerY;
    /**
     * 是否循环动画
     */
    private boolean animationEnabled = true;
    /**
     * 线性插值器 波形循环动画
     */
    private LinearInterpolator phaseInterpolator;
    /**
     * 线性插值器 振幅幅度
     */
    private LinearInterpolator amplitudeInterpolator;
    /**
     * 线性插值器 变焦动画
     */
    private LinearInterpolator scaleInterpolator;

    private LinearInterpolator loadingInterpolator;

    private DecelerateInterpolator focusInterpolator;
    /**
     * 正向动画
     */
    private boolean isForward = true;

    /**
     * 触发变形动画振幅音量值
     */
    public static final int ACTIVE_VOL = 4;
    /**
     * 语音波形动画的基准时间
     */
    public static final int COMET_DURATION = 2000;
    /**
     * 语音同音字动画的基准时间
     */
    public static final int FOCUS_DURATION = 800;
    /**
     * 声音波形动时间
     */
    public static final int VOICE_DURATION = 100;
    /**
     * 波形动画时间
     */
    public static final int WAVE_DURATION = 40 * 1000;

    /**
     * Extra outward offset of the glow lens ends in FOCUS; LOADING sets it to 0.
     */
    public int mRectSpace;

    /**
     * rectWith is the lens half-width in FOCUS and the dot width in LOADING; rectHeight sets the
     * vertical reach of the curves and of the triangle.
     */
    public int rectWith, rectHeight;

    /**
     * rectOffset is the dot's current left edge in LOADING; comparing it with lastRectOffset gives
     * the sweep direction.
     */
    public int rectOffset = 0, lastRectOffset = 0;

    /**
     * Divisor for how far the lens control points sit in from each end: larger values put them
     * closer to the ends.
     */
    public float OVAL_RATE;
    /**
     * 最大长度
     */
    public int maxTailLength;
    /**
     * 长尾宽度
     */
    public float tailWidth;

    /**
     * Upper limit for OVAL_RATE growth in onFocusUpdate.
     */
    public int CIRCLE_OVAL_RATE1;

    /**
     * Half-width below which the focus lens starts growing OVAL_RATE and shrinking mRectSpace.
     */
    public int FOCUS_INT_100;
    /**
     * 各阶段间隔
     */
    public int RECT_SPACE_INT_40;
    /**
     * 最大振幅范围
     */
    public int mWaveMaxHeight = 120;
    /**
     * 加载圆点宽度
     */
    public int LOADING_CIRCLE_WITH;

    /**
     * Vertical gap added between mesh rows: row 1 is lowered by it and row 2 by twice it.
     */
    public int PADDING_HEIGHT;

    /**
     * Base of the scale target in onSpeak when the finger is up; the animation aims at this value
     * plus 0.6.
     */
    public float maxInitScale = 1.2f;

    /**
     * Divisor for how far the glow lens reaches beyond focusRect; it grows by 1 per focus frame
     * while the lens is narrow, pulling the ends in.
     */
    public float ovalBackgroundRate;

    private final Context context;
    /**
     * Mesh size: meshColumns columns by meshRows rows, so (meshColumns + 1) * (meshRows + 1)
     * vertices.
     */
    private int meshColumns;
    private int meshRows;
    private int meshVertexCount;

    public ESVoiceWaveView(Context context) {
        this(context, null);
    }

    public ESVoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ESVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Dimensions are derived here while viewWidth is still 0, and derived again in
        // onSizeChanged.
        initDimensions();
        // Three stops shared by every gradient, one for each entry in each color array.
        gradientPositions = new float[]{0.05f, 0.5f, 1.0f};
        primaryColors = new int[]{Color.parseColor("#eb4c89"), Color.parseColor("#74fddb"), Color.parseColor("#266eff")};
        // Same RGB values as primaryColors with a low alpha byte, giving the softer tail and glow
        // colors.
        secondaryColors = new int[]{Color.parseColor("#15eb4c89"), Color.parseColor("#1574fddb"), Color.parseColor("#15266eff")};
        glowColors = new int[]{Color.parseColor("#11eb4c89"), Color.parseColor("#1174fddb"), Color.parseColor("#11266eff")};
        phaseInterpolator = new LinearInterpolator();
        amplitudeInterpolator = new LinearInterpolator();
        scaleInterpolator = new LinearInterpolator();
        loadingInterpolator = new LinearInterpolator();
        focusInterpolator = new DecelerateInterpolator();
    }

    /**
     * Converts a design value to pixels by dividing by 1.5 and passing it through dpToPx; at
     * density 3.0, designToPx(20f) gives 20 / 1.5 * 3 + 0.5 = 40.5, which callers' intValue()
     * truncates to 40.
     */
    private Float designToPx(Float dpValue) {
        return dpToPx(dpValue / 1.5f);
    }

    /**
     * Multiplies by the display density and adds 0.5, so a later int truncation rounds positive
     * values to the nearest pixel.
     */
    private Float dpToPx(Float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Animates scaleX from its current value to scaleX in 250 ms and repeats from that start value
     * forever, until cancelled; it replaces the scaleAnimator reference, so cancelAnimators stops
     * this animator.
     */
    private void animateScaleTo(float scaleX) {
        int offset = 250;
        scaleAnimator = ObjectAnimator.ofFloat(this, "scaleX", scaleX);
        scaleAnimator.setInterpolator(scaleInterpolator);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setDuration(offset);
        scaleAnimator.start();
    }

    /**
     * Cancels each animator that is running and drops its reference; an animator that has already
     * finished keeps its reference. Cancelling the INIT pulse fires its end listener, which resets
     * scaleX to 1.
     */
    private void cancelAnimators() {
        if (phaseAnimator != null && phaseAnimator.isRunning()) {
            phaseAnimator.cancel();
            phaseAnimator = null;
        }

        if (amplitudeAnimator != null && amplitudeAnimator.isRunning()) {
            amplitudeAnimator.cancel();
            amplitudeAnimator = null;
        }

        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
            focusAnimator = null;
        }

        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }

        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

    /**
     * Switches to WAVE on the first call, then maps the 0..15 level to a target amplitude. Integer
     * math multiplies before dividing: with mWaveMaxHeight 120, vol 15 gives 15 * 2 * 120 / 15 =
     * 240 and vol 7 gives 1680 / 15 = 112.
     */
    private void updateWaveVolume(int vol) {
        if (status != Status.WAVE) {
            setStatus(Status.WAVE);
        }
        int amp = vol * 2 * mWaveMaxHeight / 15;
        // Stops a pending ramp and detaches its listener, so only the new ramp writes amplitude.
        if (amplitudeAnimator != null && amplitudeAnimator.isRunning()) {
            amplitudeAnimator.removeAllUpdateListeners();
            amplitudeAnimator.cancel();
        }
        animateAmplitude(amp);
    }

    /**
     * Ramps amplitude from its current value, truncated to int, to targetVol over VOICE_DURATION
     * ms; it only stores values, and redrawing is left to the phase animator.
     */
    private void animateAmplitude(int targetVol) {
        amplitudeAnimator = ValueAnimator.ofInt((int) amplitude, targetVol);
        amplitudeAnimator.setDuration(VOICE_DURATION);
        amplitudeAnimator.setInterpolator(amplitudeInterpolator);

        amplitudeAnimator.addUpdateListener(this::onAmplitudeUpdate);
        amplitudeAnimator.start();
    }

    private void onAmplitudeUpdate(ValueAnimator animation) {
        if (status != Status.WAVE) {
            return;
        }
        // ofInt yields Integer values; the cast unboxes them and widens them to the float field.
        amplitude = (int) animation.getAnimatedValue();
    }

    /**
     * Moves only the middle mesh row of each layer onto a sine curve, while the top and bottom
     * rows keep their filled positions, so each bitmap bends between them. In the row-major vertex
     * array, index 2 * (meshColumns + 1) + 2 * i + 1 is the Y of column i in row 1.
     */
    private void updateWaveVertices() {
        for (int i = 0; i <= meshColumns; i++) {
            // As filled, row 1's base Y is bitmapHeight / 2 + PADDING_HEIGHT, which equals
            // halfBitmapHeight + PADDING_HEIGHT, so this test picks out the middle-row entries.
            if (halfBitmapHeight + PADDING_HEIGHT == meshVerticesBase[2 * (meshColumns + 1) + 2 * i + 1]) {
                // px is the column's grid X, the same in all three layers because fillMeshVertices
                // filled them identically.
                float px = waveMeshA[2 * i];
                // The phase is subtracted, so as wavePhase grows the crests move toward larger x.
                // Layers 2 and 3 subtract a further 0.8 and 1.2 times the phase, so they travel
                // 1.8 and 2.2 times as fast, with 0.6 and 0.3 of the amplitude.
                float wavePhaseTemp = angularFrequency * px - wavePhase;
                // 层1波形Y坐标偏移
                float y1 = (float) Math.sin(wavePhaseTemp) * amplitude + bitmapHeight / 4 + 10;

                // 层2波形Y坐标偏移
                float y2 = (float) Math.sin(wavePhaseTemp - wavePhase * 0.8f) * 0.6f * amplitude + bitmapHeight / 4 + 10;

                // 层3波形Y坐标偏移
                float y3 = (float) Math.sin(wavePhaseTemp - wavePhase * 1.2f) * 0.3f * amplitude + bitmapHeight / 4 + 10;

                //修改Y轴顶点坐标
                waveMeshA[2 * (meshColumns + 1) + 2 * i + 1] = y1;
                // All three layers are centred on bitmapHeight / 4 + 10, using integer division;
                // for bitmapHeight 200 that is 60, so layer 1 spans 60 ± amplitude and layer 3
                // spans 60 ± 0.3 * amplitude.
                waveMeshB[2 * (meshColumns + 1) + 2 * i + 1] = y2;
                waveMeshC[2 * (meshColumns + 1) + 2 * i + 1] = y3;
            }
        }
    }

    /**
     * Drives wavePhase linearly over WAVE_DURATION ms, restarting from 0 each cycle; every frame
     * rebuilds the mesh and invalidates, which is also what makes amplitude changes visible.
     */
    private void startPhaseAnimation() {
        phaseAnimator = ValueAnimator.ofFloat(0f, 314.15927f);
        phaseAnimator.setDuration(WAVE_DURATION);
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setInterpolator(phaseInterpolator);

        phaseAnimator.addUpdateListener(this::onPhaseUpdate);
        phaseAnimator.start();

    }

    private void onPhaseUpdate(ValueAnimator animation) {
        // Frames that arrive after leaving WAVE are ignored, so they leave the mesh and the other
        // modes untouched.
        if (status != Status.WAVE) {
            return;
        }
        wavePhase = (float) animation.getAnimatedValue();
        updateWaveVertices();
        invalidate();
    }

    /**
     * INIT pulse: scaleX goes 1.5, 2, 1.5 every COMET_DURATION ms forever. The end listener, which
     * also fires when the animator is cancelled, puts scaleX back to 1.
     */
    private void startScaleAnimation() {
        scaleAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 2f, 1.5f);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setDuration(COMET_DURATION);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ESVoiceWaveView.this.setScaleX(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnimator.start();
    }

    /**
     * Sweeps rectOffset from the centre to 0, across to viewWidth and back to the centre every
     * COMET_DURATION ms; for viewWidth 1080 that is 540, 0, 1080, 540. Each of the three legs
     * takes a third of the time, so the middle leg moves twice as fast.
     */
    private void startLoadingAnimation() {
        rectWith = LOADING_CIRCLE_WITH;
        mRectSpace = 0;

        loadingAnimator = ValueAnimator.ofInt(viewWidth / 2, 0, viewWidth, viewWidth / 2);
        loadingAnimator.setDuration(COMET_DURATION);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(loadingInterpolator);

        loadingAnimator.addUpdateListener(this::onLoadingUpdate);
        loadingAnimator.start();
    }

    private void onLoadingUpdate(ValueAnimator animation) {
        if (status != Status.LOADING) {
            return;
        }
        // Set on every frame, so the dot keeps a fixed width whatever FOCUS left in these fields.
        rectWith = LOADING_CIRCLE_WITH;
        mRectSpace = 0;
        rectOffset = (int) animation.getAnimatedValue();
        focusRect.left = rectOffset;
        focusRect.right = rectOffset + rectWith;
        tailRect.left = focusRect.left;
        tailRect.right = focusRect.right;

        // A non-increasing offset counts as forward, and lastRectOffset starts at viewWidth from
        // onSizeChanged, so the first leg toward 0 is forward. Forward stretches the tail to the
        // right of the dot and the other branch stretches it to the left, so the tail trails the
        // motion.
        if (lastRectOffset >= rectOffset) {
            isForward = true;
            // tailWidth peaks at the centre and falls to 0 at either edge: with viewWidth 1080 and
            // left 270, |540 - 270| / 540 = 0.5, so the tail is half of maxTailLength. The
            // maxTailLength in effect is designToPx(200f), because initDimensions overwrites the
            // viewWidth / 3 set in onSizeChanged.
            float leftPercent = viewWidth / 2 - focusRect.left;
            float rightPercent = viewWidth / 2;
            tailWidth = (1 - Math.abs(leftPercent) / rightPercent) * maxTailLength;
            tailRect.right += tailWidth;
            // The dot head gets a single color for each direction, while the tail gradient spans
            // the stretched tailRect.
            primaryGradient = new LinearGradient(focusRect.left, 0, focusRect.right, 0,
                    new int[]{Color.parseColor("#eb4c89"), Color.parseColor("#eb4c89"), Color.parseColor("#eb4c89")},
                    gradientPositions, Shader.TileMode.CLAMP);
            primaryPaint.setShader(primaryGradient);

            secondaryGradient = new LinearGradient(tailRect.left, 0, tailRect.right, 0, primaryColors, gradientPositions, Shader.TileMode.CLAMP);
            tailPaint.setShader(secondaryGradient);

        } else {
            isForward = false;
            float leftPercent = viewWidth / 2 - focusRect.left;
            float rightPercent = viewWidth / 2;
            tailWidth = (1 - Math.abs(leftPercent) / rightPercent) * maxTailLength;
            tailRect.left -= tailWidth;

            primaryGradient = new LinearGradient(focusRect.left, 0, focusRect.right, 0,
                    new int[]{Color.parseColor("#266eff"), Color.parseColor("#266eff"), Color.parseColor("#266eff")},
                    gradientPositions, Shader.TileMode.CLAMP);
            primaryPaint.setShader(primaryGradient);

            secondaryGradient = new LinearGradient(tailRect.left, 0, tailRect.right, 0, primaryColors, new float[]{0.05f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
            tailPaint.setShader(secondaryGradient);

        }
        // Near either edge the tail is no wider than the dot, and the head switches to the full
        // three-color gradient.
        if (tailWidth <= rectWith) {
            primaryGradient = new LinearGradient(focusRect.left, 0, focusRect.right, 0, primaryColors, gradientPositions, Shader.TileMode.CLAMP);
            primaryPaint.setShader(primaryGradient);
        }
        // Stored for the next frame's direction test.
        lastRectOffset = rectOffset;
        invalidate();
    }

    /**
     * Shrinks the half-width from viewWidth / 2 - 10 down to 15 and then 10 over FOCUS_DURATION ms
     * with deceleration; when the animator ends, its listener resets the dot fields and switches
     * to LOADING.
     */
    private void startFocusAnimation() {
        focusAnimator = ValueAnimator.ofInt(viewWidth / 2 - 10, 15, 10);
        focusAnimator.setDuration(FOCUS_DURATION);
        focusAnimator.setInterpolator(focusInterpolator);

        focusAnimator.addUpdateListener(this::onFocusUpdate);
        focusAnimator.start();
        focusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rectWith = LOADING_CIRCLE_WITH;
                mRectSpace = 0;
                setStatus(Status.LOADING);
            }
        });
    }

    private void onFocusUpdate(ValueAnimator animation) {
        if (status != Status.FOCUS) {
            return;
        }
        // rectWith is a half-width here: the lens spans viewWidth / 2 ± rectWith.
        rectWith = (Integer) animation.getAnimatedValue();
        focusRect.left = viewWidth / 2 - rectWith;
        focusRect.right = viewWidth / 2 + rectWith;
        // Once the lens is narrower than FOCUS_INT_100, each frame adds 0.5 to OVAL_RATE, moving
        // the control points toward the ends, and 1 to ovalBackgroundRate, pulling the glow ends
        // inward; mRectSpace then falls by 2 per frame while it stays inside (-RECT_SPACE_INT_40,
        // FOCUS_INT_100).
        if (rectWith < FOCUS_INT_100 && OVAL_RATE < CIRCLE_OVAL_RATE1) {
            OVAL_RATE += 0.5;
            ovalBackgroundRate += 1;
            if (mRectSpace < FOCUS_INT_100 && mRectSpace > -RECT_SPACE_INT_40) {
                mRectSpace -= 2;
            }
        } else {
            // While the lens is still wide, mRectSpace and ovalBackgroundRate are held at their
            // design values, so mRectSpace enters the narrow phase at designToPx(20f), inside the
            // range tested above. OVAL_RATE eases down by 0.2 per frame toward designToPx(4f).
            if (OVAL_RATE > designToPx(4f).intValue()) {
                OVAL_RATE -= 0.2;
            }
            mRectSpace = designToPx(20f).intValue();
            ovalBackgroundRate = designToPx(10f);
        }


        // Gradients are rebuilt to span the current lens, so all three color stops stay visible as
        // it narrows.
        primaryGradient = new LinearGradient(focusRect.left, 0, focusRect.right, 0, primaryColors, gradientPositions, Shader.TileMode.CLAMP);
        primaryPaint.setShader(primaryGradient);

        secondaryGradient = new LinearGradient(focusRect.left, 0, focusRect.right, 0, secondaryColors, gradientPositions, Shader.TileMode.CLAMP);
        tailPaint.setShader(secondaryGradient);

        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Same teardown as detaching: status becomes END, so only setStatus(INIT), or show, brings the
     * view back.
     */
    public void hide() {
        release();
    }

    /**
     * Rebuilds the gradients for the current viewWidth and creates fresh paints; here the tail
     * paint always gets the low-alpha secondary gradient.
     */
    private void initPaints() {
        initGradients();
        // 主波形绘制
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setShader(primaryGradient);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        // 次波形绘制
        tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tailPaint.setStyle(Paint.Style.FILL);
        tailPaint.setShader(secondaryGradient);
        tailPaint.setStrokeCap(Paint.Cap.ROUND);
        tailPaint.setStrokeJoin(Paint.Join.ROUND);

        // 辉光效果
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setShader(glowGradient);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);

    }

    /**
     * Gradients span x from 0 to viewWidth, so they rely on onSizeChanged having run; per-frame
     * code in FOCUS and LOADING replaces them with narrower ones.
     */
    private void initGradients() {
        // 连续渐变  最左-->最右
        primaryGradient = new LinearGradient(0,
                0,
                viewWidth,
                0,
                primaryColors,
                gradientPositions,
                Shader.TileMode.CLAMP);

        // 连续渐变  最左-->最右
        secondaryGradient = new LinearGradient(0,
                0,
                viewWidth,
                0,
                secondaryColors,
                gradientPositions,
                Shader.TileMode.CLAMP);

        // 连续渐变  最左-->最右
        glowGradient = new LinearGradient(0,
                0,
                viewWidth,
                0,
                glowColors,
                gradientPositions,
                Shader.TileMode.CLAMP);
    }

    /**
     * Decodes the INIT bitmap only when none is held; a decoding failure is printed and leaves
     * baseBitmap null.
     */
    private void loadBaseBitmap() {
        if (baseBitmap == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 按 240dpi 资源缩放到屏幕密度
                options.inTargetDensity = options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
                options.inDensity = 240;
                baseBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_wave_000, options);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Decodes the three layer bitmaps and records layer 1's size. Returns true when anything here
     * throws, which initWaveMesh treats as an error and uses to skip filling the mesh, and returns
     * false on success.
     */
    private boolean loadWaveBitmaps() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 按 240dpi 资源缩放到屏幕密度
            options.inTargetDensity = options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
            options.inDensity = 240;
            layer1Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_wave_111, options);
            layer2Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_wave_222, options);
            layer3Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_wave_333, options);
            bitmapWidth = layer1Bitmap.getWidth();
            bitmapHeight = layer1Bitmap.getHeight();
            halfBitmapHeight = bitmapHeight / 2;
        } catch (Throwable error) {
            error.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 波形区
     * @param canvas 画布
     */
    private void drawWaveMesh(Canvas canvas) {
        if (layer1Bitmap == null) {
            return;
        }
        // Turns off density scaling on the canvas, so the mesh coordinates map to pixels as
        // computed.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        // Uses the same meshColumns and meshRows that sized the vertex arrays; the layers are
        // painted in order, so layer 3 ends up on top.
        canvas.drawBitmapMesh(layer1Bitmap, meshColumns, meshRows, waveMeshA, 0, null, 0, null);
        canvas.drawBitmapMesh(layer2Bitmap, meshColumns, meshRows, waveMeshB, 0, null, 0, null);
        canvas.drawBitmapMesh(layer3Bitmap, meshColumns, meshRows, waveMeshC, 0, null, 0, null);
    }

    /**
     * Stretches the whole base bitmap into drawRect, which initDimensions centres on the view.
     */
    private void drawBaseBitmap(Canvas canvas) {
        canvas.drawBitmap(baseBitmap, null, drawRect, primaryPaint);
    }

    /**
     * Draws a triangle from the dot's left edge, rectHeight tall, to a tip at centerY, then a
     * circle of diameter LOADING_CIRCLE_WITH centred on focusRect.left, all with tailPaint.
     * isForward picks tailRect.right or tailRect.left as the tip.
     */
    private void drawLoadingCircle(Canvas canvas) {
        // x轴正向移动
        if (isForward) {
            secondaryPath.reset();
            secondaryPath.moveTo(focusRect.left, centerY + rectHeight / 2);
            secondaryPath.lineTo(tailRect.right, centerY);
            secondaryPath.lineTo(focusRect.left, centerY - rectHeight / 2);
            secondaryPath.close();

            canvas.drawPath(secondaryPath, tailPaint);
        } else { // x轴负向移动
            secondaryPath.reset();
            secondaryPath.moveTo(focusRect.left, centerY + rectHeight / 2);
            secondaryPath.lineTo(tailRect.left, centerY);
            secondaryPath.lineTo(focusRect.left, centerY - rectHeight / 2);
            secondaryPath.close();
            canvas.drawPath(secondaryPath, tailPaint);
        }
        // LOADING_CIRCLE_WITH / 2 is integer division before it is widened to the radius.
        canvas.drawCircle(focusRect.left, centerY, LOADING_CIRCLE_WITH / 2, tailPaint);
    }

    /**
     * Fills two half-lenses between focusRect.left and focusRect.right on centerY, one bowing up
     * and one down. Each cubic's control points sit rectWith / OVAL_RATE in from the ends and
     * rectHeight / 2 off the centre line, and the FILL style closes each subpath back to its
     * start.
     */
    private void drawFocusWave(Canvas canvas) {
        primaryPath.reset();
        primaryPath.moveTo(focusRect.left, centerY);
        primaryPath.cubicTo(focusRect.left + rectWith / OVAL_RATE, centerY - rectHeight / 2, focusRect.right - rectWith / OVAL_RATE, centerY - rectHeight / 2, focusRect.right, centerY);
        primaryPath.moveTo(focusRect.left, centerY);
        primaryPath.cubicTo(focusRect.left + rectWith / OVAL_RATE, centerY + rectHeight / 2, focusRect.right - rectWith / OVAL_RATE, centerY + rectHeight / 2, focusRect.right, centerY);
        canvas.drawPath(primaryPath, primaryPaint);

        // 尾部高斯辉光，外部效果
        secondaryPath.reset();
        // The glow keeps the same control points but moves each end point outward by (viewWidth *
        // 1.2 - 2 * rectWith) / ovalBackgroundRate + mRectSpace; with viewWidth 1080, rectWith 10,
        // ovalBackgroundRate 20 and mRectSpace 40, that is 1276 / 20 + 40 = 103.8 px.
        secondaryPath.moveTo(focusRect.left - (viewWidth * 1.2f - 2 * rectWith) / ovalBackgroundRate - mRectSpace, centerY);
        secondaryPath.cubicTo(focusRect.left + rectWith / OVAL_RATE, centerY - rectHeight / 2, focusRect.right - rectWith / OVAL_RATE, centerY - rectHeight / 2, focusRect.right + (viewWidth * 1.2f - 2 * rectWith) / ovalBackgroundRate + mRectSpace, centerY);
        secondaryPath.moveTo(focusRect.left - (viewWidth * 1.2f - 2 * rectWith) / ovalBackgroundRate - mRectSpace, centerY);
        secondaryPath.cubicTo(focusRect.left + rectWith / OVAL_RATE, centerY + rectHeight / 2, focusRect.right - rectWith / OVAL_RATE, centerY + rectHeight / 2, focusRect.right + (viewWidth * 1.2f - 2 * rectWith) / ovalBackgroundRate + mRectSpace, centerY);
        canvas.drawPath(secondaryPath, tailPaint);

    }

    /**
     * Records the width and vertical centre, and sets both amplitude and mWaveMaxHeight to a tenth
     * of the height (h = 1200 gives 120). It then reruns initDimensions, so the rects, mesh,
     * frequency and drawRect use the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        centerY = h / 2;
        amplitude = mWaveMaxHeight = h / 10;
        maxTailLength = viewWidth / 3;
        lastRectOffset = viewWidth;
        initDimensions();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Converts the design constants to pixels, rebuilds the mesh, paths and rects, and places
     * drawRect as a designToPx(400f) by designToPx(244f) box centred on viewWidth / 2 and centerY.
     * angularFrequency is 4.5π / viewWidth, so the sine covers 2.25 periods across the view; for
     * viewWidth 1080 that is about 0.0131 rad per px. Every value here is reset on each size
     * change.
     */
    private void initDimensions() {
        int width = designToPx(400f).intValue();
        int height = designToPx(244f).intValue();
        PADDING_HEIGHT = designToPx(20f).intValue();
        LOADING_CIRCLE_WITH = designToPx(25f).intValue();
        CIRCLE_OVAL_RATE1 = designToPx(500f).intValue();
        FOCUS_INT_100 = designToPx(100f).intValue();
        RECT_SPACE_INT_40 = designToPx(40f).intValue();
        maxTailLength = designToPx(200f).intValue();
        mRectSpace = designToPx(100f).intValue();
        rectWith = designToPx(100f).intValue();
        rectHeight = designToPx(25f).intValue();
        tailWidth = designToPx(100f).intValue();
        // Stored here as whole pixels, while onFocusUpdate later assigns the unrounded
        // designToPx(10f).
        ovalBackgroundRate = designToPx(10f).intValue();
        OVAL_RATE = designToPx(3f).intValue();

        initWaveMesh();

        //波形区域定位
        primaryPath = new Path();
        secondaryPath = new Path();
        // Both rects start rectWith wide around the horizontal centre; the drawing code reads only
        // their left and right edges.
        focusRect = new RectF(viewWidth / 2 - rectWith / 2, centerY / 2 - rectHeight / 2, viewWidth / 2 + rectWith / 2, centerY / 2 + rectHeight / 2);
        tailRect = new RectF(viewWidth / 2 - rectWith / 2, centerY / 2 - rectHeight / 2, viewWidth / 2 + rectWith / 2, centerY / 2 + rectHeight / 2);
        //波形频率校正
        angularFrequency = (float) (4.5f / viewWidth * Math.PI);
        //波形绘制位置
        int drawRectLeft = viewWidth / 2 - width / 2;
        int drawRectTop = (int) (centerY - height / 2);
        drawRect = new Rect(drawRectLeft, drawRectTop, drawRectLeft + width, drawRectTop + height);
    }

    /**
     * Sizes the vertex arrays for designToPx(252f) columns by 2 rows; at density 3.0 that is 504
     * columns, 505 * 3 vertices and 3030 floats per array. Bitmaps are decoded here only if none
     * are loaded, and the grid is filled only when decoding did not fail.
     */
    private void initWaveMesh() {
        meshColumns = designToPx(252f).intValue();
        meshRows = 2;
        meshVertexCount = (meshColumns + 1) * (meshRows + 1);
        meshVerticesBase = new float[meshVertexCount * 2];
        waveMeshA = new float[meshVertexCount * 2];
        waveMeshB = new float[meshVertexCount * 2];
        waveMeshC = new float[meshVertexCount * 2];

        boolean error = false;
        if (layer1Bitmap == null) {
            error = loadWaveBitmaps();
        }
        if (!error) {
            fillMeshVertices();
        }
    }

    /**
     * Lays out the grid row-major. Rows sit at Y 0, bitmapHeight / 2 + PADDING_HEIGHT and
     * bitmapHeight + 2 * PADDING_HEIGHT; columns start at designToPx(-200f), left of the view
     * edge, and step by bitmapWidth * x / meshColumns, truncated. The same grid is written to the
     * base copy and to all three layers.
     */
    private void fillMeshVertices() {
        if (layer1Bitmap == null) {
            return;
        }
        // Fill the vertices array
        int vertexIndex = 0;
        for (int y = 0; y <= meshRows; y++) {
            float ratioY = bitmapHeight * y / meshRows;
            if (y == 0) {
                ratioY = 0;
            }
            if (y == 1) {
                ratioY += (float) (PADDING_HEIGHT);
            }
            if (y == 2) {
                ratioY += (float) (PADDING_HEIGHT * 2);
            }

            for (int x = 0; x <= meshColumns; x++) {

                float ratioX = designToPx(-200f) + bitmapWidth * x / meshColumns;

                meshVerticesBase[2 * vertexIndex] = ratioX;
                meshVerticesBase[2 * vertexIndex + 1] = ratioY;

                waveMeshA[2 * vertexIndex] = ratioX;
                waveMeshA[2 * vertexIndex + 1] = ratioY;

                waveMeshB[2 * vertexIndex] = ratioX;
                waveMeshB[2 * vertexIndex + 1] = ratioY;

                waveMeshC[2 * vertexIndex] = ratioX;
                waveMeshC[2 * vertexIndex + 1] = ratioY;

                vertexIndex++;
            }
        }
    }

    /**
     * Like initPaints, but the tail shader depends on the status at call time: WAVE gets the
     * secondary gradient, LOADING the primary one, and any other status none. setStatus(FOCUS)
     * calls this before assigning FOCUS, so coming from WAVE the tail keeps the secondary
     * gradient; LOADING is assigned first, so it gets the primary gradient.
     */
    private void resetPaints() {
        initGradients();
        // 主波形绘制
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setShader(primaryGradient);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        // 次波形绘制
        tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tailPaint.setStyle(Paint.Style.FILL);

        if (status == Status.WAVE) {
            tailPaint.setShader(secondaryGradient);
        }
        if (status == Status.LOADING) {
            tailPaint.setShader(primaryGradient);
        }

        tailPaint.setStrokeCap(Paint.Cap.ROUND);
        tailPaint.setStrokeJoin(Paint.Join.ROUND);

        // 辉光效果
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setShader(glowGradient);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);

    }

    /**
     * Draws only the current mode's shape; any Throwable raised while drawing is printed rather
     * than thrown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            switch (status) {
                case INIT:
                    drawBaseBitmap(canvas);
                    break;

                case WAVE:
                    drawWaveMesh(canvas);
                    break;

                case FOCUS:
                    drawFocusWave(canvas);
                    break;

                case LOADING:
                    drawLoadingCircle(canvas);
                    break;

                case END:
                    break;

                default:
                    break;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * While in END, every request except INIT is ignored; otherwise running animators are
     * cancelled and the new mode is set up. END and any other value fall to default, which only
     * cancels animators and leaves status unchanged.
     */
    public void setStatus(Status newStatus) {
        if (status == Status.END && newStatus != Status.INIT) {
            return;
        }

        cancelAnimators();

        switch (newStatus) {
            case INIT: // 初始动画/髙斯动画
                // The base bitmap is decoded only if absent, and the paints get full-width
                // gradients.
                loadBaseBitmap();
                initPaints();

                startScaleAnimation();
                status = Status.INIT;
                break;

            case WAVE: // 人声变焦动画
                status = Status.WAVE;
                // The layer bitmaps are decoded again on each entry to WAVE.
                loadWaveBitmaps();
                initPaints();
                startPhaseAnimation();
                break;

            case FOCUS: // 语音同音字动画
                // Clears any scale left by INIT or onSpeak before the lens is drawn.
                setScaleX(1);
                resetPaints();
                startFocusAnimation();
                status = Status.FOCUS;
                break;

            case LOADING: // 组团动画
                status = Status.LOADING;
                resetPaints();
                // The first loading leg moves toward 0 and is drawn with the forward tail.
                isForward = true;
                startLoadingAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * Returns to END, recycles and drops every bitmap, cancels the animators and resets amplitude
     * to mWaveMaxHeight. Because the bitmap fields are null afterwards, a later setStatus(INIT)
     * decodes a new base bitmap; clearing isSpeaking lets the next show switch to INIT.
     */
    private void release() {
        status = Status.END;
        isSpeaking = false;
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (layer1Bitmap != null) {
            layer1Bitmap.recycle();
            layer1Bitmap = null;
        }
        if (layer2Bitmap != null) {
            layer2Bitmap.recycle();
            layer2Bitmap = null;
        }
        if (layer3Bitmap != null) {
            layer3Bitmap.recycle();
            layer3Bitmap = null;
        }
        cancelAnimators();
        amplitude = mWaveMaxHeight;
    }

    /**
     * 用戶手指是否按下
     * @param isPressed true 按下 ,false 未按下
     */
    public void show(boolean isPressed) {
        // Records whether the finger is down; onSpeak uses it to choose between WAVE and the INIT
        // scale pulse.
        this.animationEnabled = isPressed;
        // Once speech has started, show no longer resets the view to INIT; only release clears
        // isSpeaking.
        if (!isSpeaking) {
            if (status != Status.INIT) {
                setStatus(Status.INIT);
                isSpeaking = false;
            }
        }
    }

    /**
     * 开始说话
     * @param vol 声音等级[0-15]
     */
    public void onSpeak(int vol) {
        // Levels below ACTIVE_VOL are dropped until one reaches it; after that every level is
        // handled. Levels up to ACTIVE_VOL get +3 and all are capped at 15: before speaking 2 is
        // dropped, after it 2 becomes 5, 4 becomes 7, 12 stays 12 and 20 becomes 15.
        if (vol < ACTIVE_VOL && !isSpeaking) {
            return;
        }
        isSpeaking = true;
        if (vol <= ACTIVE_VOL) {
            vol = vol + 3;
        }
        if (vol >= 15) {
            vol = 15;
        }
        // With the finger up, the view stays in INIT and volume drives scaleX instead of the wave:
        // maxInitScale = 1 + vol / 15, so vol 15 aims at 2.6 and vol 6 aims at 1.4 + 0.6 = 2.0.
        if (!animationEnabled) {
            if (status != Status.INIT) {
                setStatus(Status.INIT);
                setScaleX(2f);
            }
            //设置比例
            maxInitScale = 1f + vol / 15f;
            // Cancelling the running scale animator lets the next one start from the current
            // scaleX; if the running one is the INIT pulse, its end listener first resets scaleX
            // to 1.
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            animateScaleTo(maxInitScale + 0.6f);
            return;
        }
        // With the finger down, the level drives the wave amplitude, and the first call switches
        // to WAVE.
        updateWaveVolume(vol);
    }

}
