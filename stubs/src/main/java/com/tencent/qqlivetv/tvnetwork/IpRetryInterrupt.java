/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork;

import com.lanvenex.tencent.volley.VolleyError;

public interface IpRetryInterrupt {
    boolean onInterrupt(VolleyError err, String url);
}
