/*
 * Declares two static native methods, implemented outside Java, that each take an int key and a
 * string and return a string.
 */
package tv.newtv.screening.common;

public class NativeApi {
    public static native String decrypt(int origin_key, String enc_data);

    public static native String encrypt(int origin_key, String data);

}
