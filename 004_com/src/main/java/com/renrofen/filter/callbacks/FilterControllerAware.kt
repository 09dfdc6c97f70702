/*
 * Lets a component receive the FilterController it works with, which may be null.
 */
package com.renrofen.filter.callbacks

import com.renrofen.filter.FilterController

interface FilterControllerAware {

    fun setController(controller: FilterController?)
}
