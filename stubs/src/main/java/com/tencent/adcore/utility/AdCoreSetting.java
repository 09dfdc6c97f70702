/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

public class AdCoreSetting {
    private static String chid = "";

    public static String getChid() {
        return chid;
    }
}
