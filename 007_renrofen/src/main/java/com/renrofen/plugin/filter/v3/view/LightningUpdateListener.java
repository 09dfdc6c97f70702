/*
 * Sweeps a gradient across a LightningView. On each animation frame it turns the animated fraction
 * into an offset, moves the view's shader matrix by that offset and then redraws the view.
 */
package com.renrofen.plugin.filter.v3.view;

import android.animation.ValueAnimator;

final class LightningUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final LightningView lightning;

    LightningUpdateListener(LightningView lightning) {
        this.lightning = lightning;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The animator must produce Float values, or this cast throws a ClassCastException.
        float value = (float) valueAnimator.getAnimatedValue();
        // Offsets grow linearly from minus the view size at value 0, through 0 at 0.5, to plus the
        // view size at 1. For a width of 100, value 0.25 gives offsetX -50.
        lightning.offsetX = lightning.viewWidth * 2 * value - lightning.viewWidth;//线性渐变
        lightning.offsetY = lightning.viewHeight * 2 * value - lightning.viewHeight;
        if (lightning.shaderMatrix != null) {
            lightning.shaderMatrix.setTranslate(lightning.offsetX, lightning.offsetY);
        }
        if (lightning.gradientShader != null) {
            lightning.gradientShader.setLocalMatrix(lightning.shaderMatrix);
        }

        // The redraw uses the shader at its new offset.
        lightning.invalidate();

    }
}
