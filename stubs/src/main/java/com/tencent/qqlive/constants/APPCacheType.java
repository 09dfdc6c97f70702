/* Stand-in for the Tencent TVK player SDK (not served by any registry): the cache types the Volley cache folders are
   chosen by. */
package com.tencent.qqlive.constants;

public enum APPCacheType {
    SEARCH, SPLASH, IMAGES, PLAY_HISTORY, CGI
}
