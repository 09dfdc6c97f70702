/*
 * Adapts grid data for use with a presenter selector. Every item reports type 0, binding does
 * nothing, and each holder wraps an empty FrameLayout. createPresenter builds a
 * GridPresenterSelector around this adapter and returns it.
 */
package com.renrofen.libs.widget

import android.view.ViewGroup
import android.widget.FrameLayout

import com.renrofen.ViewModelExtensions

inline fun <reified T> Any?.isTypeOf() = this is T

abstract class GridSelectorAdapter<D>(useSelected: Boolean) : GridAdapter<DefaultViewHolder, D>(useSelected),
    ItemTranslate<D> {

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    override fun getItemType(item: Any?): Int {
        return 0
    }

    override fun createPresenter(): GridPresenterSelector<D>? {
        val gridPresenterSelector = GridPresenterSelector(this)
        // Subclasses register their presenters here, before the selector is returned to the
        // caller.
        onPresenterSelectorGenerated(gridPresenterSelector)
        return gridPresenterSelector
    }

    override fun onBindViewHolder(viewHolder: DefaultViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): DefaultViewHolder {
        return DefaultViewHolder(
            FrameLayout(viewGroup?.context ?: ViewModelExtensions.getApplicationContext())
        )
    }

    abstract fun onPresenterSelectorGenerated(selector: GridPresenterSelector<D>)

}
