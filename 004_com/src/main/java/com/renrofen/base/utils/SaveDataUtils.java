package com.renrofen.base.utils;

import android.webkit.WebResourceResponse;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.base.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Cache file layout: a 4-byte little-endian length and UTF-8 mimeType, then a 4-byte length and
 * UTF-8 encoding, then the raw body. writeUrToStrealm writes this layout and getWebResource reads
 * it.
 */
@NBSInstrumented
public class SaveDataUtils {

    private static final String TAG = "SaveDataUtils";


    public static WebResourceResponse getWebResource(File path, String endname, String mimeType) {
        WebResourceResponse webResourceResponse = null;
        try {
            Log.d(TAG, "SaveDataUtils:" + mimeType);
            // The stored mimeType is read only to move past it. The response uses the caller's
            // mimeType and the stored encoding, or utf-8 when none was stored.
            String encoding = "utf-8";
            FileInputStream fileInputStream = new FileInputStream(path);
            // 跳过 mimeType 块，读取 encoding 块
            readBlock(fileInputStream);
            String storedEncoding = readBlock(fileInputStream);
            if (storedEncoding != null && !"".equals(storedEncoding)) {
                encoding = storedEncoding;
            }
            Log.d(TAG, "encoding:" + encoding);
            // The open stream now belongs to the response, which reads the body from it.
            webResourceResponse = new WebResourceResponse(mimeType, encoding, fileInputStream);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return webResourceResponse;
    }

    /**
     * Reads a 4-byte length, then up to that many bytes. It stops early if the stream ends.
     * Returns null on an I/O error.
     */
    public static String readBlock(InputStream input) {
        try {
            byte mOutput[];
            byte[] byIntegerByte = new byte[4];
            input.read(byIntegerByte);
            int bytelength = SaveDataUtils.toInt(byIntegerByte);
            ByteArrayOutputStream byteoutputStream = new ByteArrayOutputStream();
            mOutput = new byte[bytelength];
            int readbytelength;
            do {
                readbytelength = input.read(mOutput);
                if (readbytelength <= 0) break;
                bytelength -= readbytelength;
                byteoutputStream.write(mOutput, 0, readbytelength);
            } while (bytelength > 0);
            mOutput = byteoutputStream.toByteArray();
            byteoutputStream.close();
            return new String(mOutput, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Little-endian, low byte first: 300 becomes {0x2C, 0x01, 0, 0}. Array positions past index 3
     * stay zero.
     */
    public static byte[] toByteArray(int iSource, int iArrayLen) {
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 0; (i < 4) && (i < iArrayLen); i++) {
            bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
        }
        return bLocalArr;
    }

    /**
     * Inverse of toByteArray: {0x2C, 0x01, 0, 0} gives 300. The & 0xFF stops negative bytes from
     * sign-extending into higher bits.
     */
    public static int toInt(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);

        }
        return iOutcome;
    }

    /**
     * The length prefix counts UTF-8 bytes, not characters, so "text/html" is written as 9
     * followed by 9 bytes.
     */
    public static void writeBlock(OutputStream mOutput, String block) {
        byte mbyte[];
        try {
            mbyte = block.getBytes("utf-8");
            int mmlorkey = mbyte.length;
            byte[] bWriteByte = SaveDataUtils.toByteArray(mmlorkey, 4);
            mOutput.write(bWriteByte);
            mOutput.write(mbyte);
        } catch (
                UnsupportedEncodingException e) {
            Log.e(TAG, e);
        } catch (IOException e) {
            Log.e(TAG, e);
        }

    }

    public static void writeUrToStrealm(File cachepath, String urlstr) {
        byte[] buff;
        InputStream input = null;
        FileOutputStream fileoutputstream = null;
        try {
            URL url = new URL(urlstr);
            URLConnection urlconnet = url.openConnection();
            urlconnet = NBSInstrumentation.openConnection(urlconnet);
            input = urlconnet.getInputStream();
            String mimeType = urlconnet.getContentType();
            String encoding = "utf-8";
            if (mimeType != null && !"".equals(mimeType)) {
                // "text/html; charset=GBK" gives mimeType "text/html" and encoding "GBK". Without
                // a charset the encoding stays utf-8.
                if (mimeType.indexOf(";") != -1) {
                    String[] array = mimeType.split(";");
                    mimeType = array[0];
                    String[] charset = array.length == 2 ? array[1].trim().split("=") : new String[0];
                    if (charset.length > 1 && charset[0].trim().toLowerCase().equals("charset")) {
                        encoding = charset[1].trim();
                    }
                }
            } else {
                // With no content type, both header blocks are written with length 0.
                mimeType = "";
                encoding = "";
            }
            fileoutputstream = new FileOutputStream(cachepath);
            buff = new byte[1024];
            // Both header blocks must come before the body and in this order, to match the two
            // readBlock calls in getWebResource.
            SaveDataUtils.writeBlock(fileoutputstream, mimeType);
            SaveDataUtils.writeBlock(fileoutputstream, encoding);
            while (true) {
                int bytelength = input.read(buff);
                // Stops at the first read that returns 0 or -1.
                if (bytelength > 0) {
                    fileoutputstream.write(buff, 0, bytelength);
                } else {
                    break;
                }
            }
            fileoutputstream.close();
            input.close();
        } catch (Exception e) {
            Log.e(TAG, e);
            if (fileoutputstream != null) {
                closeQuietly(fileoutputstream);
                cachepath.delete();
            }
        } finally {
            closeQuietly(input);
            closeQuietly(fileoutputstream);
        }

    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }
}
