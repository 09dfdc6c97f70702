/* Stand-in for the HTTP session of an obfuscated NanoHTTPD copy, org.a.a.a.c_2 (not served by any
 * registry): wraps a NanoHTTPD 2.3.1 (fi.iki.elonen) session. a(files) = parse body, a() = method,
 * b() = parameters, c() = query string, d() = URI, e() = remote IP. */
package org.a.a.a;

import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class c_2 {
    private final NanoHTTPD.IHTTPSession session;

    c_2(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    public void a(Map<String, String> files) throws IOException, d_2.a {
        try {
            session.parseBody(files);
        } catch (NanoHTTPD.ResponseException e) {
            throw new d_2.a(e.getStatus(), e.getMessage(), e);
        }
    }

    public NanoHTTPD.Method a() {
        return session.getMethod();
    }

    public Map<String, String> b() {
        return session.getParms();
    }

    public String c() {
        return session.getQueryParameterString();
    }

    public String d() {
        return session.getUri();
    }

    public String e() {
        return session.getRemoteIpAddress();
    }
}
