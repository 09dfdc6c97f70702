/*
 * Callbacks for a rank module to report item selection and its release.
 */
package com.renrofen.plugin.rank

interface RankSelectListener {
    /**
     * 通知选项被选中
     */
    fun onItemSelected()

    /**
     * 模块释放回调
     */
    fun onRelease()

}
