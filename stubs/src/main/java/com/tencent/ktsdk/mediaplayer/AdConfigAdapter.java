/* Stand-in for the Tencent ktsdk player module (older API; not served by any registry): wraps the ad SDK's config as the older KTTV_IAdConfig. */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IAdConfig;
import com.tencent.tads.main.IAdConfig;

class AdConfigAdapter implements KTTV_IAdConfig {
    final IAdConfig adConfig;

    AdConfigAdapter(IAdConfig adConfig) {
        this.adConfig = adConfig;
    }
}
