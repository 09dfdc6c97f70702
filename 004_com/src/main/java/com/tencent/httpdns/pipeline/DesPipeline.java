/*
 * Plain-HTTP pipeline whose URL carries the account id and an alg marker, with the dn value built
 * from the DES-encrypted domain; replies are expected in the same hex form and are decrypted with
 * the same key. Both directions build their key from the UTF-8 bytes of secretKey. Each returns
 * null rather than throwing when the input is empty or the cipher step fails.
 */
package com.tencent.httpdns.pipeline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.httpdns.utils.HttpDnsUtils;
import com.tencent.ktsdk.common.log.CommonLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加密管道：
 * 对请求的域名（dn 参数）进行 DES 加密，对返回的结果也用 DES 解密。
 */
public class DesPipeline extends BasePipeline {
    private final String algorithm = "des"; // 加密算法
    private final String accountId;
    private final String secretKey;

    public DesPipeline(String host, @NonNull String id, @NonNull String key) {
        super("http://", host);
        this.accountId = id;
        this.secretKey = key;
    }

    @Override
    protected CharSequence queryParams() {
        return buildIdParams();
    }

    /**
     * 添加 id & alg 参数
     *
     * @return id 参数
     */
    protected String buildIdParams() {
        return "id=" + accountId + "&alg=" + algorithm;
    }

    @Override
    public String encodeHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        try {
            // The key bytes must be accepted by the DES cipher; if not, init throws and the method
            // logs and returns null.
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds the ciphertext up to whole 8-byte blocks, so a 10-byte domain
            // yields 16 bytes before hex encoding.
            byte[] result = cipher.doFinal(host.getBytes("utf-8"));
            if (result != null) {
                return HttpDnsUtils.toHexString(result);
            }
        } catch (Exception ex) {
            CommonLog.logExceptionWithMessage("HTTPDNSPipeline",
                    "encryptHost host failed, host: " + host, ex);
        }
        return null;
    }

    @Override
    public String decodeResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Whatever fromHexString produces must be a padded ciphertext for this key; a wrong
            // key or bad padding throws and the method returns null.
            byte[] result = cipher.doFinal(HttpDnsUtils.fromHexString(response));
            if (result != null) {
                // Decrypted bytes become text using the platform default charset.
                return new String(result);
            }
        } catch (Exception ex) {
            CommonLog.logExceptionWithMessage("HTTPDNSPipeline",
                    "decryptResponse failed, response: " + response, ex);
        }
        return null;
    }
}
