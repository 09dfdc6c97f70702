/*
 * Hashes the bytes that an upper-case hex string stands for with SHA-256. It returns the digest as
 * 64 upper-case hex characters, or "" on failure.
 */
package com.sdk.core.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;

public final class Sha256Util {
    public static String sha256(String raw) {
        String data = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The input is decoded as hex, not as text. A null or empty raw makes fromHex return
            // null, update then throws, and the method returns "".
            digest.update(HexUtil.fromHex(raw));
            data = HexUtil.toHex(digest.digest());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }
}
