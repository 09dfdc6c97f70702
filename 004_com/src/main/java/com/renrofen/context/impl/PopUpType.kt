/*
 * Marker for pop-up type Ints; with no value list, it restricts nothing.
 */
package com.renrofen.context.impl

@Retention(AnnotationRetention.RUNTIME)
annotation class PopUpType
