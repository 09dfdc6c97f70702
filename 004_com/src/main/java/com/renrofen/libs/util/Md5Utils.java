/*
 * Hashes a string with MD5 and returns the digest as uppercase hex, or an empty string for null or
 * empty input.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.logging.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private Md5Utils() {
	}

	public static String md5(String str) {
		if(TextUtils.isEmpty(str)) return "";
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(str.getBytes());
			for (byte b : result) {
				// 0xff按位与重要
				String hexStr;
				// Masking turns a negative byte positive, e.g. byte -1 becomes 255 and prints as
				// ff rather than as a sign-extended int.
				int number = b & 0xff;
				hexStr = Integer.toHexString(number);
				if (hexStr.length() == 1){
					hexStr = "0" + hexStr;
				}
				sb.append(hexStr);
			}
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable the builder stays empty, so an empty string is returned.
			Logger.log(e.toString());
		}
		return sb.toString().toUpperCase();
	}
}
