/*
 * Marks signal-code parameters; it is kept in source only, not in class files.
 */
package com.renrofen.extensions.signal

@Retention(AnnotationRetention.SOURCE)
annotation class SignalType
