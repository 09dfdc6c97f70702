/*
 * Serializable table of play counts keyed by string. It is created empty and printed with
 * Hashtable's own toString, for example {a=2}.
 */
package com.tencent.tads.data;

import java.io.Serializable;
import java.util.Hashtable;

public class TadPlayRound implements Serializable
{
	private static final long serialVersionUID = 1729921082265346339L;
	
	private Hashtable<String, Integer> playCounts;
	
	public TadPlayRound()
	{
		this.playCounts = new Hashtable();
	}
	
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(this.playCounts);
		return builder.toString();
	}
}
