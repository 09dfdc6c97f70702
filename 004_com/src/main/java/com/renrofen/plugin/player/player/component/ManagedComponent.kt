/*
 * Contract the manager relies on: unique name, fragment manager, two key-handling stages,
 * dismissal and teardown.
 */
package com.renrofen.plugin.player.player.component

import android.view.KeyEvent
import androidx.fragment.app.FragmentManager

interface ManagedComponent : DefaultFocusable {

    fun getName(): String

    fun setFragmentManager(fm: FragmentManager?)

    fun interruptKeyEvent(event: KeyEvent?): Boolean

    fun dispatchKeyEvent(event: KeyEvent?): Boolean

    fun dismiss()

    fun destroy()
}
