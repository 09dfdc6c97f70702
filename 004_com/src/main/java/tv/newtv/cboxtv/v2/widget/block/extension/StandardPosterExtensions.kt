/*
 * Combines several block extensions behind one IStandardExtension, so a host can drive them all
 * through a single object. Names given to addExtension are turned into instances and kept in an
 * ordered list. Every lifecycle call the manager receives is forwarded to each stored extension in
 * insertion order. The manager's own extension name defaults to "extensionManager".
 */
package tv.newtv.cboxtv.v2.widget.block.extension

import android.content.Context
import android.view.View

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.extension.impl.ExtensionProperties
import tv.newtv.cboxtv.v2.widget.block.extension.impl.FastExtension

class StandardPosterExtensions(override var extension: String = "extensionManager") : IExtensionManager {

    private val mExtensions = ArrayList<IStandardExtension>()

    /**
     * Only EXTENSION_FAST maps to an instance, and each call builds a new FastExtension; any other
     * name yields null.
     */
    private fun toExtension(name: String): IStandardExtension? {
        return when (name) {
            IExtensionManager.EXTENSION_FAST -> {
                FastExtension()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Unknown names are dropped and repeated names add separate instances, so [EXTENSION_FAST,
     * "x", EXTENSION_FAST] appends two FastExtensions.
     */
    override fun addExtension(extensions: List<String>) {
        mExtensions.addAll(extensions.map {
            toExtension(it)
        }.filterNotNull())
    }

    override fun destroy() {
        mExtensions.forEach {
            it.destroy()
        }
    }

    override fun onCreateView(context: Context?, parent: View?) {
        mExtensions.forEach {
            it.onCreateView(context, parent)
        }
    }

    override fun onFocusChange(hasFocus: Boolean) {
        mExtensions.forEach {
            it.onFocusChange(hasFocus)
        }
    }

    override fun onSetData(data: IDataTransferTarget?, poster: PosterClass?) {
        mExtensions.forEach {
            it.onSetData(data, poster)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        mExtensions.forEach {
            it.onWindowFocusChanged(hasWindowFocus)
        }
    }

    override fun removeExtension(extension: String) {
        // Matches on each stored extension's extension property and removes only the first match,
        // so duplicates remain in the list.
        mExtensions.firstOrNull { it.extension == extension }?.also {
            mExtensions.remove(it)
        }
    }

    override fun setExtensionProperty(property: ExtensionProperties?) {
        mExtensions.forEach {
            it.setExtensionProperty(property)
        }
    }

}
