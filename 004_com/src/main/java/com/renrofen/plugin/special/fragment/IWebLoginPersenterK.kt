/*
 * Declares one login call whose URL argument defaults to null when omitted.
 */
package com.renrofen.plugin.special.fragment

interface IWebLoginPersenterK {

    fun login(url :String? = null)
}
