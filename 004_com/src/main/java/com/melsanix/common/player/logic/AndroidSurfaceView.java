/*
 * A SurfaceView that sizes itself to the video by rewriting its FrameLayout parameters, and that
 * lays itself out again when rotated.
 */
package com.melsanix.common.player.logic;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.melsanix.common.player.logic.common.LogUtil;

public class AndroidSurfaceView extends SurfaceView {
    private static final String TAG = AndroidSurfaceView.class.getSimpleName();

    private int videoHeight;
    private int videoWidth;

    public AndroidSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setRotation(float rotation) {
        // Equal values are skipped to avoid needless layout passes; requestLayout lets the parent
        // measure again after the turn.
        if(rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }
    }

    /**
     * The fields are set at once, but the layout change is posted so it runs on the view's thread
     * after pending work; spaceMode is only logged. The cast needs a FrameLayout parent, and a
     * view not yet added has null params and stays unsized.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int spaceMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG + "--> setVideoSize: Width：" + videoWidth + ",height：" + videoHeight + ",spaceMode" + spaceMode);
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) AndroidSurfaceView.this.getLayoutParams();
                if(layout != null) {
                    layout.width = videoWidth;
                    layout.height = videoHeight;
                    // 17 is Gravity.CENTER, which centres the view in its parent.
                    layout.gravity = 17;

                    AndroidSurfaceView.this.setLayoutParams(layout);
                }

            }
        });
    }
}
