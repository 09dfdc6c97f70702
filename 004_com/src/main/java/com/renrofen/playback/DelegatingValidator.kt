/*
 * Rejects null or empty strings, then asks whichever StringValidator was set, returning false
 * while none is set.
 */
package com.renrofen.playback

object DelegatingValidator : StringValidator {
    private var delegate: StringValidator? = null

    @JvmStatic
    fun setDelegate(instance: StringValidator) {
        delegate = instance
    }

    override fun isValid(value: String?): Boolean {
        if (value.isNullOrEmpty()) return false
        return delegate?.isValid(value) ?: false
    }
}
