/*
 * Holds up to three optional references for an extension. They are set through
 * setExtensionProperty and read back through property. Every field defaults to null, so callers
 * pass only what they need.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.impl

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

data class ExtensionProperties( 
        /**
         * 拓展view上的数据
         */
        val transferTarget: IDataTransferTarget? = null,
        /**
         * 需要拓展view刷新的数据
         */
        val poster: PosterClass? = null,
        /**
         * 数据类，绑定数据
         */
        val transferClass: ITransferClass? = null
        )
