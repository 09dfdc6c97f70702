/*
 * Two-call contract that lets a caller show or hide a filter panel without knowing its concrete
 * type.
 */
package com.renrofen.filter.callbacks

/**
 * 用于实现各个筛选界面打开，关闭等操作
 */
interface FilterPanel {
    fun showPanel()

    fun hidePanel()
}
