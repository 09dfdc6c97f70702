/*
 * Callback that hands over a loaded image with its id and source URL.
 */
package tv.newtv.cboxtv

import android.graphics.drawable.Drawable

interface CoverLoadListener {

    fun onImageLoaded(id: Long ,url : String?, drawable: Drawable?)
}
