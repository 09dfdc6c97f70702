/*
 * A FocusToggleView2 that passes every state-drawable and state-URL call to its own
 * RemoteDrawable, whose target is this view. The single-resource, single-URL and URL-array
 * overloads first call the parent's dispatchImageResource(true); the direct Drawable and
 * resource-array overloads do not. Measuring swaps in positive width and height from the layout
 * params while keeping the parent's measure modes.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.components.widget.IRemoteDrawable;
import com.renrofen.components.widget.RemoteDrawable;

public class ExactlyFocusToggleView extends FocusToggleView2 implements IRemoteDrawable {
    /**
     * One RemoteDrawable per view, created with it and never replaced.
     */
    private final RemoteDrawable mRemoteDrawable = new RemoteDrawable();

    public ExactlyFocusToggleView(Context context) {
        this(context, null);
    }

    public ExactlyFocusToggleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExactlyFocusToggleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view points the RemoteDrawable at itself during construction, so state images apply
        // to this view unless setDrawableTarget is called again.
        setDrawableTarget(this);
    }

    @Override
    public void addStateDrawable(int status, @Nullable Drawable drawable) {
        mRemoteDrawable.addStateDrawable(status, drawable);
    }

    @Override
    public void addStateUrl(int status, @NonNull String url) {
        // Defaults isFromNet to false through the three-argument overload, so this path also calls
        // dispatchImageResource(true).
        addStateUrl(status, url, false);
    }

    @Override
    public void addStateDrawable(@NonNull Context context, int status, int resId) {
        // Unlike the Drawable and resource-array overloads, this one calls the parent's
        // dispatchImageResource(true) before it registers the resource.
        super.dispatchImageResource(true);
        mRemoteDrawable.addStateDrawable(context, status, resId);
    }

    @Override
    public void addStateDrawable(@NonNull Context context, @NonNull Integer[] statusList, @NonNull Integer[] resIdList) {
        mRemoteDrawable.addStateDrawable(context, statusList, resIdList);
    }

    @Override
    public void addStateUrl(int status, @Nullable String url, Boolean isFromNet) {
        super.dispatchImageResource(true);
        mRemoteDrawable.addStateUrl(status, url, isFromNet);
    }

    @Override
    public void addStateUrl(@NonNull Integer[] statusList, @NonNull String[] urlList) {
        super.dispatchImageResource(true);
        mRemoteDrawable.addStateUrl(statusList, urlList);
    }

    @Override
    public void setDrawableTarget(@Nullable View target) {
        mRemoteDrawable.setDrawableTarget(target);
    }

    // 布局参数中给出正的宽高时按该尺寸测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // There are no layout params before the view is added to a parent, so it measures the
        // default way.
        if (getLayoutParams() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();

        // Only positive sizes override the spec; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and keep the parent's size.
        if (params.width > 0) {
            sizeW = params.width;
        }
        if (params.height > 0) {
            sizeH = params.height;
        }

        // The parent's mode is kept and only the size changes, so a width of 200 under an AT_MOST
        // 1080 spec becomes AT_MOST 200.
        super.onMeasure(MeasureSpec.makeMeasureSpec(sizeW, modeW)
                , MeasureSpec.makeMeasureSpec(sizeH, modeH));
    }

}
