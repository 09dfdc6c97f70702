package com.renrofen.libs.widget

import androidx.annotation.Keep

/**
 * <pre>
 *     desc  : 布局对齐方式
 * </pre>
 */
@Keep
data class Alignment(val keyCode: Int, val offset: Int, val isDefault: Boolean = false)
