/*
 * Picks the fast controller for a program from the page's layout code. It returns null when the
 * page or code is missing, when nothing matches, or when parsing throws.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program

import tv.newtv.cboxtv.v2.widget.block.extension.fast.impl.Fast2Controller
import tv.newtv.cboxtv.v2.widget.block.extension.fast.impl.Fast4Controller

class FastSwitch {

    fun switch(data: Program?, page: Page?): IFastController? {
        try {
            // the second "_"-separated part of the layout code selects the controller
            val code = page?.layoutCode?.split("_")?.getOrNull(1)

            // For example, "xx_004_yy" yields "004" and a Fast4Controller, while a code without
            // "_" yields null and so no controller.
            return when (code) {
                "002" -> {
                    Fast2Controller(data)
                }
                "004" -> {
                    Fast4Controller(data)
                }
                else -> null
            }

        } catch (e: Exception) {
            return null
        }
    }
}
