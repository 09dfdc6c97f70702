/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): random strings for request salts. */
package com.melsanix.common.networklibrary.security;

import java.security.SecureRandom;

public final class SecureRandomUtil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
