/* Stand-in for NanoHTTPD 3's HTTP session (obfuscated org.nanohttpd.protocols.http.c; not served by
 * any registry): wraps a NanoHTTPD 2.3.1 (fi.iki.elonen) session. b() = parameters, c(files) = parse
 * body, d() = method, e() = query string, a() = remote IP, getUri(). */
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;

public class c {
    private final IHTTPSession session;

    c(IHTTPSession session) {
        this.session = session;
    }

    public Map<String, String> b() {
        return session.getParms();
    }

    public void c(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
        try {
            session.parseBody(files);
        } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
            throw new NanoHTTPD.ResponseException(e.getStatus(), e.getMessage(), e);
        }
    }

    public String getUri() {
        return session.getUri();
    }

    public Method d() {
        return session.getMethod();
    }

    public String e() {
        return session.getQueryParameterString();
    }

    public String a() {
        return session.getRemoteIpAddress();
    }
}
