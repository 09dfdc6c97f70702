/*
 * Builds GradientDrawable backgrounds from hex colour strings and sets them on a view.
 * applyGradient sets the gradient once. applyGradientWithFocus swaps between the gradient and a
 * flat default colour as focus changes. Both public methods convert the strings through
 * parseColors before building anything. The focus variant installs its listener and then calls it
 * at once, so the view shows the right background before any focus change happens.
 */
package com.renrofen.components.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class GradientHelper {
    companion object {
        /**
         * 将字符串颜色数组转换为Int颜色数组
         * @param colorsStrings 字符串颜色数组（如["#FFFFFF", "#000000"]）
         * @return 转换后的颜色数组
         */
        private fun parseColors(colorsStrings: Array<String>): IntArray {
            val colors = IntArray(colorsStrings.size)
            for (i in colorsStrings.indices) {
                // Color.parseColor throws on a string it cannot parse, so one bad entry stops the
                // whole call before any background is set.
                colors[i] = Color.parseColor(colorsStrings[i]) // 解析字符串颜色
            }
            return colors
        }
        /**
         * 为视图应用带焦点状态的渐变背景
         * @param view 目标视图实例
         * @param colorsStrings 字符串颜色数组（如["#FFFFFF", "#000000"]）
         * @param orientation 渐变方向，默认左到右
         * @param cornerRadius 圆角大小（单位：px）
         * @param defaultColor 表示没有焦点的背景颜色
         */
         fun applyGradientWithFocus(
            view: View?,
            colorsStrings: Array<String>,
            orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
            cornerRadius: Float,
            defaultColor: String? = "#66686868"
        ) {

            // 将字符串颜色转换为Int颜色
            val colors = parseColors(colorsStrings)

            // The focused gradient is built once and reused every time the view gains focus.
            val focusedDrawable = GradientDrawable(
                orientation,
                colors
            ).apply {
                // The same radius in px is applied to the focused and the unfocused drawables, so
                // the corners match when the background swaps.
                this.cornerRadius = cornerRadius
            }

            // 根据焦点状态应用对应背景
            view?.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    v.background = focusedDrawable
                } else {
                    // A fresh flat drawable is built on each loss of focus, using defaultColor
                    // with the same corner radius.
                    val defaultDrawable = GradientDrawable().apply {
                        setColor(Color.parseColor(defaultColor))
                        this.cornerRadius = cornerRadius
                    }
                    v.background = defaultDrawable
                }
            }
            // This replaces any focus listener the view already had, then calls the new one with
            // the current focus state so the first background matches it.
            view?.let { it.onFocusChangeListener.onFocusChange(it, it.hasFocus()) }
        }

        /**
         * 为视图应用渐变背景
         * @param view 目标视图实例
         * @param colorsStrings 字符串颜色数组（如["#FFFFFF", "#000000"]）
         * @param orientation 渐变方向，默认左到右
         * @param cornerRadius 圆角大小（单位：px）
         */
         fun applyGradient(
            view: View?,
            colorsStrings: Array<String>,
            orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
            cornerRadius: Float,
            defaultColor: String? = "#66686868"
        ):Unit {
            // 将字符串颜色转换为Int颜色
            val colors = parseColors(colorsStrings)

            val gradientDrawable = GradientDrawable(
                orientation,
                colors
            ).apply {
                this.cornerRadius = cornerRadius
            }

            view?.background = gradientDrawable
        }
    }
}
