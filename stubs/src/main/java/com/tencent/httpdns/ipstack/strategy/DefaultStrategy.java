/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.ipstack.strategy;

/** The default state: it accepts no events beyond the base behaviour. */
public class DefaultStrategy extends StateBase {
    @Override
    public String getStateTag() {
        return "DefaultStrategy";
    }
}
