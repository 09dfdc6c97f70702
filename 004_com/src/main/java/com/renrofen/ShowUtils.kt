package com.renrofen

import android.widget.Toast
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildListener
import com.renrofen.utils.ToastUtil

/**
 * Whether the CCTV zone channel (我的央视频道, OPEN_CCTVZONE_CHANNEL) may be opened. The boot guide
 * switch CCTVZONE_CHANNEL_SHOW decides: "0" hides the channel, any other value or none shows it.
 * The answer waits for the boot guide, so it may come later than the call.
 */
object ShowUtils {

    const val KEY_CCTVZONE_CHANNEL_SHOW = "CCTVZONE_CHANNEL_SHOW"

    @JvmStatic
    fun checkChannelVisible(callback: (Boolean) -> Unit) {
        BootGuide.addBootGuideListener(BootGuildListener {
            val visible = BootGuide.getBaseUrl(KEY_CCTVZONE_CHANNEL_SHOW) != "0"
            MainThreadPoster.getInstance().post { callback(visible) }
        })
    }

    @JvmStatic
    fun showChannelHidden() {
        ToastUtil.createToast(getApplicationContext(), "该频道暂未开放", Toast.LENGTH_SHORT).show()
    }
}
