/*
 * Receives the ad request result for an ImmersiveListBlock. Whether the request fails or succeeds,
 * it then requests the list data from the stored URL. On success, the ad is stored on the block
 * before the list request starts.
 */
package tv.newtv.cboxtv.v2.widget.block.immersiveList

import com.renrofen.libs.ad.AdV2
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener

class ImmersiveListAdResultListener(
    private val block: ImmersiveListBlock,
    private val dataUrl: String
) : AdResultListener {

    override fun onAdError(code: String?, desc: String?) {
        TvLogHelper.error("ImmersiveListBlock", "onAdResult onAdError=$code$desc")
        block.requestListData(dataUrl)
    }

    override fun onAdResult(str: String?) {
        TvLogHelper.error("ImmersiveListBlock", str)

        // A value that is not an AdV2 leaves mAdV2 null.
        block.mAdV2 = AdDispatcher.getInstance().getValue(str, 5) as? AdV2
        TvLogHelper.debug("ImmersiveListBlock", "onAdResult: ${block.mAdV2}")
        block.requestListData(dataUrl)
    }
}
