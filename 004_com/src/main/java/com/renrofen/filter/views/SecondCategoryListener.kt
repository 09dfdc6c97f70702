/*
 * Registers for the "secondCategoryId" key and ignores every change.
 */
package com.renrofen.filter.views

import com.renrofen.filter.callbacks.KeyedFilterItem

class SecondCategoryListener : KeyedFilterItem("secondCategoryId") {

    override fun onKeyChanged(value: String?) {
    }
}
