/*
 * True only for a Success whose data is not null.
 */
@file:JvmName("UiStateKt")

package com.renrofen.cboxtv.plugin.search.viewmodel

val UiState<*>.succeeded
    get() = this is UiState.Success && data != null
