package com.renrofen.libs.widget

import android.view.View

/**
 * 默认ViewHolder
 * 如果某一类item没有自定义ViewHolder 可以使用次类
 */
open class DefaultViewHolder(view: View) : GridViewHolder(view)
