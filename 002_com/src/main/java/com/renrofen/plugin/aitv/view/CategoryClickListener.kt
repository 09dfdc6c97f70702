/*
 * Click handler that passes the adapter's channel id and the category at its position to the
 * adapter's listener.
 */
package com.renrofen.plugin.aitv.view

import android.view.View

internal class CategoryClickListener constructor(private val adapter: CategoryListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onCategoryClicked(adapter.channelId, adapter.categories?.get(position))
    }

}
