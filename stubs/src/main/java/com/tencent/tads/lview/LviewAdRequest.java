/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.lview;

/** Ad requests are never sent; there is no ad to deliver. */
public abstract class LviewAdRequest {
    public void setCallback(Object callback) {
    }

    public void send() {
    }
}
