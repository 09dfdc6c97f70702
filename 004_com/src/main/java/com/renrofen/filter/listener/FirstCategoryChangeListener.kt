/*
 * Callback receiving the newly chosen first-level category, which may be null.
 */
package com.renrofen.filter.listener

import com.renrofen.cms.bean.CategoryNode

interface FirstCategoryChangeListener {
    fun onFirstCategoryChange(category: CategoryNode?)
}
