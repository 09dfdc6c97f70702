/* Stand-in for the Tencent TVK player SDK's http response (not served by any registry): the status code (a), the body (b) and the headers (c), as ChinaDrmCallback reads them. */
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

import java.util.Map;

public class g {
    public int a;
    public byte[] b;
    public Map<String, String> c;
}
