/*
 * Immutable grouping of a delay, a nextDelay and the function to run.
 */
package com.renrofen

data class LooperTaskTarget(
    val delay: Int,
    val nextDelay: Int,
    val runnable: () -> Unit
)
