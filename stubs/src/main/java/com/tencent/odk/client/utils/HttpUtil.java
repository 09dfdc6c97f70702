/* Stand-in for the Tencent ODK stats SDK (not served by any registry): the report upload, a plain HTTP POST of the (gzip) body to the report server. */
package com.tencent.odk.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public interface ResultCallback {
        void onResult(int code, String body);
    }

    /** Posts data to url; true when the server took it (HTTP 200). */
    public static boolean post(String url, byte[] data, ResultCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream os = conn.getOutputStream();
            os.write(data != null ? data : new byte[0]);
            os.close();
            int code = conn.getResponseCode();
            String body = "";
            if (code == 200) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) > -1) buf.write(b, 0, n);
                in.close();
                body = buf.toString("UTF-8");
            }
            if (callback != null) callback.onResult(code, body);
            return code == 200;
        } catch (Exception e) {
            if (callback != null) callback.onResult(-1, String.valueOf(e));
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
