/*
 * Sizes an image view to a fixed width-to-height ratio when rivIsRate is set, deriving one side
 * from the other. In vertical mode the height comes from the measure spec, capped by the maximum
 * height when one is set, and the width follows. Otherwise the width comes from the spec and the
 * height follows. Square mode uses the known side for both dimensions.
 */
package com.ximalaya.tv.sdk.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ximalaya.tv.sdk.R;

public class RateImageView extends AspectRatioImageView {

    private boolean isSquare = false;
    private boolean isVertical = false;
    private boolean isRate = false;
    private int mRateWidth = 16;
    private int mRateHeight = 9;

    /**
     * Skips attribute parsing, so rate mode stays off with the 16:9 default.
     */
    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(attrs);
    }

    public RateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(attrs);
    }

    private void initParams(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RateImageView);
            mRateWidth = a.getInt(R.styleable.RateImageView_rivWidth, mRateWidth);
            mRateHeight = a.getInt(R.styleable.RateImageView_rivHeight, mRateHeight);
            isSquare = a.getBoolean(R.styleable.RateImageView_rivIsSquare, isSquare);
            isRate = a.getBoolean(R.styleable.RateImageView_rivIsRate, isRate);
            isVertical = a.getBoolean(R.styleable.RateImageView_rivIsVertical, isVertical);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With rate mode off, measurement is left entirely to the parent class.
        if (!isRate) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (isVertical) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (this.getMaxHeight() > 0) {
                    height = Math.min(this.getMaxHeight(), height);
                }
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                if (isSquare) {
                    super.onMeasure(heightSpec, heightSpec);
                    this.setMeasuredDimension(heightSpec, heightSpec);
                } else {
                    // Width = height * ratio width / ratio height, so 180 at 16:9 gives 320.
                    // Integer division truncates, and a zero ratio height throws
                    // ArithmeticException.
                    int widthSpec = MeasureSpec.makeMeasureSpec(height * mRateWidth / mRateHeight,
                            MeasureSpec.EXACTLY);
                    super.onMeasure(widthSpec, heightSpec);
                    this.setMeasuredDimension(widthSpec, heightSpec);
                }
            } else {
                // This branch never calls the parent's onMeasure.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                if (isSquare) {
                    this.setMeasuredDimension(widthSpec, widthSpec);
                } else {
                    // Height = width * ratio height / ratio width, so 100 at 16:9 gives 56 after
                    // truncation; a zero ratio width throws.
                    int heightSpec = MeasureSpec.makeMeasureSpec(width * mRateHeight / mRateWidth,
                            MeasureSpec.EXACTLY);
                    this.setMeasuredDimension(widthSpec, heightSpec);
                }
            }
        }
    }

    /**
     * No relayout is requested, so the new ratio applies at the next measure pass.
     */
    public void setRate(int rateWidth, int rateHeight) {
        mRateWidth = rateWidth;
        mRateHeight = rateHeight;
    }

    public void setSquare(boolean isSquare) {
        this.isSquare = isSquare;
    }
}
