/*
 * Declares the extension manager contract: a standard extension that can also add and remove named
 * extensions.
 */
package tv.newtv.cboxtv.v2.widget.block.extension

interface IExtensionManager : IStandardExtension {
    companion object {
        const val EXTENSION_FAST = "extension_fast"
    }

    fun addExtension(extensions: List<String>)

    fun removeExtension(extension: String)
}
