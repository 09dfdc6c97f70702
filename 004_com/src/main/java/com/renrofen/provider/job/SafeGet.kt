package com.renrofen.provider.job

/** The item at [index], or null when the list is null or too short (TxVipJob). */
internal fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)
