/*
 * Wraps a row item so the selector picks the list presenter.
 */
package com.renrofen.details

data class DefaultLayout(val data: Any?)
