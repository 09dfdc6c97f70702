/*
 * Kotlin object exposing native signing, data and token functions from the "ad" library. Its
 * @JvmStatic wrappers let Java callers invoke them statically. The library is loaded when the
 * object is first initialized.
 */
package com.renrofen.ad

import android.content.Context

import com.getkeepsafe.relinker.ReLinker

object NewtvEncryption {
    init {
        System.loadLibrary("ad")
    }

    // Loads the native library through ReLinker.
    @JvmStatic
    fun setContext(context: Context) {
        ReLinker.loadLibrary(context, "ad")
    }

    external fun getAdCommonSign(param: String, key: String): String

    /**
     * Each J-suffixed method only forwards to the matching external function, which gives Java a
     * static entry point.
     */
    @JvmStatic
    fun getAdCommonSignJ(param: String, key: String): String {
        return getAdCommonSign(param, key)
    }

    external fun getData(param: String): String

    external fun getAdInitSign(param: String): String

    @JvmStatic
    fun getDataJ(param: String): String {
        return getData(param)
    }

    @JvmStatic
    fun getAdInitSignJ(param: String): String {
        return getAdInitSign(param)
    }

    /**
     * Here ts is a String, unlike the Long ts in IAdRetro.init.
     */
    external fun getYspLoginToken(appKey:String, channelCode:String, mac:String,
                                  pelbevexId:String, ts:String):String
    @JvmStatic
    fun getYspLoginTokenJ(appKey:String, channelCode:String, mac:String,
                          pelbevexId:String?, ts:String):String{
        // The native signature takes a non-null String, so a null pelbevexId is passed as an empty
        // string.
        return getYspLoginToken(appKey, channelCode, mac, pelbevexId?:"", ts)
    }

}
