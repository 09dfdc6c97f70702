/*
 * Wraps an arbitrary payload so MessagePresenter can recognise message rows.
 */
package com.renrofen.details

data class MessageLayout(val data: Any?)
