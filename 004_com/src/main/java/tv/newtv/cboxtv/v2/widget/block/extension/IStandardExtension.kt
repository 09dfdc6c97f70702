/*
 * Defines the lifecycle each block extension receives: view creation, data binding, window and
 * view focus changes, property updates and destroy. Each extension is identified by its mutable
 * extension name.
 */
package tv.newtv.cboxtv.v2.widget.block.extension

import android.content.Context
import android.view.View

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.extension.impl.ExtensionProperties

interface IStandardExtension {
    var extension: String
    fun onCreateView(context: Context?, parent: View?)
    fun onSetData(data: IDataTransferTarget?, poster: PosterClass?)
    fun onWindowFocusChanged(hasWindowFocus: Boolean)
    fun onFocusChange(hasFocus: Boolean)
    fun destroy()
    fun setExtensionProperty(property: ExtensionProperties?)
}
