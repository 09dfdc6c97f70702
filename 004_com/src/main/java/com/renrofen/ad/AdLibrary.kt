/*
 * Wraps ADImp and AdManager in static entry points for an ad SDK, so Java callers can initialise
 * it, fetch and report ads, and read a preloaded local cache. Most entry points log through ADLog
 * and catch exceptions, returning a fallback value (false, -100, an empty buffer or null) instead
 * of throwing. Request maps are stripped of null keys and values and copied before they reach
 * ADImp. getAd2to1 requests the 2.0 format and moves each ad's MaterialInfo fields into a
 * one-element materials array.
 */
package com.renrofen.ad

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AdLibrary {
    val TAG="AdLibrary"
    /**
     * 初始化方法
     */
    @JvmStatic
    fun init(context: Context, appkey: String, channelcode: String, deviceId: String, mac: String, url: String): Boolean {
        // The MAC is always lowercased, but the device id is lowercased only when it has at most
        // 20 characters. False is returned both when ADImp.init reports failure and when anything
        // here throws.
        ADLog.i("init with url:"+url)
        var ret: Boolean = false
        try{
            var lowcaseMac = mac.toLowerCase()
            // 长度不超过20的设备号统一转小写
            var devId = if (deviceId.length <= 20) deviceId.toLowerCase() else deviceId
            ret=ADImp.init(context, devId,appkey,channelcode,lowcaseMac,url)
        }catch (e:Exception){
            ADLog.e("init error: "+e.message)
            e.printStackTrace()
        }
        return ret
    }


    /**
     * Normalises the MAC and device id the same way as the overload above, but calls ADImp.init
     * without a server url.
     */
    @JvmStatic
    fun init(context: Context, appkey: String, channelcode: String, deviceId: String, mac: String): Boolean {
        ADLog.i("init without url")
        var ret: Boolean = false
        try{
            var lowcaseMac = mac.toLowerCase()
            // 长度不超过20的设备号统一转小写
            var devId = if (deviceId.length <= 20) deviceId.toLowerCase() else deviceId
            ret=ADImp.init(context, devId,appkey,channelcode,lowcaseMac)
        }catch (e:Exception){
            ADLog.e("init error: "+e.message)
            e.printStackTrace()
        }
        return ret
    }

    @JvmStatic
    fun setDebugLevel(enableDebug:Boolean){
        ADImp.setDebugLevel(enableDebug)
    }

    /**
     * 获取广告接口，入参是广告请求需要的参数
     */
    @JvmStatic
    fun getAd(params: HashMap<String, String>):StringBuffer?{
        // The filters drop null keys and values that Java callers can put in the map despite its
        // non-null types. The result is copied into a new HashMap for ADImp. The returned buffer
        // is never null: it stays empty when ADImp returns null or throws.
        ADLog.d("getAd request start:"+params)
        val repeatMap = params.filterValues { it != null }
        var newparams = repeatMap.filterKeys { it != null }

        val response = StringBuffer()
        try{
            val result= ADImp.getAd(HashMap(newparams))
            if(result!=null){
                ADLog.i("getAd result: "+result)
                response.append(result)
            }
        }catch (e:Exception){
            ADLog.e("getAd request error e: "+e.message)
            e.printStackTrace()
        }
        return response
    }

    /**
     *  @see #getAd
     *
     */
    @JvmStatic
    fun report(params:HashMap<String,String>):Int{
        ADLog.d("report request start: "+params)
        // -100 is returned only when filtering or ADImp.report throws; otherwise ADImp.report's
        // code is passed through.
        var retCode:Int = -100
        try{
            val repeatMap = params.filterValues { it != null }
            var newparams = repeatMap.filterKeys { it != null }

            retCode = ADImp.report(HashMap(newparams))
            ADLog.d("report success")
        }catch (e:Exception){
            ADLog.e("report request error e: "+e.message)
            e.printStackTrace()
        }
        return retCode
    }

    /**
     * 该方法提供的是按照v=2.0类型的接口转v=1.0类型的广告数据
     */
    @JvmStatic
    fun getAd2to1(params: HashMap<String, String>):StringBuffer?{
        // The next line writes apiversion=2.0 into the caller's own map, so the entry remains
        // after return even when no request is sent.
        ADLog.d("getAd2to1 start "+params)
        var response = StringBuffer()
        //请求v=2.0类型的广告
        params.put("apiversion","2.0")
        // Without an "at" entry no request is made and the buffer comes back empty. The "at" value
        // is a comma-separated list of keys, each looked up in the response's adspaces object.
        if(params.containsKey("at")){
            val at = params.get("at")
            val atarray = at?.split(",")
            var rawResult:String? = ""
            try{
                //过滤空值
                val repeatMap = params.filterValues { it != null }
                var newparams = repeatMap.filterKeys { it != null }
                //发起广告请求
                val result = ADImp.getAd(HashMap(newparams))
                ADLog.i("getAd2to1 raw: "+result)
                if(result==null){
                    return response
                }else{
                    val jsonobject = JSONObject(result)
                    //先判断status状态
                    val status = jsonobject.optInt("status")
                    if(status!=1){
                        ADLog.d("status is not ok, return null")
                        return response
                    }
                    val adspaces: JSONObject? = jsonobject.optJSONObject("adspaces")
                    atarray?.let {
                        for(index in 0..atarray.size-1){
                            val ads=adspaces?.optJSONArray(atarray[index])
                            ads?.let {
                                for( i in 0..ads.length()-1){
                                    val ad=ads.optJSONObject(i)
                                    var infoOb= HashMap<String,String>()
                                    // Each listed field is moved out of the ad, and optString
                                    // gives "" for a missing one. For example, {"id":"7","x":1}
                                    // becomes {"x":1,"materials":[{"id":"7","file_path":"",...}]}
                                    // with all twelve keys.
                                    MaterialInfo.forEach { s ->
                                        infoOb.put(s,ad.optString(s))
                                        ad.remove(s)
                                    }
                                    val infoJO = JSONObject(infoOb as Map<Any?, Any?>?)
                                    var materialsJA = JSONArray()
                                    materialsJA.put(infoJO)
                                    ad.put("materials",materialsJA)
                                }
                            }
                        }
                    }
                    // rawResult starts as "", so it ends up as the JSON text of the whole modified
                    // response.
                    rawResult += jsonobject
                }

            }catch (e: JSONException){
                // Only JSONException is caught here. After a parse error rawResult is still "", so
                // the buffer comes back empty. Other exception types are not caught by this
                // method.
                ADLog.e("getAd2to1 request error e: "+e.message)
                e.printStackTrace()
            }

            ADLog.i("getAd2to1 result: "+rawResult)
            response.append(rawResult)
        }
        return response
    }



    /**
     * getAd2to1 moves these fields into each ad's materials object. Because this is a public var,
     * replacing it changes the mapping for later calls.
     */
    var MaterialInfo:Array<String> =arrayOf(
            "file_path","event_content","event_type","file_inject","file_md5","file_name","name","file_source","id","type","file_size","play_time")


    /**
     * 热启动广告预拉取接口
     */
    @JvmStatic
    fun enablePreloadHotAd(context: Context,deviceId: String,appkey: String,channelcode: String,mac:String,url:String,path:String):Int{
        ADLog.i("enablePreloadHotAd url: "+url)
        // Unlike init, this passes deviceId and mac to AdManager without lowercasing them. -100
        // means the call threw.
        var rescode:Int = -100
        try{
            rescode=AdManager.enablePreloadHotAd(context,deviceId,appkey,channelcode,mac,url,path)
            ADLog.d("enablePreloadHotAd success")
        }catch (e:Exception){
            ADLog.e("enablePreloadHotAd error e: "+e.message)
            e.printStackTrace()
        }
        return rescode
    }

    /**
     * 获取预拉取后本地缓存广告接口
     */
    @JvmStatic
    fun getLocalAd(url:String):String?{
        ADLog.i("getLocalAd url:"+url)
        // Returns null both when AdManager.getLocalAd yields null and when it throws.
        var res:String? = null
        try{
            res=AdManager.getLocalAd(url)
        }catch (e:Exception){
            ADLog.e("getLocalAd error e: "+e.message)
            e.printStackTrace()
        }
        return res
    }

}
