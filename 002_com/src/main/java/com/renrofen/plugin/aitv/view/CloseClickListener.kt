/*
 * Forwards each click on its view to the seek bar listener's onClose.
 */
package com.renrofen.plugin.aitv.view

import android.view.View

internal class CloseClickListener(private val listener: AiPlayerSeekBar.SeekBarListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onClose()
    }
}
