/* Stand-in for the Tencent TVK player SDK's http helper (not served by any registry): a plain POST over HttpURLConnection, redirects not followed (the caller follows them). */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    /** Posts body to url with the headers; the answer's code, body and first header values. */
    public static g post(String url, Map<String, String> headers, Object tag, byte[] body, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            g response = new g();
            response.a = conn.getResponseCode();
            response.c = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    response.c.put(e.getKey(), e.getValue().get(0));
                }
            }
            InputStream in = response.a >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            response.b = bytes.toByteArray();
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
