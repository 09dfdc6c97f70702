package com.renrofen.libary.components.container

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 气泡布局
 */
class BubbleContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
