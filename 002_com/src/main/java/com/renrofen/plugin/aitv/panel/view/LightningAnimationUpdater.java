/*
 * Moves the lightning view's gradient on each animation frame. The animated fraction p runs from 0
 * to 1 and sets each translation to 2·size·p − size, so the band travels diagonally from (−width,
 * −height) to (width, height); with width 200 and p 0.25, translateX is −100. The listener writes
 * the view's fields directly and then invalidates the view so it redraws.
 */
package com.renrofen.plugin.aitv.panel.view;

import android.animation.ValueAnimator;

/**
 * 闪电效果的动画更新
 */
final class LightningAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    //闪电效果的View
    private final LightningView view;

    /**
     * 构造函数
     */
    LightningAnimationUpdater(LightningView lightningView) {
        this.view = lightningView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        LightningView view = this.view;
        float progress = (Float) animator.getAnimatedValue();
        view.translateX = 2 * view.viewWidth * progress - view.viewWidth;
        view.translateY = progress * (2 * view.viewHeight) - view.viewHeight;
        if (view.shaderMatrix != null)
            view.shaderMatrix.setTranslate(view.translateX, view.translateY);

        if (view.gradientShader != null)
            view.gradientShader.setLocalMatrix(view.shaderMatrix);
        view.invalidate();
    }
}
