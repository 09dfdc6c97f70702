package com.renrofen.plugin.usercenter.v2.view

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/**
 * Picks a row presenter by the class of the row. A row class may also name the presenter class of
 * its items: a ListRow whose item adapter has no presenter yet gets one instance of it.
 */
open class BasePresenterSelector : PresenterSelector() {
    private val rowPresenters = LinkedHashMap<Class<*>, Presenter>()
    private val childPresenterClasses = HashMap<Class<*>, Class<out Presenter>>()
    private val childPresenters = HashMap<Class<out Presenter>, Presenter>()

    fun addClassPresenter(rowClass: Class<*>, rowPresenter: Presenter, childPresenterClass: Class<out Presenter>? = null) {
        rowPresenters[rowClass] = rowPresenter
        if (childPresenterClass != null) {
            childPresenterClasses[rowClass] = childPresenterClass
        }
    }

    override fun getPresenter(item: Any?): Presenter? {
        if (item == null) return null
        var cls: Class<*>? = item.javaClass
        while (cls != null) {
            val presenter = rowPresenters[cls]
            if (presenter != null) {
                bindChildPresenter(cls, item)
                return presenter
            }
            cls = cls.superclass
        }
        return null
    }

    private fun bindChildPresenter(rowClass: Class<*>, item: Any) {
        val childClass = childPresenterClasses[rowClass] ?: return
        val adapter = (item as? ListRow)?.adapter as? ArrayObjectAdapter ?: return
        if (adapter.presenterSelector != null) return
        val child = childPresenters.getOrPut(childClass) { childClass.newInstance() }
        adapter.setPresenterSelector(object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter = child
        })
    }

    override fun getPresenters(): Array<Presenter> = rowPresenters.values.toTypedArray()
}
