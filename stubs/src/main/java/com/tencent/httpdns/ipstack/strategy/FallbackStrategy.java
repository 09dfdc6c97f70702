/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.ipstack.strategy;

/** The fallback state: it accepts no events beyond the base behaviour. */
public class FallbackStrategy extends StateBase {
    @Override
    public String getStateTag() {
        return "FallbackStrategy";
    }
}
