/*
 * Ad listener for the block. On a result it looks up the ad for that id in AdDispatcher, stores it
 * in adV2 and calls next. On an error it logs and calls next without touching adV2.
 */
package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.libs.ad.AdV2
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener

internal class ShortVideoAdResultListener(
    private val block: ShortVideoBlockV2,
) : AdResultListener {

    override fun onAdError(code: String?, msg: String?) {
        TvLogHelper.error(block.TAG, "$code$msg")
        block.next()
    }

    override fun onAdResult(adId: String?) {
        TvLogHelper.error(block.TAG, adId)
        // A missing value, or one that isn't an AdV2, leaves adV2 null.
        block.adV2 = AdDispatcher.getInstance().getValue(adId, 5) as? AdV2
        TvLogHelper.error(block.TAG, "onAdResult: " + block.adV2)
        block.next()
    }
}
