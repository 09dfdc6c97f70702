package com.renrofen.view

import android.animation.ValueAnimator

/**
 *   desc ：动画监听器
 */
interface IAnimatorUpdate {
    /**
     * 动画更新
     *
     * @param value 当前动画
     * @param property 动画目标属性
     */
    fun onUpdate(value: ValueAnimator?, property: AnimatorProperties)
}
