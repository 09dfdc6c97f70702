/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.lview;

public class SponsoredAdRequest extends LviewAdRequest {
    public SponsoredAdRequest(String channelId, String coverId) {
    }
}
