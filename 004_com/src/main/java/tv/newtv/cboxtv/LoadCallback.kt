/*
 * Receives a channel id's drawable once loading ends; the drawable may be null.
 */
package tv.newtv.cboxtv

import android.graphics.drawable.Drawable

interface LoadCallback {
    fun loadComplete(channelId:Long, drawable: Drawable?)
}
