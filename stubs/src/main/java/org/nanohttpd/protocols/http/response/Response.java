/* Stand-in for NanoHTTPD 3's org.nanohttpd.protocols.http.response.Response as called by this code
 * (obfuscated names; not served by any registry): a NanoHTTPD 2.3.1 (fi.iki.elonen) response.
 * m(text) = 200 text/html, o(status, mime, text) = fixed-length text response, both UTF-8. */
package org.nanohttpd.protocols.http.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import fi.iki.elonen.NanoHTTPD;

public class Response extends NanoHTTPD.Response {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected Response(IStatus status, String mimeType, byte[] body) {
        super(status, mimeType, new ByteArrayInputStream(body), body.length);
    }

    /** A response streamed from data, totalBytes long (-1: unknown length, sent chunked). */
    protected Response(IStatus status, String mimeType, InputStream data, long totalBytes) {
        super(status, mimeType, data, totalBytes);
    }

    public static Response m(String text) {
        return o(Status.OK, NanoHTTPD.MIME_HTML, text);
    }

    public static Response o(IStatus status, String mimeType, String text) {
        String mime = mimeType;
        if (mime != null && !mime.toLowerCase().contains("charset")) {
            mime = mime + "; charset=UTF-8";
        }
        return new Response(status, mime, (text == null ? "" : text).getBytes(UTF8));
    }
}
