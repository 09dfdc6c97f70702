/*
 * Draws a seek bar whose current position is shown as a time label above the thumb, on a rounded
 * dark background. Every constructor chains into the three-argument one, which sets up the paints
 * and the side padding once. Each onDraw formats the progress, measures the text, and uses those
 * bounds to place both the background box and the label.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.user.R;
import com.renrofen.typeface.TypefaceManager;

public class TextThumbSeekBar extends AppCompatSeekBar {
    private Paint mPaint;
    private Rect mProgressTextRect = new Rect();
    /**
     * Field initialisers run after the super constructor returns, so getResources is available
     * here and the sizes exist before initData reads them.
     */
    private int mThumbWidth = getResources().getDimensionPixelOffset(R.dimen.width_100px);
    private Paint bgPaint;
    private RectF bgRect = new RectF();
    private int mHeight = getResources().getDimensionPixelOffset(R.dimen.width_12px);

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#99e5e5e5"));
        mPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.width_32px));
        TypefaceManager.TypefaceTarget target = TypefaceManager.getTarget(getContext(), "BebasNeue-Bold.ttf");
        if (target != null) {
            mPaint.setTypeface(target.getTypeface());
        }

        // Half the thumb width on each side keeps the thumb and its label inside the view at
        // progress 0 and at max; a 100px thumb gives 50px of padding on each side.
        int num = mThumbWidth;
        setPadding(num / 2, 0, num / 2, 0);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#991A1A1A"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress is multiplied by 100 before formatting, and the measured bounds are reused
        // below for both centring and the background box.
        String text = PlayerTimeUtils.timeFormat(getProgress() * 100);
        mPaint.getTextBounds(text, 0, text.length(), mProgressTextRect);

        // The label is centred on the thumb, which moves with its share of the track between the
        // left and right padding. For example, progress 50 of max 100 on a 1000px track after 50px
        // of left padding gives 550, less half the text width. getMax() must not be zero.
        final float thumb_x = getPaddingLeft() + ((float) getProgress() / getMax()) * (getWidth() - getPaddingLeft() - getPaddingRight()) - mProgressTextRect.exactCenterX();
        // This is the text baseline: the vertical centre, raised by half the text height and a
        // further 16px dimension so the label sits above the track.
        final float textY = getHeight() / 2f - mProgressTextRect.height() / 2f - getResources().getDimensionPixelOffset(R.dimen.width_16px);

        // Text bounds are relative to the baseline origin, so offsetting them by thumb_x and textY
        // frames the drawn text. The box then grows by 12px on each side horizontally and 15px
        // vertically.
        bgRect.set(thumb_x + mProgressTextRect.left - getResources().getDimensionPixelOffset(R.dimen.width_12px)
                ,textY + mProgressTextRect.top - getResources().getDimensionPixelOffset(R.dimen.width_15px)
                ,thumb_x + mProgressTextRect.right + getResources().getDimensionPixelOffset(R.dimen.width_12px)
                ,textY + mProgressTextRect.bottom+ getResources().getDimensionPixelOffset(R.dimen.width_15px));
        canvas.drawRoundRect(bgRect,
                getResources().getDimensionPixelOffset(com.renrofen.R.dimen.width_4px),
                getResources().getDimensionPixelOffset(com.renrofen.R.dimen.width_4px),
                bgPaint);
        // Drawn after the rounded box so the label sits on top of it.
        canvas.drawText(text, thumb_x, textY, mPaint);
    }
}
