/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.utils;

import java.io.ByteArrayInputStream;

public class RequestBodyStream extends ByteArrayInputStream {
    public RequestBodyStream(byte[] body) {
        super(body);
    }
}
