package com.renrofen.plugin.player.player.paylive.vodcheck

import android.content.Context
import com.renrofen.cms.bean.VideoDataStruct

/**
 * The checker of a Tencent programme: vid of the cover (series) cid. The programme's record is
 * loaded from the CMS as NormalVodChecker does; its play data carries the Tencent ids of what
 * was checked.
 */
class TencentVodChecker(context: Context?, private val listener: VodCheckListener) : VodChecker {

    private var cid: String? = null

    private val checker = NormalVodChecker(context, object : VodCheckListener {
        override fun onVodchkResult(videoDataStruct: VideoDataStruct?, contentUUID: String?) {
            videoDataStruct?.tencentVid = contentUUID
            videoDataStruct?.tencentCid = cid
            listener.onVodchkResult(videoDataStruct, contentUUID)
        }

        override fun onChkError(code: String?, desc: String?) {
            listener.onChkError(code, desc)
        }
    })

    override fun checkVod(contentUUID: String?, seriesUUID: String?, isCarousel: Boolean,
                          siteSource: Boolean, fast: Boolean) {
        cid = seriesUUID
        checker.checkVod(contentUUID, seriesUUID, isCarousel, siteSource, fast)
    }

    override fun stop() {
        checker.stop()
    }
}
