/*
 * Wraps a row item so the selector picks the history presenter.
 */
package com.renrofen.details

data class HistoryLayout(val data: Any?)
