/*
 * Serializable holder of a channel title with its focus and stream location items; toString prints
 * title,Focus:...,Stream:... using each item's own text.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class ChannelAdItem implements Serializable {
	private static final long serialVersionUID = -403246324521102665L;
	private String title;
	private TadLocItem focusItem;
	private TadLocItem streamItem;

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.title);
		sb.append(",Focus:").append(this.focusItem);
		sb.append(",Stream:").append(this.streamItem);
		return sb.toString();
	}
}
