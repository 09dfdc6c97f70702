/*
 * Contract for a fast-block controller: it supplies its layout, binds inflated views, applies
 * settings and data, and reports whether it is enabled.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast

import android.view.View

import com.renrofen.bean.FastData

interface IFastController {

    fun getFastLayout(): Int

    fun onViewInflated(view: View?)

    fun updateData(data: FastData)

    fun updateHolderSetting()

    fun isEnableFast(): Boolean

    fun enableFastVideoPlayer(): Boolean

    fun destroy()
}
