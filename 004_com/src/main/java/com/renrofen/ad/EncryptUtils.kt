/*
 * Hashing, AES and hex helpers over UTF-8 strings and files. toHex renders digests and the AES
 * result as two lowercase hex digits per byte, and aes then uppercases that result.
 * bytesToHexString does the same rendering for getFileMD5 but has its own null and empty rules.
 */
package com.renrofen.ad

import android.os.Build
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {
    private val TAG = "EncryptUtils"

     /*
     AES加密，返回大写16进制字符串
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun aes( input: String, password: String): String {
        //AES/ECB/PKCS5Padding
        val cipher = Cipher.getInstance("AES")

        //将传入的加密密钥转成SecretKeySpec
        val keySpec = SecretKeySpec(password.toByteArray(), "AES")

        //加密
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        val inputCode = input.toByteArray()
        // cipher.init above throws unless the password's byte length is a valid AES key size of
        // 16, 24 or 32; the output is padded to a multiple of 16 bytes, so a 5-byte input gives 16
        // bytes.
        val encrypt = cipher.doFinal(inputCode)

        return  toHex(encrypt).uppercase()
    }


    /**
     * 将字节数组转换成16进制字符串的形式
     */
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        // An empty array gives null, while a null array gives an empty string.
        if (src != null && src.isEmpty()) {
            return null
        }
        if (src != null) {
            for (i in src.indices) {
                val v: Int = src[i].toInt() and 0xFF
                val hv = Integer.toHexString(v)
                if (hv.length < 2) {
                    stringBuilder.append(0)
                }
                stringBuilder.append(hv)
            }
        }
        return stringBuilder.toString()
    }



    fun getFileMD5(path: String?): String? {
        var ret: String? = null
        // Returns null for a null or empty path, and also when opening or reading fails, since the
        // exception is caught and printed; otherwise it returns the 32-character MD5 of the file,
        // read 1024 bytes at a time.
        if (null == path || path.length == 0) {
            return null
        }
        var file: File? = null
        var fis: FileInputStream? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(1024)
            var length = 0
            file = File(path)
            fis = FileInputStream(file)
            while (fis.read(buffer).also { length = it } != -1) {
                md.update(buffer, 0, length)
            }
            ret = bytesToHexString(md.digest())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (null != fis) {
                fis.close()
            }
        }
        return ret
    }

    /*
    *  md5加密
    * */
    fun md5(input: String): String {
        val md5Hash = MessageDigest.getInstance("MD5")
        // Digests are 16, 20 and 32 bytes for MD5, SHA-1 and SHA-256, giving 32, 40 and 64 hex
        // characters.
        val md5bytes = md5Hash.digest(input.toByteArray())
        return toHex(md5bytes)
    }



    /*
    *    SHA-1加密
    * */
    fun sha1(str: String): String{
        val digest: MessageDigest = MessageDigest.getInstance("SHA-1");
        val bytes = digest.digest(str.toByteArray());
        return  toHex(bytes)
    }

        /*
    *    SHA-256加密
    * */
    fun sha256(str: String): String{
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256");
        val bytes = digest.digest(str.toByteArray());
        return  toHex(bytes)
    }


    fun toHex(byteArray: ByteArray): String {
        val result = with(StringBuilder()) {
            byteArray.forEach {
                val hex = it.toInt() and (0xFF)
                val hexStr = Integer.toHexString(hex)
                // Negative bytes are masked first and single digits padded, so -1 gives "ff" and
                // 10 gives "0a".
                if (hexStr.length == 1) {
                    append("0").append(hexStr)
                } else {
                    append(hexStr)
                }
            }
            toString()
        }
        return result
    }


}
