/*
 * Moves a LightningView's shader once per animation frame. The animated value maps linearly to an
 * offset from minus the width to plus the width, and likewise for height. That offset becomes a
 * translation on the view's matrix and shader, then the view redraws.
 */
package com.renrofen.plugin.usercenter.view;

import android.animation.ValueAnimator;

final class LightningAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final LightningView lightning;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        LightningView lightningView = lightning;
        float value = (float) animation.getAnimatedValue();
        // With width 100, a value of 0.25 gives 0.25 × 200 − 100 = −50, and a value of 1 gives
        // +100.
        lightningView.offsetX = value * (lightningView.width * 2) - lightningView.width;
        lightningView.offsetY = value * (lightningView.height * 2) - lightningView.height;
        if (lightningView.matrix != null) {
            lightningView.matrix.setTranslate(lightningView.offsetX, lightningView.offsetY);
        }
        if (lightningView.shader != null) {
            lightningView.shader.setLocalMatrix(lightningView.matrix);
        }
        lightningView.invalidate();
    }

    LightningAnimatorListener(LightningView lightning) {
        this.lightning = lightning;
    }
}
