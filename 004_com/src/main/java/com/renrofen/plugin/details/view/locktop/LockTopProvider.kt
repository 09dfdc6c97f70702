/*
 * Exposes one DetailBaseLockTopView for an implementer to supply to callers.
 */
package com.renrofen.plugin.details.view.locktop

interface LockTopProvider {
    val lockTopView: DetailBaseLockTopView
}
