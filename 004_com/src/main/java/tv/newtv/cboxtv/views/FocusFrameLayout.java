/*
 * A FrameLayout that draws a highlight bitmap over its children while it has focus, and a thin
 * gradient bar down its right edge while it is only selected. Focus comes from real focus or from
 * a flag set by setFocusChange. The bitmap is decoded on attach, or when highlight is turned back
 * on, and recycled on detach. If the bitmap carries nine-patch data, it is stretched over
 * ninePatchRect, which onMeasure rebuilds from the drawable padding and from the margins captured
 * in setLayoutParams. Focus changes also animate a 1.1 scale and request a layout so the frame
 * bounds are recomputed.
 */
package tv.newtv.cboxtv.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusFrameLayout extends FrameLayout{

    private boolean isNinePatch = false;
    private Bitmap bitmap;
    /**
     * Bounds for the nine-patch in this view's own coordinates. They reach past the view by the
     * drawable padding, so the frame surrounds the content.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Filled from the drawable's padding only when the bitmap is a nine-patch; otherwise it stays
     * all zero.
     */
    private Rect paddingRect = new Rect();
    /**
     * Copy of the margins from the last MarginLayoutParams passed to setLayoutParams; all zero
     * until then.
     */
    private Rect marginRect = new Rect();

    NinePatch ninePatch;
    /**
     * Focus flag set from outside by setFocusChange. It is ORed with real focus in isHasFocus.
     */
    private boolean hasFocus = false;

    private boolean useHighLight=true;
    /**
     * When set, the scale animation runs on this view instead of on the layout itself.
     */
    private View scaleView;

    private boolean mUseScale = true;

    private Paint mPaint;

    /**
     * Reused on every draw for the right-edge bar, so no Rect is allocated per frame.
     */
    private Rect rightDrawableRect = new Rect();

    public FocusFrameLayout(Context context) {
        this(context,null);
    }

    public FocusFrameLayout(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusFrameLayout(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(mPaint == null){
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Either real focus (this view or a descendant) or the external flag is enough to draw the
     * highlight.
     */
    private boolean isHasFocus() {
        return hasFocus() || hasFocus;
    }

    private int focusResource = tv.newtv.plugin.mainpage.R.drawable.pos_zui_27px;

    /**
     * Decodes at most once, then keeps the bitmap until recycleBitmap clears it. Nine-patch
     * padding is read from the Drawable form of the same resource, not from the raw bitmap.
     */
    private void prepareBitmap(){
        if(!useHighLight){
            return;
        }
        if (bitmap == null) {
            Drawable focusDrawable = ContextCompat.getDrawable(getContext(),focusResource);
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
            // Only a bitmap with nine-patch chunk data is stretched; any other bitmap is drawn at
            // its natural size, centred.
            if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                isNinePatch = true;
                ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                if(focusDrawable != null) {
                    focusDrawable.getPadding(paddingRect);
                }
            }
        }

        if (ninePatchRect == null) {
            ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
        }
    }

    /**
     * Nulling the field after recycling makes the next prepareBitmap decode the resource again.
     */
    private void recycleBitmap(){
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap=null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the highlight sits on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // Centred in the view. Example: a 200x100 view with a 40x20 bitmap draws at
                    // x 80, y 40.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth()-bitmap.getWidth()) / 2.0F, (getMeasuredHeight() - bitmap.getHeight()) / 2.0F, mPaint);
                } else {
                    TvLogHelper.debug("FocusRelativeLayout","ninePatchRect="+ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect,mPaint);
                }
            }
        }else if(isSelected()&&!isHasFocus()){
            if(rightDrawableRect!=null){
                mPaint.setColor(Color.BLUE);
                rightDrawableRect.top = -marginRect.top;
                rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
                rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
                rightDrawableRect.left = getMeasuredWidth() - 6 + marginRect.right;

                // The gradient runs from the bar's top-left corner to its bottom-right corner.
                mPaint.setShader(new LinearGradient(
                        rightDrawableRect.left,
                        rightDrawableRect.top,
                        rightDrawableRect.right,
                        rightDrawableRect.bottom,
                        Color.parseColor("#008AFF"),
                        Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
                canvas.drawRect(rightDrawableRect, mPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding on attach means the bitmap exists before the first focused draw.
        prepareBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap while detached; the next attach decodes it again.
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus,
                                  int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onScale(gainFocus);
        // The layout pass runs onMeasure, which rebuilds ninePatchRect for the new state.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With children, a negative left or top margin moves that frame edge in, while a
        // non-negative one is ignored; right and bottom margins are always added. Example: padding
        // 10 on every side, margins left -5, top 4, right 8, bottom 0, and a 200x100 view give
        // (-5, -10, 218, 110).
        if (getChildCount()>0){
            ninePatchRect.left = -paddingRect.left-(marginRect.left>=0?0:marginRect.left);
            ninePatchRect.top = -paddingRect.top-(marginRect.top<0?marginRect.top:0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth()+marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight()+marginRect.bottom;
        }else {
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    /**
     * Scales to 1.1 when focused and back to 1.0 when not, over 200 ms. Nothing happens when
     * useScale() returns false.
     */
    void onScale(boolean isFocus) {
        if (!useScale()) {
            return;
        }
        ViewPropertyAnimator animator;
        if(scaleView!=null){
            animator=scaleView.animate();
        }else {
            animator= animate();
        }
        animator
                .scaleX(isFocus?1.1f:1.0f)
                .scaleY(isFocus?1.1f:1.0f)
                .setDuration(200)
                .start();
    }

    /**
     * Marks the layout focused or unfocused without moving real focus, then scales and relayouts
     * just as a real focus change does.
     */
    public void setFocusChange(boolean hasFocus){
        this.hasFocus=hasFocus;
        onScale(hasFocus);
        requestLayout();
    }
    public void setFocusScaleView(View view){
        this.scaleView=view;
    }

    /**
     * Margins are read only here, so edits made later to the same params object are not seen until
     * this is called again.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if(params instanceof ViewGroup.MarginLayoutParams){
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    public void setUseScale(boolean useScale) {
        mUseScale = useScale;
    }

    /**
     * Turning highlight off recycles the bitmap, so a focused draw then paints nothing; turning it
     * on decodes the bitmap again.
     */
    public void useHighLight(boolean use){
        this.useHighLight=use;
        if(use){
            prepareBitmap();
        }else{
            recycleBitmap();
        }
    }

    /**
     * Hook that subclasses can override to turn scaling on or off.
     */
    protected boolean useScale() {
        return mUseScale;
    }
}
