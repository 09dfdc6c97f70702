/*
 * Serves DRM provisioning and key acquisition for a scheme whose device data is text of the form
 * "url#payload" or "cmd#body". executeProvisionRequest splits the provision data into a URL and a
 * body and posts the body there. executeKeyRequest ignores its key request: it opens its own
 * MediaDrm for the UUID and keeps fetching provision requests. Command 0 ends with an empty
 * result, command 1 throws KeyRequestException, and any other command sends the remainder through
 * requestLicense and feeds the reply back via provideProvisionResponse. postRequest performs the
 * posts and follows up to five 307/308 redirects.
 */
package com.tencent.qqlive.multimedia.tvkplayer.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.g;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HttpUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.LogUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NumberUtil;
import com.tencent.qqlive.multimedia.tvkplayer.drm.drm.ExoMediaDrm;
import com.tencent.qqlive.multimedia.tvkplayer.drm.drm.MediaDrmCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@TargetApi(18)
public final class ChinaDrmCallback implements MediaDrmCallback {
    private static final Map<String, String> defaultHeaders = new HashMap();

    private final String serverUrl;
    private final Map<String, String> headers;

    static {
        defaultHeaders.put("Content-Type", "text/xml");
        defaultHeaders.put("SOAPAction",
                "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    }

    public ChinaDrmCallback(String defaultUrl) {

        serverUrl = defaultUrl;
        headers = new HashMap<>();
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        Log.w("ChinaDRMCallback", "in executeProvisionRequest...");
        byte[] requestByte = request.getData();
        // When the request text is exactly "##", this single-byte array is returned and nothing is
        // posted.
        byte[] byteresponse = {0};
        String url = "";
        // bytesToAscii drops the final byte, so the request data is read as ending in one extra
        // trailing byte.
        String requestString = bytesToAscii(requestByte, requestByte.length);
        if (!"##".equals(requestString)) {
            String[] arrayPathInfo = requestString.split("#");
            url = arrayPathInfo[0];
            byte[] data = arrayPathInfo[1].getBytes();
            // The hex round trip yields the same bytes that getBytes produced: "AB" gives 0x41
            // 0x42, then "4142", then 0x41 0x42.
            String d = bytesToHex(data, true);
            byte[] hexData = hexToBytes(d);

            Log.w("ChinaDRMCallback", "url=" + url);
            byteresponse = postRequest(url, hexData, null);
        }
        return byteresponse;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request, @Nullable String s) throws Exception {
        Log.w("ChinaDRMCallback", "in executeKeyRequest...");
        // An empty array is what command 0 returns.
        byte[] byteResponse = {};
        MediaDrm mediaDrm = new MediaDrm(uuid);
        byte[] dataByte = new byte[1];
        String dataStr = "";
        dataByte[0] = 0;
        // Loops until the device reports command 0 or 1; every other command performs one license
        // exchange per pass.
        while (true) {
            MediaDrm.ProvisionRequest provReq = mediaDrm.getProvisionRequest();
            byte[] data = provReq.getData();
            dataStr = new String(data);
            // A missing "#" or a "#" at position 0 (empty command) fails with code -100.
            int iPos = dataStr.indexOf("#");
            // 无#
            if (iPos <= 0) {
                LogUtil.error("ChinaDRMMediaDrmCallback", "executeKeyRequest: # not exist.");
                throw new KeyRequestException(-100);
            }
            // A command prefix that is not an integer throws NumberFormatException out of this
            // method.
            int iCmd = Integer.valueOf(dataStr.substring(0, iPos));
            if (iCmd == 0) {
                Log.w("ChinaDRMCallback", "in executeKeyRequest OK");
                return byteResponse;
            } else if (iCmd == 1) {
                String msgErro = dataStr.substring(iPos + 1);
                // The text after "#" is the error code; if it is not numeric, -200 is used.
                int errCode = NumberUtil.parseInt(msgErro, -200);
                LogUtil.error("ChinaDRMMediaDrmCallback", "in executeKeyRequest error:" + errCode);
                throw new KeyRequestException(errCode);
            } else {
                // The text after the command is itself "url#body", which requestLicense splits and
                // posts.
                mediaDrm.provideProvisionResponse(requestLicense(dataStr.substring(iPos + 1).getBytes()));
            }
        }
    }

    /**
     * Returns the "Location" entry of response.c, or null when that map is null.
     */
    private static String getLocationHeader(g response) {
        Map<String, String> headers = response.c;
        return headers != null ? headers.get("Location") :null;
    }

    /**
     * A null result throws IOException. When response.a is 200, response.b is returned. On 307 or
     * 308 the Location target is retried while the counter is below 5, so five redirects are
     * followed and a sixth fails. Any other value, or a missing Location, ends the loop with
     * IOException.
     */
    private byte[] postRequest(String url, byte[] postBody, Map<String, String> headers) throws IOException {
        LogUtil.info("ChinaDRMMediaDrmCallback", "onHttp, server url:" + url);
        int manualRedirectCount = 0;
        do {
            boolean manualRedirect = false;
            g response;
            response = HttpUtil.post(url, headers, null, postBody, 10000);
            if (response == null) {
                throw new IOException();
            }
            if (response.a == 200) {
                return response.b;
            } else {
                // Manually follow any redirect responses.
                if (response.a == 307 || response.a == 308) {
                    manualRedirect = manualRedirectCount++ < 5;
                }
                url = manualRedirect ? getLocationHeader(response) : null;
            }
        } while (url != null);
        throw new IOException();
    }

    /**
     * Uses the same "##" check, "url#body" split and hex round trip as executeProvisionRequest.
     */
    private byte[] requestLicense(byte[] licenseChallenge) throws IOException {
        byte[] byteresponse = { 0 };
        String url = "";
        String requestString = bytesToAscii(licenseChallenge, licenseChallenge.length);
        if (!"##".equals(requestString)) {
            String[] arrayPathInfo = requestString.split("#");
            url = arrayPathInfo[0];
            byte[] data = arrayPathInfo[1].getBytes();
            String d = bytesToHex(data, true);
            byte[] hexData = hexToBytes(d);
            byteresponse = postRequest(url, hexData, null);
        }

        return byteresponse;
    }

    /**
     * The input is matched against uppercase digits only; a character outside them gives indexOf
     * -1, which becomes byte 0xFF.
     */
    private static byte hexCharToNibble(final char ch) {
        return (byte)"0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Reads length - 1 bytes, so the last byte is always omitted; each byte is cast straight to a
     * char.
     */
    private static String bytesToAscii(final byte[] data,final long length) {
        String retstr = "";
        for(int i=0;i<length - 1;i++){
            retstr += (char)data[i] ;
        }
        return retstr;
    }
    /**
     * Null or empty input returns null. Odd-length input ignores its last character because
     * byteLen is length / 2; "4142" becomes {0x41, 0x42}.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("") ) {
            return null;
        }
        hex = hex.toUpperCase();
        final int byteLen = hex.length() / 2;
        final char hexChars[] = hex.toCharArray();
        byte response[] = new byte[byteLen];
        for(int i= 0; i< byteLen; i++) {
            response[i] = (byte) (hexCharToNibble( hexChars[i * 2]) << 4 | hexCharToNibble( hexChars[i * 2 + 1]));
        }
        return response;
    }
    private static String bytesToHex(byte[] data,boolean toUpCase) {
        String ret = "";
        for (int i = 0; i < data.length; i++)
        {
            int b = data[i] & 0xff;
            // Adding 0x100 forces three hex digits, and dropping the first keeps two: 0x0A gives
            // "10a", which becomes "0a".
            String tmp = Integer.toString(b + 0x100, 16).substring(1) ;
            ret += tmp;
        }
        return toUpCase == true ? ret.toUpperCase() : ret;
    }


}
