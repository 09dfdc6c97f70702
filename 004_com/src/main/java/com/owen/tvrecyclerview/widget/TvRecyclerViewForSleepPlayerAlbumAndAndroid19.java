/*
 * On API levels below Lollipop with no focused child, reorders drawing so the child whose tag is a
 * playing ListenTrackBean is drawn last, swapping slots with the last child. Example with five
 * children where index 2 plays: i=0 resets the marker, i=2 records 2 and returns 4, i=4 returns 2,
 * and every other i returns itself.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean;

public class TvRecyclerViewForSleepPlayerAlbumAndAndroid19 extends TvRecyclerView {
    /**
     * Index of the playing child found in the current drawing pass, or -1 if none has been seen
     * yet.
     */
    private int mLastDrawPositionPerInvalidate = -1;
    private View child;
    private ListenTrackBean listenTrackBean;

    public TvRecyclerViewForSleepPlayerAlbumAndAndroid19(Context context) {
        super(context);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getChildDrawingOrder(childCount, i);
        }

        if (getFocusedChild() == null) {
            int lastIndex = childCount - 1;
            if (i == 0) {
                // The reset relies on the drawing pass asking for i starting from 0.
                mLastDrawPositionPerInvalidate = -1;
            }
            child = getChildAt(i);
            if (child != null) {

                // Each child's tag must be a ListenTrackBean or null; any other type throws
                // ClassCastException.
                listenTrackBean = (ListenTrackBean) child.getTag();

                // the playing item is drawn last so it stays on top
                if (listenTrackBean !=null&&listenTrackBean.isPlaying()){
                    mLastDrawPositionPerInvalidate = i;
                }

            }
            if (i == lastIndex) {
                // With no playing child, the last slot returns itself.
                if (mLastDrawPositionPerInvalidate > i || mLastDrawPositionPerInvalidate == -1) {
                    mLastDrawPositionPerInvalidate = i;
                }
                return mLastDrawPositionPerInvalidate;
            } else if (mLastDrawPositionPerInvalidate == i) {
                return lastIndex;
            }
            return i;
        } else return super.getChildDrawingOrder(childCount, i);
    }
    public TvRecyclerViewForSleepPlayerAlbumAndAndroid19(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerViewForSleepPlayerAlbumAndAndroid19(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
