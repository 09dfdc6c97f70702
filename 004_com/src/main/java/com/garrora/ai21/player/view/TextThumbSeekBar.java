/*
 * Seek bar that draws its current progress as formatted text on a rounded background, centred over
 * the thumb and raised above the track. Pixel sizes come from dimension resources, read at
 * construction and again on every draw. Each draw lets the base class paint the track and thumb
 * first, then places the label over them unless setIsPaintText(false) was called. Measuring fixes
 * the height when the configured OS version is "xunma2".
 */
package com.garrora.ai21.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.res.ResourcesCompat;

import com.garrora.ai21.Ai21Config;
import com.garrora.ai21.R;
import com.garrora.ai21.utils.DurationFormatter;

public class TextThumbSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    private Paint mPaint;

    /**
     * Reused on every draw to hold the text bounds, measured from the baseline origin, so no Rect
     * is allocated per frame.
     */
    private Rect mProgressTextRect = new Rect();
    private int mThumbWidth;
    private RectF bgRect;
    private Paint bgPaint;

    private int mHeight;

    private Boolean isPaintText = true;

    public void setIsPaintText(Boolean isPaintText) {
        this.isPaintText = isPaintText;
    }

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mThumbWidth must be read before initData, which derives the padding from it. Half the thumb
     * width on each side keeps a thumb-wide label centred at either end of the track inside the
     * view, and it replaces any padding set in XML.
     */
    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbWidth = getResources().getDimensionPixelOffset(R.dimen.width_100px);
        bgRect = new RectF();
        mHeight=getResources().getDimensionPixelOffset(R.dimen.width_12px);
        initData();
    }

    private void initData() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#99e5e5e5"));
        mPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.width_32px));
        mPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bebasneuebold));
        //设置左右间距
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#991A1A1A"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress is multiplied by 100 before formatting, so progress 25 is passed as 2500.
        String progressText = DurationFormatter.format(getProgress() * 100);
        mPaint.getTextBounds(progressText, 0, progressText.length(), mProgressTextRect);

        //处理进度文本的位置
        float progressRate = getProgress() / (float) getMax();
        // Centred on the thumb, which moves over the track between the left and right padding.
        // Example: a 1000px track after 50px of left padding, progress 250 of max 1000 gives 300,
        // less half the text width.
        float progressTextX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * progressRate - mProgressTextRect.exactCenterX();
        // This is the text baseline, placed half the text height plus width_16px above the
        // vertical centre so the label sits over the track.
        float progressTextY = (getHeight() / 2.0F) - mProgressTextRect.height() / 2.0F - getResources().getDimensionPixelOffset(R.dimen.width_16px);
        // Text bounds are offsets from the baseline origin, so adding the draw position gives
        // canvas coordinates. The background then reaches width_12px past the text on the left and
        // right, and width_15px above and below.
        bgRect.set(progressTextX + mProgressTextRect.left - getResources().getDimensionPixelOffset(R.dimen.width_12px),
                progressTextY + mProgressTextRect.top - getResources().getDimensionPixelOffset(R.dimen.width_15px),
                progressTextX + mProgressTextRect.right + getResources().getDimensionPixelOffset(R.dimen.width_12px),
                progressTextY + mProgressTextRect.bottom + getResources().getDimensionPixelOffset(R.dimen.width_15px));

        // Drawn after super.onDraw, with the background before the text, so the label covers the
        // thumb and the text sits on its background.
        if (isPaintText) {
            canvas.drawRoundRect(bgRect, getResources().getDimensionPixelOffset(R.dimen.width_4px), getResources().getDimensionPixelOffset(R.dimen.width_4px), bgPaint);
            canvas.drawText(progressText, progressTextX, progressTextY, mPaint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //xunma2 上使用固定高度
        if ("xunma2".equals(Ai21Config.Companion.getInstant().getOsVersion())) {
            // Width takes the spec size whatever its mode, and height ignores the spec entirely.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
