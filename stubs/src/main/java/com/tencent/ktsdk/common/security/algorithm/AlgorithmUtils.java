/* Stand-in for the Tencent ktsdk AlgorithmUtils (not served by any registry): names of the cipher the SDK's AES-ECB helper uses (JCE transformation and key algorithm). */
package com.tencent.ktsdk.common.security.algorithm;

public class AlgorithmUtils {

    public static String getTransformation() {
        return "AES/ECB/PKCS5Padding";
    }

    public static String getKeyAlgorithm() {
        return "AES";
    }
}
