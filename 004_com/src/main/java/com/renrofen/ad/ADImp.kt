/*
 * Singleton client for an ad server, built on blocking HTTP calls through AdRequest.adRetro. init
 * stores the device identity and base URL, fetches a signing key, loads a per-ad-type strategy
 * into adConfig and starts a coroutine that reloads it every poll_time seconds. getAd narrows the
 * requested "at" types against adConfig, signs the query with the key and returns the response as
 * JSON. report signs its parameters the same way and then fires any third-party GET callbacks in
 * the reply. Both methods re-run init with the stored values while no key is held, and give up if
 * no context was ever set.
 */
package com.renrofen.ad

import android.annotation.SuppressLint
import android.content.Context

import com.renrofen.ad.bean.AdConfig
import com.renrofen.ad.bean.ConfigBean
import com.renrofen.ad.bean.InitBean
import com.renrofen.gson.Gson

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

@SuppressLint("StaticFieldLeak")
object ADImp {

    /**
     * Set when the polling coroutine is launched; the loop keeps running only while this stays
     * true.
     */
    private var isStrategyThreadStart = false
    private var TAG = "ADImp"
    private var isInitSuccess = false
    private var mContext: Context? = null
    private var mDeviceId = ""
    private var mAppkey = ""
    private var mChanelcode = ""
    private var mMac = ""
    private var mUrl = "https://api.ads.example/"
    /**
     * Null until init receives a key; getAd and report treat null as "not initialised yet" and
     * call init again.
     */
    private var mKey: String? = null

    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling the scope.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 默认的拉取数据时间间隔，30分钟
    private var poll_time = 1800L

    // 默认开启调试输出
    private var mDebug = true

    /**
     * Keyed by ad type and filled only from the server strategy, so a type the server never listed
     * is never requested; the polling coroutine writes here while getAd reads.
     */
    private var adConfig = ConcurrentHashMap<String, AdConfig>()

    // 判断给出的广告位上一次刷新时间，和最新的刷新时间间隔，决定该广告位是否需要刷新
    // 如果其中某个adType上次刷新时间和当前时间差大于指定刷新间隔，则返回值使用该字段请求新广告。如果某个adType处于不刷新状态，则此时不会命中该分支代码
    // 返回值是获取出来满足条件的广告位集合的字符串
    private fun correctAdRequestType(adType: List<String>?): String? {
        // Example: at = "a,b,c" where a is open, b has missTime -1 and c has missTime 600 with its
        // last fetch 700 s ago gives "a,b,c"; if c was fetched 100 s ago the result is "a,b".
        val requestTypeList = ArrayList<String>()
        (adType ?: emptyList()).forEach {
            if (adConfig.keys.contains(it)) {
                if (adConfig[it]?.isOpen == true) {
                    requestTypeList.add(it)
                    ADLog.d("isOpen == true,make request! ad_type: $it")
                } else if (adConfig[it]?.missTime == -1) {
                    requestTypeList.add(it)
                    ADLog.d("miss_time == -1,make request! ad_type$it")
                } else {
                    // Timed refresh needs a positive missTime, a positive lastTimeSec and more
                    // than missTime seconds since then; a zero lastTimeSec never passes.
                    val nowTime = System.currentTimeMillis() / 1000
                    if (adConfig[it]?.missTime ?: 0 > 0 && (adConfig[it]?.lastTimeSec
                                    ?: 0) > 0 && nowTime - (adConfig[it]?.lastTimeSec
                                    ?: 0) > (adConfig[it]?.missTime ?: 0)
                    ) {
                        requestTypeList.add(it)
                        ADLog.d("reached refresh time, make request! ad_type: $it" + "missTime: ${adConfig[it]?.missTime}" + "nom.tv_sec: ${nowTime}" + "lastTimeSec: ${adConfig[it]?.lastTimeSec}")
                        // Stamped at selection time, so a second call inside the interval skips
                        // this type even before the response comes back.
                        adConfig[it]?.lastTimeSec = nowTime
                    } else {
                        ADLog.d("ad_type: $it is not need to make request")
                    }
                }
            } else {
                ADLog.d("type: $it is not in the config list, do not request!")
            }
        }

        var result: String? = ""
        if (requestTypeList.isEmpty()) {
            // Null tells getAd to skip the network call entirely.
            return null
        }

        requestTypeList.forEach {
            result += ("$it" + ",")
        }
        // Drops the trailing comma, so "a,b," becomes "a,b".
        result = result?.dropLast(1)
        ADLog.d("correctAdRequestType result:$result")
        return result
    }

