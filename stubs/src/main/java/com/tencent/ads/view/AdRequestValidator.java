/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.view;

import com.tencent.ads.data.AdRequest;

public class AdRequestValidator {
    /** There is no ad service, so every request is refused. */
    public ErrorCode validate(AdRequest request) {
        return new ErrorCode(101, "no ad service");
    }
}
