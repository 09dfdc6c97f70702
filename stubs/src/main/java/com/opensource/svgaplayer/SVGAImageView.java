/* Stand-in for SVGAPlayer-Android (JitPack only, not served): no SVGA decoder; parsing reports an error and the view shows nothing animated. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Nothing to animate; the view keeps showing its current drawable. */
    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
