/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv;

/** Holds the app-wide DNS resolver (null until one is registered). */
public class DnsResolverRegistry {
    private static volatile DnsResolver resolver;

    public static void register(DnsResolver r) {
        resolver = r;
    }

    public static DnsResolver get() {
        return resolver;
    }
}
