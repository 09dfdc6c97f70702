/*
 * Maps URLs through native encryption and decryption from the "screening" library, except that the
 * native call is skipped when the version string is exactly "V2".
 */
package tv.newtv.screening.common;

import android.text.TextUtils;

public class ScreeningCrypto {

    static {
        System.loadLibrary("screening");
    }

    public static final int TYPE_NONE = 0;
    public static final int TYPE_DECRYPT = 1;
    public static final int TYPE_ENCRYPT = 2;

    private static ScreeningCrypto instance;

    private ScreeningCrypto() {

    }

    /**
     * Creates one shared instance on first call, under the class lock, so concurrent first callers
     * receive the same object.
     */
    public static ScreeningCrypto getInstance() {
        synchronized (ScreeningCrypto.class) {
            if (instance == null) {
                instance = new ScreeningCrypto();
            }
            return instance;
        }
    }

    public String decrypt(int clientType, String url) {
        return NativeApi.decrypt(clientType, url);
    }


    /**
     * 解密映射，V2 版本直接返回原数据
     */
    public String decryptWithVersion(String vdnVer, int clientType, String url) {
        // The comparison is case-sensitive: "v2" or a null version goes to the native decrypt.
        if (!TextUtils.isEmpty(vdnVer) && vdnVer.equals("V2"))
            return  url;
        else
            return decrypt(clientType, url);
    }

    /**
     * 加密映射，V2 版本直接返回原数据
     */
    public String encryptWithVersion(String vdnVer, int clientType, String url) {
        if (!TextUtils.isEmpty(vdnVer) && vdnVer.equals("V2"))
            return url;
        else
            return NativeApi.encrypt(clientType, url);
    }


}
