package com.renrofen.push.utils;

import com.renrofen.base.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls of the push SDK's reports (HooReport): a POST of a log text, a GET of a log URL.
 * Each returns the answer's body, or null when the call failed.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static String post(String url, String data) {
        return request("POST", url, data);
    }

    public static String get(String url) {
        return request("GET", url, null);
    }

    private static String request(String method, String url, String data) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            Log.d(TAG, method + " " + url + " -> " + code);
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
