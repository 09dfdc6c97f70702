/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv;

import com.lanvenex.tencent.volley.VolleyError;

public interface IpRetryInterruptV {
    boolean onInterrupt(VolleyError err, String url);
}
