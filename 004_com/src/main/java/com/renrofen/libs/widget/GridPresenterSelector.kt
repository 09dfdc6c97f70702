/*
 * Chooses a Presenter per item from the view type that the ItemTranslate gives for that item. Each
 * type must be registered with appendPresenter() first, or getPresenter() throws on the missing
 * entry.
 */
package com.renrofen.libs.widget

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/**
 * <pre>
 *     desc  : 通过 ViewType 通过选择器区分
 * </pre>
 */
class GridPresenterSelector<D>(private val translate: ItemTranslate<D>) : PresenterSelector() {

    private val mPresenterMap = mutableMapOf<Int, Presenter>()

    fun appendPresenter(type: Int, presenter: Presenter) {
        mPresenterMap[type] = presenter
    }

    override fun getPresenter(item: Any?): Presenter {
        val itemType = translate.getItemType(item as D)
        return mPresenterMap[itemType]!!
    }

}
