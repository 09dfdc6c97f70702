/*
 * Moves a player view into the activity's content area and restores focus afterwards. bindActivity
 * remembers the view that held focus and attaches the player. reset later gives focus back,
 * preferring a view supplied by the registered listener. reset clears both the remembered view and
 * the listener, so state from one bind does not carry into the next.
 */
package com.renrofen.plugin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.renrofen.libs.callback.DefaultFocusViewChangeListener
import com.renrofen.player2.VideoPlayerFactory
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class FocusManager : VideoPlayerFactory.PlayerCallback2 {

    private var focusedView: View? = null
    private var focusChangeListener: DefaultFocusViewChangeListener? = null
    private val viewCache = HashMap<String, View?>()

    override fun bindActivity(activity: Activity?, view: View?) {
        if (view == null) {
            return
        }

        focusedView = activity?.window?.decorView?.findFocus()
        if (view is NewTVLauncherPlayerView) {
            view.setFromFullScreen()
        }

        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only an unattached view is added, so a player already in a hierarchy stays where it is.
        // MATCH_PARENT on both axes makes it fill the content frame.
        if (view.parent == null && activity != null) {
            activity.window?.decorView
                    ?.findViewById<View?>(android.R.id.content)?.let {
                        if (it is ViewGroup) {
                            it.addView(view, params)
                        }
                    }
        }
    }

    override fun findView(s: String?): View? {
        // A hit takes the entry out of the cache, so a second lookup with the same key returns
        // null.
        return if (s?.let { viewCache.containsKey(it) } == true) {
            viewCache.remove(s)
        } else {
            null
        }
    }

    override fun reset() {
        // A non-null view from the listener replaces the one captured in bindActivity, while a
        // null result keeps the captured view.
        focusChangeListener?.updateDefaultFocusView()?.let {
            focusedView = it
        }
        focusedView?.requestFocus()
        focusedView = null
        focusChangeListener = null
    }

    override fun setDefaultFocusViewChangeListener(listener: DefaultFocusViewChangeListener?) {
        focusChangeListener = listener
    }
}