    @Throws(IOException::class)
    private fun getStrategy(appkey: String, ts: Long): ConfigBean? {
        val params = "appkey=$appkey&ts=$ts"
        val signJ = NewtvEncryption.getAdCommonSignJ(params, mKey ?: "")
        val body = RequestBody.create(MediaType.parse("text/plain"), signJ)
        // Blocking call on the caller's thread; an empty body yields null.
        return AdRequest.adRetro.getStrategy(mUrl, mDeviceId, body).execute().body()
    }

    private var configBean: ConfigBean? = null

    /**
     * 从服务器拉去配置
     */
    private fun syncAdMsgListWithServer() {
        try {
        // Exceptions are caught, so a failed pull leaves adConfig and poll_time as they were.
        configBean = getStrategy(mAppkey, System.currentTimeMillis() / 1000)
            ADLog.d("syncAdMsgListWithServer configBean: $configBean")
            val nom_tv_sec = System.currentTimeMillis() / 1000
            configBean?.strategy?.forEach {
                // Replaces each listed type and resets its lastTimeSec to now; any nonzero is_ad
                // makes it open, so it is requested on every call.
                adConfig[it.type] =
                    AdConfig(it.is_ad != 0, it.miss_time, nom_tv_sec)
            }
            // 更新拉取配置时间间隔
            val newTimeSec = configBean?.poll_time?.toLong()
            // Only a positive value that differs changes poll_time, and it takes effect after the
            // current delay ends.
            if ((newTimeSec ?: 0) > 0 && poll_time != newTimeSec) {
                poll_time = newTimeSec ?: poll_time
                ADLog.d("poll_time change to: $poll_time")
            }

            ADLog.d("syncAdMsgListWithServer adConfig: ${adConfig}")
        } catch (e: Exception) {
            ADLog.e("getStrategy error: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * 从服务器拉去配置进程
     */
    private fun syncAdMsgListWithServerThread() {
        if (!isStrategyThreadStart) {
            isStrategyThreadStart = true
            coroutineScope.launch {
                while (isStrategyThreadStart) {
                    ADLog.d("StrategyThread")
                    // init already made the first pull, so the loop waits before each sync.
                    delay(poll_time * 1000)
                    syncAdMsgListWithServer()
                }
            }
        }
    }

    // 请求广告
    fun getAd(params: HashMap<String, String>): String? {
        ADLog.d("getAd, context $mContext")
        // Without a context init never ran, so the call falls through to null.
        mContext?.let { context ->
            if (mKey == null) {
                val result = init(context, mDeviceId, mAppkey, mChanelcode, mMac, mUrl)
                if (!result) {
                    return null
                }
            }
            if (params.containsKey("at")) {
                val adType = correctAdRequestType(params.get("at")?.split(",")?.toList())
                if (adType == null) {
                    ADLog.d("correctAdRequestType return null, do not need make request")
                    return null
                }
                // The filtered list replaces "at" before signing, so the server sees only the
                // types that passed.
                params["at"] = adType
                val ts = System.currentTimeMillis() / 1000
                // Caller params follow in map order, e.g. "...&ts=1700&at=a,b".
                var queryParams = "deviceid=$mDeviceId&appkey=$mAppkey&channelcode=$mChanelcode&mac=$mMac&ts=$ts"
                params.entries.forEach {
                    queryParams += ("&${it.key}=${it.value}")
                }
                ADLog.i("inner getAd request param: $queryParams")
                val signJ = NewtvEncryption.getAdCommonSign(queryParams, mKey ?: "")
                val body = RequestBody.create(MediaType.parse("text/plain"), signJ)
                val response = AdRequest.adRetro.getAd(mUrl, mDeviceId, body).execute()
                val body1 = response.body()
                if (body1 != null) {
                    val adspaces = body1.adspaces
                    if (adspaces != null) {
                        adspaces.keys.forEach {
                            ADLog.d("refresh adConfig, key:$it")
                            // Only types already in adConfig are restamped; unknown keys are
                            // skipped by the safe call.
                            adConfig[it]?.lastTimeSec = System.currentTimeMillis() / 1000
                            ADLog.d("adConfig[$it]?.lastTimeSec change to ${adConfig[it]?.lastTimeSec}")
                        }
                        // The whole response body is re-serialised; a null body or missing
                        // adspaces gives null.
                        return Gson().toJson(body1)
                    }
                }
                return null
            } else {
                ADLog.d("no type param, do not need make request")
                return null
            }
        }
        return null
    }

    @SuppressLint("StaticFieldLeak")
    @Throws(IOException::class)
    fun init(
        context: Context,
        deviceId: String,
        appkey: String,
        channelcode: String,
        mac: String
    ): Boolean {
        return init(context, deviceId, appkey, channelcode, mac, "https://api.ads.example/")
    }

    @Throws(IOException::class)
    fun report(params: HashMap<String, String>): Int {

        // Returns -4 when there is no context or re-init fails, otherwise 0 once the calls finish.
        mContext?.let { context ->
            if (null == mKey) {
                val result = init(context, mDeviceId, mAppkey, mChanelcode, mMac, mUrl)
                if (!result) {
                    return -4
                }
            }
        } ?: run {
            ADLog.d("report error, context is null, need init first")
            return -4
        }

        // Unlike getAd, no ts is added to the signed query.
        var queryParams = "deviceid=$mDeviceId&appkey=$mAppkey&channelcode=$mChanelcode&mac=$mMac"
        params.entries.forEach {
            queryParams += ("&${it.key}=${it.value}")
        }

        ADLog.i("inner report request param:$queryParams")
        val signJ = NewtvEncryption.getAdCommonSign(queryParams, mKey ?: "")
        val body = RequestBody.create(MediaType.parse("text/plain"), signJ)
        val response = AdRequest.adRetro.report(mUrl, mDeviceId, body).execute()
        val result = response.body()
        result?.tpcallbacks?.forEach {
            ADLog.d("callback: $it")
            // Only GET callbacks are fired, one blocking call each, and their bodies are
            // discarded.
            if (it.method == "GET") {
                AdRequest.adRetro.reportGetToThird(it.url).execute().body()
            }
        }
        return 0
    }

    fun setDebugLevel(enableDebug: Boolean) {
        // Stores 3 for debug and 4 otherwise in ADLog.logLevel.
        if (enableDebug) {
            ADLog.setDebugLevel(3)
        } else {
            ADLog.setDebugLevel(4)

        }
    }

    @SuppressLint("StaticFieldLeak")
    @Synchronized
    @Throws(IOException::class)
    fun init(
        context: Context,
        deviceId: String,
        appkey: String,
        channelcode: String,
        mac: String,
        url: String
    ): Boolean {
        // Stored before any network call, so a later retry from getAd or report reuses them even
        // if this attempt fails.
        mContext = context
        mDeviceId = deviceId
        mAppkey = appkey
        mChanelcode = channelcode
        mMac = mac
        mUrl = url

        NetworkManager.getInstance().setContext(context)

            var initBean: InitBean?

            val ts = System.currentTimeMillis() / 1000

            // Signed over deviceId and ts joined by '+', since no key exists yet.
            val signJ =
                NewtvEncryption.getAdInitSignJ("$deviceId+$ts")
            // 初始化
            AdRequest.BASE_URL_AD = url
            val response =
                AdRequest.adRetro.init(mUrl, deviceId, appkey, channelcode, mac, ts, signJ)
                    .execute()
            initBean = response.body()
            if (initBean == null) {
                ADLog.e("init get initBean is null")
                return false
            }
            if (initBean.key != null) {
                // Keeps only the first 16 characters of the returned key.
                mKey = initBean.key?.substring(0, 16)
                ADLog.d("init get key: $mKey")
            } else {
                ADLog.e("init get key is empty: $initBean")
                return false
            }

            // The first strategy pull runs synchronously, so a successful init returns with
            // adConfig filled.
            syncAdMsgListWithServer()

            // Later init calls refresh the key and strategy without launching a second loop.
            if (!isInitSuccess) {
                syncAdMsgListWithServerThread()
            }
            ADLog.i("init success")
            isInitSuccess = true

        return true
    }

}
