/*
 * Static logging entry points for the player code, overloaded for a message alone, a tag with a
 * message, and a message with a Throwable.
 */
package com.melsanix.common.player.logic.common;

/**
 * 日志工具，当前各方法不输出任何内容
 */
public class LogUtil {


  private static final String TAG = "sdkPlayerView";

  private static boolean isLog = true;

  public  static void i(String tag){
  }

  public  static void e(String tag){
  }

    public  static void i(String TAG,String tag){
    }

    public  static void e(String TAG,String tag){
    }

    public  static void d(String TAG,String tag){
    }

    public static void d(String tag) {
    }

    public static void e(String tag, Throwable throwable) {
    }
}
