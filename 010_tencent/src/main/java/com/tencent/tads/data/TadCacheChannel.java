/*
 * Serializable type with only a fixed serialVersionUID and no fields of its own.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class TadCacheChannel implements Serializable {
	private static final long serialVersionUID = 897570033068375845L;
}
