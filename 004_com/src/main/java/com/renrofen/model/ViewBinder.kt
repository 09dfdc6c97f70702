/*
 * Lets a model swap or clear the view it reports to.
 */
package com.renrofen.model

interface ViewBinder<T> {
    fun setView(view: T?)
}
