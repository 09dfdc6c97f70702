/*
 * Model contract that takes a listener of type T, which is contravariant.
 */
package com.renrofen.model

interface ISearchModel<in T> {

  fun setListener(listener: T?)
}
