/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): the download proxy of one service type, configured through user data (e.g. max_use_memory, proxy_config). */
package com.tencent.thumbplayer.core.downloadproxy.api;

public interface ITPDownloadProxy {
    void setUserData(String key, Object value);
}
