/*
 * Receives the result of the popup shown by jumpPage and only logs, under the JumpScreen tag, the
 * update choice and the dismissal.
 */
package com.renrofen

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.screen.ScreenPopup

internal class ScreenDialogCallback : ScreenPopup.ActionListener {
    override fun onAction(doUpdate: Boolean) {
        TvLogHelper.info("JumpScreen","ScreenDialog doUpdate : $doUpdate")
    }

    override fun onDismiss() {
        TvLogHelper.info("JumpScreen","ScreenDialog onDismiss")
    }
}
