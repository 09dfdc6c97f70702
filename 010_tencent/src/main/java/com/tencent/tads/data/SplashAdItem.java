/*
 * Serializable wrapper around one content string, which toString returns as is; a null value
 * prints as "null".
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class SplashAdItem implements Serializable {
	private static final long serialVersionUID = -403246324521102665L;

	private String content;

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(content);
		return sb.toString();
	}
}
