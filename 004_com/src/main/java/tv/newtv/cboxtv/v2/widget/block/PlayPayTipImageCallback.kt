/*
 * Image-load callback for the pay-tip player image that only logs success or failure; it ignores
 * the drawable and changes no view.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.graphics.drawable.Drawable
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper

internal class PlayPayTipImageCallback : LoadCallback<Drawable> {

    override fun onFailed(result: Drawable?) {
        TvLogHelper.debug("ImmersiveSmallWindowVIPBlock", "setBlockPlayPayTipVisible playerImg onFailed")
    }

    override fun onSuccess(result: Drawable?) {
        TvLogHelper.debug("ImmersiveSmallWindowVIPBlock", "setBlockPlayPayTipVisible playerImg onSuccess")
    }
}
