/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.service;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** A small in-memory cookie store. */
public class CookieManager2 {
    private static final CookieManager2 INSTANCE = new CookieManager2();
    private final java.net.CookieManager manager = new java.net.CookieManager();

    public static CookieManager2 getInstance() {
        return INSTANCE;
    }

    public List<HttpCookie> getCookies(URI uri) {
        return new ArrayList<HttpCookie>(manager.getCookieStore().get(uri));
    }

    public void addCookie(String setCookieHeader) {
        try {
            for (HttpCookie c : HttpCookie.parse(setCookieHeader)) {
                manager.getCookieStore().add(null, c);
            }
        } catch (Exception ignored) {
        }
    }
}
