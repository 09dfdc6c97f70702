/*
 * Adds a string id accessor to Leanback diff callbacks.
 */
package com.renrofen.aitv2.bean

import androidx.leanback.widget.DiffCallback

abstract class DiffCallbackWithId<T> : DiffCallback<T>() {


    abstract fun getContentsSameId(element: T): String

}
