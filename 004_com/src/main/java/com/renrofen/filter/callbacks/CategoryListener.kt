/*
 * Callback that receives the category node the user clicked, which may be null.
 */
package com.renrofen.filter.callbacks

import com.renrofen.cms.bean.CategoryNode

interface CategoryListener {

    fun onCategoryClick(node: CategoryNode?)

}
