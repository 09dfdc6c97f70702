/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

import java.io.Serializable;

public class BaseAdItem implements Serializable {
    public String channel;
}
