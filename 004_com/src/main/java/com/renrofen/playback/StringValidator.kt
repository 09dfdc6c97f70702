package com.renrofen.playback

/**
 * Says whether a string (e.g. a product code) is accepted; see DelegatingValidator.
 */
interface StringValidator {
    fun isValid(value: String?): Boolean
}
