package com.tencent.ktsdk.main.plugupdate;

/**
 * Holds constants only. The code and the name are separate fields, so each must be changed on its
 * own.
 */
public class ShellVersionMng {

	/**
	 * KtSdk Version Code
	 */
	public static final int	Shell_Version_Code   	= 2701;
	
	/**
	 * KtSdk Version Name
	 */
	public static final String	Shell_Version_name   	= "4.7.0.1";

}
