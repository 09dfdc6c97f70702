/* Stand-in for the response class of an obfuscated NanoHTTPD copy, org.a.a.a.c.c (not served by any
 * registry): a NanoHTTPD 2.3.1 (fi.iki.elonen) response. b(text) = 200 text/html,
 * a(status, mime, text) = fixed-length text response, both UTF-8. */
package org.a.a.a.c;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import fi.iki.elonen.NanoHTTPD;

public class c extends NanoHTTPD.Response {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected c(IStatus status, String mimeType, byte[] body) {
        super(status, mimeType, new ByteArrayInputStream(body), body.length);
    }

    public static c b(String text) {
        return a(Status.OK, NanoHTTPD.MIME_HTML, text);
    }

    public static c a(IStatus status, String mimeType, String text) {
        String mime = mimeType;
        if (mime != null && !mime.toLowerCase().contains("charset")) {
            mime = mime + "; charset=UTF-8";
        }
        return new c(status, mime, (text == null ? "" : text).getBytes(UTF8));
    }
}
