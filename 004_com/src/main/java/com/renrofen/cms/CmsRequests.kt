/*
 * Gathers the app's content, playback-check, account, search, schedule and configuration requests
 * in one singleton. Most entry points build a call on a service obtained from Request, passing the
 * app key and channel id from CmsLibary or Libs. Callback-style methods wrap that call in an
 * Executor with a CmsResultCallback and return the Executor after calling execute; suspend methods
 * return the parsed response straight to the coroutine. State shared between calls lives in
 * StorageManager: active stores the UUID that auth, the duration requests, the page requests and
 * the search requests read back later, and those reads fall back to an empty string when nothing
 * has been stored. Several page and navigation requests wrap the caller's callback so that only
 * the first result or error of a request reaches it.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.TencentManager
import com.renrofen.TimeUtils2
import com.renrofen.bean.FastPlayList
import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.AuthBean
import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.ChkRequest
import com.renrofen.cms.bean.CityCode
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.FilterItem
import com.renrofen.cms.bean.FilterLinkV3
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.LiveChkRequest
import com.renrofen.cms.bean.MaiduiduiPs
import com.renrofen.cms.bean.MaiduiduiSubContents
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.QueryPerson
import com.renrofen.cms.bean.QueryPersons
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RankPlayListBean
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SearchCondition
import com.renrofen.cms.bean.SearchKeyboardBean
import com.renrofen.cms.bean.SearchRecommend
import com.renrofen.cms.bean.SearchResult
import com.renrofen.cms.bean.SearchTab
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.ShortVideoResult
import com.renrofen.cms.bean.SimpleSubContent
import com.renrofen.cms.bean.SmartThemePage
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentCs
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.WeatherBean
import com.renrofen.cms.util.CmsUtil
import com.renrofen.cms.utils.Md5Utils
import com.renrofen.cms.utils.PortraitConverter
import com.renrofen.cms.utils.RequestBodyUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.gson.Gson
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.pub.bean.CornerItem
import com.renrofen.utils.ConfigPrefs
import com.renrofen.utils.DateUtils
import com.renrofen.utils.PlayHistory
import com.renrofen.utils.SystemUtils
import com.ut.device.UTDevice
import io.reactivex.Observable
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

@NBSInstrumented
object CmsRequests {
    /**
     * Log tag for the activation and VOD-check messages; the terminal-config methods log under
     * "Requests" instead.
     */
    private const val TAG = "CmsRequests"

    /**
     * Registers the device with the activation endpoint. selIndex 0 calls activate and any other
     * value calls activate2. Before sending, it records in ConfigPrefs whether the formatted
     * device id differs from the one seen last time. The caller's callback is wrapped so that
     * success is reported only after the returned UUID has been saved. Failure is reported with
     * the server statusCode, or with 2008 when the body cannot be parsed.
     */
    @JvmStatic
    fun active(
        callback: CmsResultCallback?,
        selIndex: Int = 0
    ): Executor {
        // Remember the previous MAC so that a change can be detected
        val curMac: String? = ConfigPrefs.getString2("cur_mac", "")
        // The id comes from the current context each time, so the comparison below always uses the
        // value the device reports now.
        val mac = SystemUtils.getFormattedDeviceId(CmsLibary.getContext())
        // The comparison runs only when an earlier id was stored, so a first launch writes neither
        // mac_changed nor pre_mac. Example: cur_mac holds A and the device now reports B, so
        // mac_changed becomes true, pre_mac becomes A, and cur_mac is then overwritten with B.
        if (!curMac.isNullOrEmpty()) {
            ConfigPrefs.putValue("mac_changed", curMac != mac)
            ConfigPrefs.putValue("pre_mac", curMac)
        }
        // Written after the comparison, so the next call compares against this run's id; writing
        // it first would make the two values always equal and mac_changed always false.
        ConfigPrefs.putValue("cur_mac", mac)
        TvLogHelper.debug(TAG, "鉴权 active mac: $mac")
        // The last field is the current epoch milliseconds as a decimal string, created fresh for
        // every call.
        val data =
            ActivateBean(mac, CmsLibary.getAppKey(), CmsLibary.getChannelId(), "${System.currentTimeMillis()}")
        val call =
            if (selIndex == 0) Request.getActiveAuth().activate(data) else Request.getActiveAuth().activate2(
                data
            )
        // Transport errors are forwarded untouched; only a delivered body is inspected.
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                callback?.onCmsError(reqId, code, desc)
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                try {
                    val jsonObject = JSONObject(result)
                    val statusCode = jsonObject.getString("statusCode")
                    // statusCode is compared as the string "1". Any other value, such as "0", goes
                    // to onCmsError with that status as the code and an empty description. The
                    // UUID is saved before the caller's onCmsResult runs, so a caller that starts
                    // auth from that callback already reads the new value.
                    if ("1" == statusCode) {
                        val response = jsonObject.getJSONObject("response")
                        val uuid = response.getString("uuid")
                        StorageManager.getConfig().put(Constant.UUID_KEY, uuid)
                        TvLogHelper.info(TAG, "app激活成功")
                        TvLogHelper.error("xstUUID", "$uuid...")
                        callback?.onCmsResult(result, reqId)
                    } else {
                        TvLogHelper.info(TAG, "app激活失败")
                        callback?.onCmsError(reqId, statusCode, "")
                    }
                } catch (e: JSONException) {
                    TvLogHelper.error(e.toString())
                    callback?.onCmsError(reqId, "2008", e.message)
                }
            }
        })
        return executor.execute()
    }

    /**
     * Authenticates with the device id, app key, channel id, stored UUID and current time.
     * selIndex 0 uses auth and other values use auth2; both branches build an identical AuthBean,
     * so only the endpoint differs. The UUID is the one active saved, or an empty string if
     * activation never succeeded. The raw response goes to the callback unparsed.
     */
    @JvmStatic
    fun auth(
        callback: CmsResultCallback?,
        selIndex: Int = 0
    ): Executor {
        val mac = SystemUtils.getFormattedDeviceId(CmsLibary.getContext())
        val call = if (selIndex == 0) Request.getActiveAuth().auth(
            AuthBean(
                mac, CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
                "${System.currentTimeMillis()}"
            )
        ) else Request.getActiveAuth().auth2(
            AuthBean(
                mac, CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
                "${System.currentTimeMillis()}"
            )
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun channelList(callback: CmsResultCallback?): Executor {
        // Channel list for this app key and channel; the body reaches the callback as-is.
        val call = Request.getContent().channelList(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getContent(contentId: String?, lock: Boolean, callback: CmsResultCallback?): Executor {
        // The content id is sent three times: as CmsUtil.getLeft of it, as CmsUtil.getRight of it,
        // and in full, so the service receives both split parts as well as the original key.
        val call = Request.getContent().getInfo(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), CmsUtil.getLeft(contentId), CmsUtil.getRight(contentId), contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    /**
     * isExternalNews defaults to 0 when a Kotlin caller omits it. A null passed explicitly is
     * forwarded as null. Date and content id go to the service unchanged.
     */
    @JvmStatic
    fun playList(
        date: String?, contentId: String?, isExternalNews: Int? = 0,
        callback: CmsResultCallback?
    ): Executor {
        val call = Request.getContent()
            .playList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), date, contentId, isExternalNews)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getLiveParam(contentType: String?, contentId: String?, callback: CmsResultCallback?): Executor {
        // Only the app key is sent here, without the channel id that most other content requests
        // include.
        val call =
            Request.getContent().getLiveParam(CmsLibary.getAppKey(), contentType, contentId)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun chkLivePlay(
        contentId: String?,
        liveUrl: String?,
        requestToken: String?,
        callback: CmsResultCallback?
    ): Executor {
        // Live playback check. CmsUtil builds a ChkRequest from the content id and URL, Gson turns
        // it into JSON, RequestBodyUtil wraps the JSON, and it is posted to getCheckResult with
        // requestToken passed alongside. chkVodPlay uses the same endpoint and differs only in the
        // bean.
        val request: ChkRequest =
            CmsUtil.createLiveRequestBean(contentId, liveUrl)
        val gson: Gson = Gson()
        val body = RequestBodyUtil.toRequestBody(gson.toJson(request))
        val call = Request.getPlayChk().getCheckResult(body, requestToken)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun chkVodPlay(
        contentId: String?, seriesID: String?, isCarouse: Boolean,
        requestToken: String?, source: String?, siteSource: Boolean,
        fastFlag: Boolean, callback: CmsResultCallback?,
    ): Executor {
        // VOD playback check. The bean is built from the episode ids, the carousel, site-source
        // and fast flags and the source, then sent to the same getCheckResult endpoint as the live
        // check.
        val request: ChkRequest = CmsUtil.createVodRequestBean(
            contentId, seriesID, isCarouse, source, siteSource
            , fastFlag
        )
        val gson: Gson = Gson()
        val str = gson.toJson(request)
        // The logged string is exactly the body sent below, so log output matches the request byte
        // for byte.
        TvLogHelper.info(TAG, "checkVod params:$str")
        val body = RequestBodyUtil.toRequestBody(str)
        val call = Request.getPlayChk().getCheckResult(body, requestToken)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    //付费直播
    @JvmStatic
    fun chkPayLivePlay(
        id: String?,
        contentType: String?,
        pid: String?,
        requestToken: String?,
        fastFlag: Boolean,
        callback: CmsResultCallback?,
    ): Executor {
        // Paid live check. Unlike the two checks above, the bean is a LiveChkRequest built from
        // id, content type, pid and fastFlag, and it goes to getLiveCheckResult instead of
        // getCheckResult.
        val request: LiveChkRequest = CmsUtil.createPayLiveRequestBean(
            id, contentType, pid, fastFlag
        )
        val gson: Gson = Gson()
        val body: RequestBody = RequestBodyUtil.toRequestBody(gson.toJson(request))
        val call: Observable<ResponseBody> =
            Request.getPlayChk().getLiveCheckResult(body, requestToken)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    /**
     * 获取频道清晰度配置参数
     */
    @JvmStatic
    fun getDefinitionConfig(
        contentId: String?,
        parentId: String?,
        parentType: String?,
        seriesSubId: String?,
        callback: CmsResultCallback?
    ): Executor {
        // Sends the installed version code, read through the Libs context, with the content,
        // parent and series ids. CmsLibary supplies only the app key and channel here.
        val call = Request.getTencent().getDefinitionConfig(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            contentId,
            SystemUtils.getVersionCode(Libs.get().getContext()),
            parentId, parentType, seriesSubId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSid(
        pid: String?, callback: CmsResultCallback?
    ): Executor {
        // Identifies the client by the qua string from TencentManager instead of the app key and
        // channel id sent by most other requests.
        val qua = TencentManager.getInstance().getQua()
        val call = Request.getTencent().getSid(qua, pid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun livePolling(
        pid: String?,
        callback: CmsResultCallback?
    ): Executor {
        // One polling request for pid that carries both qua and guid from the same manager. Each
        // call sends a single request, so any repeated polling is driven by the caller.
        val call =
            Request.getTencent().livePolling(
                TencentManager.getInstance().getQua(), pid, TencentManager.getInstance().getGuid()
            )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getPage(pageId: String?, useCache: Boolean, callback: CmsResultCallback?): Executor {
        // Starts false for every request because it is a local captured by the wrapper; concurrent
        // getPage calls therefore never share the flag.
        var hasCallback = false
        val call =
            Request.getPage().getPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId)
        // Forwards only the first of onCmsResult or onCmsError. Once either branch has fired, both
        // stop forwarding, so a second result, or a result after an error, never reaches the
        // caller. The Executor is started with execute(null) rather than execute().
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    @JvmStatic
    fun getPage(pageId: String?, callback: CmsResultCallback?): Executor {
        // Same endpoint and the same first-delivery-only wrapper as the overload above, for
        // callers without the boolean argument.
        var hasCallback = false
        val call =
            Request.getPage().getPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId)
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    @JvmStatic
    fun search(
        firstCateforyId: String?, categoryId: String?, contentType: String?,
        videoType: String?, videoClass: String?, area: String?, year: String?,
        keyword: String?, page: String?, rows: String?, keywordType: String?,
        orderby: String?, callback: CmsResultCallback?, isLight: String?
    ): Executor {
        // The filters are forwarded by position after app key and channel id. isLight, last in
        // this signature, is also last in the call, so reordering the parameters of either
        // signature changes what the server receives. All filters are nullable strings, including
        // page and rows.
        val call = Request.getSearch().search(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(),
            firstCateforyId, categoryId, contentType,
            videoType, videoClass, area, year, keyword,
            page, rows, keywordType, orderby, isLight
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun search(map: Map<String, String>): SearchResult {
        // Coroutine search with free-form parameters in map. App key and channel id are read
        // through Libs instead of CmsLibary.
        return Request.getNewSearch().search650(Libs.get().getAppKey(), Libs.get().getChannelId(), map)
    }

    @JvmStatic
    fun getCategoryContent(contentId: String?, callback: CmsResultCallback?): Executor {
        // Same split-key pattern as getContent: the left part, the right part and the full id are
        // all sent.
        val call = Request.getCategory().getCategoryContent(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(),
            CmsUtil.getLeft(contentId), CmsUtil.getRight(contentId), contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getShortDetail(key: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getTencent().getShortDetail(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun deductionDuration(
        duration: String?, contentId: String?,
        contentName: String?, callback: CmsResultCallback?
    ): Executor {
        // Reports watched time for a content item. The body carries a random request id, app key,
        // channel, user id, installed version name and code, the stored UUID as deviceId, province
        // and city codes, duration, content id and name, and a timestamp.
        val jsonObject = JSONObject()
        jsonObject.put("reqId", PlayHistory.generateRandomId())
        jsonObject.put("appKey", Libs.get().getAppKey())
        jsonObject.put("chanCode", Libs.get().getChannelId())
        // The user id and the token below are read when the method runs, so a request built before
        // login carries whatever was stored at that moment.
        jsonObject.put("userId", StorageManager.getEditor().getUserId())
        // Package info for the app's own package. versionCode is the integer field, so the body
        // holds a number for verCode and a string for verName.
        val info =
            Libs.get().getContext().packageManager.getPackageInfo(Libs.get().getContext().packageName, 0)
        jsonObject.put("verName", info.versionName)
        jsonObject.put("verCode", info.versionCode)
        jsonObject.put(
            "deviceId",
            StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        )
        jsonObject.put("provCode", CityCodeManager.getProvinceCode())
        jsonObject.put("cityCode", CityCodeManager.getCityCode())
        jsonObject.put("duration", duration)
        jsonObject.put("contentId", contentId)
        jsonObject.put("contentName", contentName)
        jsonObject.put("timestamp", TimeUtils2.currentTimeMillis())
        // Token rule shared with addDuration, queryDuration and queryTimes: a non-empty stored
        // token becomes "Bearer <token>", and a null or empty one becomes the empty string.
        // Example: a stored token abc is sent as "Bearer abc".
        var token = StorageManager.getEditor().getToken()
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer $token"
        } else {
            token = ""
        }
        // The JSONObject is turned into text through the instrumentation wrapper's toString and
        // then wrapped as the request body.
        val body = RequestBodyUtil.toRequestBody(NBSJSONObjectInstrumentation.toString(jsonObject))
        val call = Request.getPlayChk().deductionDuration(body, token)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun addDuration(icId: String?, icName: String?, callback: CmsResultCallback?): Executor {
        // Same body and token handling as deductionDuration, except that the item is named by icId
        // and icName instead of duration and content fields, and the body goes to addDuration.
        val jsonObject = JSONObject()
        jsonObject.put("reqId", PlayHistory.generateRandomId())
        jsonObject.put("appKey", Libs.get().getAppKey())
        jsonObject.put("chanCode", Libs.get().getChannelId())
        jsonObject.put("userId", StorageManager.getEditor().getUserId())
        val info =
            Libs.get().getContext().packageManager.getPackageInfo(Libs.get().getContext().packageName, 0)
        jsonObject.put("verName", info.versionName)
        jsonObject.put("verCode", info.versionCode)
        jsonObject.put(
            "deviceId",
            StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        )
        jsonObject.put("provCode", CityCodeManager.getProvinceCode())
        jsonObject.put("cityCode", CityCodeManager.getCityCode())
        jsonObject.put("icId", icId)
        jsonObject.put("icName", icName)
        jsonObject.put("timestamp", TimeUtils2.currentTimeMillis())
        var token = StorageManager.getEditor().getToken()
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer $token"
        } else {
            token = ""
        }
        val body = RequestBodyUtil.toRequestBody(NBSJSONObjectInstrumentation.toString(jsonObject))
        val call = Request.getPlayChk().addDuration(body, token)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getIsOriented(hardware: String, versionCode: String, callback: CmsResultCallback?): Executor {
        // CmsUtil.createOrientedParam builds the whole request parameter from hardware and
        // versionCode; no app key or channel is added here.
        val call = Request.getUpVersion().getIsOriented(
            CmsUtil.createOrientedParam(hardware, versionCode)
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getUpVersion(hardware: String?, callback: CmsResultCallback?): Executor {
        // Update check for the given hardware string, with the parameter built by
        // CmsUtil.createUpParam.
        val call = Request.getUpVersion().getUpVersion(CmsUtil.createUpParam(hardware))
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getCategoryTree(callback: CmsResultCallback?): Executor {
        val call = Request.getCategory().getCategoryTree(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSubContent(
        contentId: String?, txCGisFilterWLCP: Int?, callback: CmsResultCallback?,
        isExternalNews: String?
    ): Executor {
        // Sub-content list. txCGisFilterWLCP and isExternalNews go to the service unchanged.
        val call = Request.getContent().getSubInfo(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            contentId, txCGisFilterWLCP, isExternalNews
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSubContent(contentId: String?, txCGisFilterWLCP: Int?, callback: CmsResultCallback?): Executor {
        // Delegates with a null isExternalNews.
        return getSubContent(contentId, txCGisFilterWLCP, callback, null)
    }

    @JvmStatic
    fun getTencentPs(key: String?, callback: CmsResultCallback?): Executor {
        // Delegates with an empty highlightVid. With three arguments, Kotlin picks the
        // three-parameter getTencentPs over the four-parameter one, because it prefers the
        // candidate that needs no default values.
        return getTencentPs(key, callback, "")
    }

    @JvmStatic
    fun getClock(callback: CmsResultCallback?): Executor {
        // Clock data takes no app key or channel.
        val call = Request.getClock().getClockData()
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getBlockRace(callback: CmsResultCallback?): Executor {
        // Race block data for this app key and channel.
        val call = Request.getRace().getBlockRace(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getStartTime(contentId: String?, callback: CmsResultCallback?): Executor {
        // Start time of a single race content.
        val call = Request.getRace().getStartTime(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSplashList(callback: CmsResultCallback?): Executor {
        val call = Request.getSplash().getList(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTencentPs(key: String?, callback: CmsResultCallback?, highlightVid: String? = ""): Executor {
        // Program-set request using the same split-key pattern as getContent. highlightVid
        // defaults to the empty string and is forwarded last.
        val call = Request.getTencent().getPs(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
            CmsUtil.getRight(key), key, highlightVid
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getMemberInfo(
        token: String?,
        productId: String?,
        callback: CmsResultCallback?
    ): Executor {
        // The token is passed exactly as the caller gives it; no Bearer prefix is added here.
        var call =
            Request.getMemberInfoApi().getMemberInfo(token, productId, CmsLibary.getAppKey())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getProgramAspectList(
        seriesId: String?,
        programId: String?,
        callback: CmsResultCallback?
    ): Executor {
        // Aspect list for a series and program pair.
        val call = Request.getTencent().getProgramAspectList(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), seriesId, programId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun checkToken(callback: CmsResultCallback?): Executor {
        // Validates the stored user token. The Authorization value is a Basic credential built
        // from a fixed string, and the user token travels as a separate argument, read at call
        // time and possibly empty.
        val call = Request.getUserCenter().checkToken(
            "Basic " + "YOUR_CLIENT_CREDENTIALS_BASE64",
            StorageManager.getEditor().getToken()
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getUserInfo(authorization: String?, callback: CmsResultCallback?): Executor {
        // The next three methods take the authorization header from the caller and send it
        // unchanged.
        val call = Request.getUserCenter().getUserInfo(authorization)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTxVipDetails(authorization: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getMemberInfoApi().getTxVipDetails(authorization)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun isSubOfcAccount(authorization: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getUserCenter().isSubOfcAccount(authorization)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getMaiduiduiVipDetails(
        authorization: String?,
        useCache: Boolean,
        callback: CmsResultCallback?
    ): Executor {

        // Sends a fixed product code string with the app key, and forwards the caller's useCache
        // flag to the service.
        val call =
            Request.getMemberInfoApi().getMaiduiduiVipDetails(authorization, CmsLibary.getAppKey(), "TVB_HEAP_VIP", useCache)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getMaiduiduiPs(key: String?, callback: CmsResultCallback?): Executor {
        // Program-set request for this key.
        val call = Request.getMaiduidui().getMaiduiduiPs(CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getMaiduiduiSubContents(key: String?, callback: CmsResultCallback?): Executor {
        // Calls getMaiduiduiPsLong on the service, the long-list variant, with the same key.
        val call = Request.getMaiduidui().getMaiduiduiPsLong(CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun detailPlayerADConfig(
        recommendParams: String?, callback: CmsResultCallback?
    ): Executor {
        // Ad configuration for the detail player. It sends version name, version code as a string,
        // user id, stored UUID, device code and the fixed point name DETAIL_PLAYER_POINT, followed
        // by the caller's recommendParams.
        val call = Request.getContent().detailPlayerADConfig(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            SystemUtils.getVersionName(Libs.get().getContext()),
            "" + SystemUtils.getVersionCode(Libs.get().getContext()),
            StorageManager.getEditor().getUserId(),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            SystemConfig.getInstance().getDeviceCode(),
            "DETAIL_PLAYER_POINT",
            recommendParams
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    /**
     * 查询观看时长
     */
    @JvmStatic
    fun queryDuration(callback: CmsResultCallback?): Executor {
        // Same body as deductionDuration without reqId, userId or content fields. The server
        // therefore receives only deviceId and the Bearer token to identify the caller.
        val jsonObject = JSONObject()
        jsonObject.put("appKey", Libs.get().getAppKey())
        jsonObject.put("chanCode", Libs.get().getChannelId())
        val info =
            Libs.get().getContext().packageManager.getPackageInfo(Libs.get().getContext().packageName, 0)
        jsonObject.put("verName", info.versionName)
        jsonObject.put("verCode", info.versionCode)
        jsonObject.put(
            "deviceId",
            StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        )
        jsonObject.put("provCode", CityCodeManager.getProvinceCode())
        jsonObject.put("cityCode", CityCodeManager.getCityCode())
        jsonObject.put("timestamp", TimeUtils2.currentTimeMillis())
        var token = StorageManager.getEditor().getToken()
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer $token"
        } else {
            token = ""
        }
        val body = RequestBodyUtil.toRequestBody(NBSJSONObjectInstrumentation.toString(jsonObject))
        val call = Request.getPlayChk().queryDuration(body, token)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    /**
     * 查询含有次数的时长
     */
    @JvmStatic
    fun queryTimes(callback: CmsResultCallback?): Executor {
        // Identical body and token handling to queryDuration; only the endpoint differs.
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("appKey", Libs.get().getAppKey())
        jsonObject.put("chanCode", Libs.get().getChannelId())
        val info = Libs.get().getContext().packageManager.getPackageInfo(
            Libs.get().getContext().packageName, 0
        )
        jsonObject.put("verName", info.versionName)
        jsonObject.put("verCode", info.versionCode)
        jsonObject.put(
            "deviceId",
            StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        )
        jsonObject.put("provCode", CityCodeManager.getProvinceCode())
        jsonObject.put("cityCode", CityCodeManager.getCityCode())
        jsonObject.put("timestamp", TimeUtils2.currentTimeMillis())
        var token = StorageManager.getEditor().getToken()
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer $token"
        } else {
            token = ""
        }
        val body: RequestBody = RequestBodyUtil.toRequestBody(NBSJSONObjectInstrumentation.toString(jsonObject))
        val call: Observable<ResponseBody> = Request.getPlayChk().queryTimes(body, token)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getLiveProgram(channel: String?, callback: CmsResultCallback?): Executor {
        // Live program request signed per call. The app secret never travels in the request; only
        // the hash below and the app id are sent.
        val appSecret = "YOUR_CNTV_APP_SECRET"
        // Signature: md5 of timestamp, secret and the URL-encoded utdid
        val time = System.currentTimeMillis() / 1000
        val utdid = UTDevice.getUtdid(CmsLibary.getContext())
        // md5Utdid holds the URL-encoded utdid as UTF-8, not a hash; the raw utdid, not this
        // encoded form, is what goes into the query.
        val md5Utdid = URLEncoder.encode(utdid, "utf-8")
        // The hash input is the seconds value as decimal text, then the secret, then the encoded
        // utdid, with no separators. The same seconds value is sent as the time parameter.
        val str = time.toString() + appSecret + md5Utdid
        val signature = Md5Utils.md5(str)
        // The raw utdid is passed twice, in two separate argument positions, next to the platform
        // string, time, app id and signature.
        val call = Request.getCntv().getLiveProgram(
            channel, "androidapp", "$time", "YOUR_CNTV_APP_ID",
            signature, utdid, "w", utdid
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getVideoProgram(pid: String?, callback: CmsResultCallback?): Executor {
        // Same signing as getLiveProgram, computed separately for each call, here for a video
        // program pid.
        val appSecret = "YOUR_CNTV_APP_SECRET"
        val time = System.currentTimeMillis() / 1000
        val utdid = UTDevice.getUtdid(CmsLibary.getContext())
        val md5Utdid = URLEncoder.encode(utdid, "utf-8")
        val str = time.toString() + appSecret + md5Utdid
        val signature = Md5Utils.md5(str)
        val call = Request.getCntv().getVideoProgram(
            pid, "androidapp", "$time", "YOUR_CNTV_APP_ID",
            signature, utdid, "w", utdid
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getNowWeatherSync(): WeatherBean {
        // Weather for the current location; no app key or channel is passed.
        return Request.getWeather().getWeatherSync()
    }

    @JvmStatic
    fun getSuggestion(keyWord: String?, size: Int, isLight: Int?, callback: CmsResultCallback?): Executor {
        // Search suggestions for keyWord under this app key and channel.
        val call =
            Request.getSuggestion().getSearchSuggestion(keyWord, CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getPersonFigureList(contentId: String?): ModelResult<ArrayList<SubContent>> {
        // Figure list for a content id, returned as a ModelResult of SubContent.
        return Request.getPerson().getPersonFigureList(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId
        )
    }

    @JvmStatic
    fun getShortQrCode(fullUrl: String, callback: CmsResultCallback?): Executor {
        // Asks for a short URL or QR code for fullUrl, sending the same fixed label string in both
        // label arguments.
        val call = Request.getClock()
            .getShortQrCode(
                fullUrl, "详情页二维码",
                "详情页二维码"
            )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getPlayingEpg(cid: String, callback: CmsResultCallback?): Executor {
        // Currently playing programme for cid.
        val call = Request.getCntv().getPlayingEpg(cid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getPersonProgramList(personUUID: String?, callback: CmsResultCallback?): Executor {
        // Programmes of a person identified by personUUID; getPersonTvList below uses the same
        // parameters on a different endpoint.
        val call = Request.getPerson().getPersonProgramList(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), personUUID
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getPersonTvList(personUUID: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getPerson().getPersonTvList(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), personUUID
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getHalfScreenContent(contentType: String, contentId: String, callback: CmsResultCallback?): Executor {
        // Half-screen content by type and id.
        val call = Request.getPerson().getHalfScreenContent(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType,
            contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getProgramList(cid: String, callback: CmsResultCallback?): Executor {
        // Builds today's date for the schedule. Calendar.MONTH is zero-based, so 1 is added, and
        // year, month and day are sent as unpadded decimal strings. Example: the fifth day of the
        // third month gives month "3" and day "5". The instant comes from
        // TimeUtils2.currentTimeMillis, and the default time zone of Calendar.getInstance decides
        // the date.
        val calendar = Calendar.getInstance()
        val time = TimeUtils2.currentTimeMillis()
        calendar.time = Date(time)
        val call = Request.getCntv().getProgramList(
            cid, "${calendar.get(Calendar.YEAR)}",
            "${calendar.get(Calendar.MONTH) + 1}",
            "${calendar.get(Calendar.DAY_OF_MONTH)}",
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSubContents(contentId: String?, callback: CmsResultCallback?): Executor {
        // Race sub-contents for a content id.
        val call = Request.getRace().getSubContents(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getPersonDetail(queryPerson: QueryPerson): PersonResponse {
        // Person detail query sent as the QueryPerson object, with no app key or channel added
        // here.
        return Request.getPerson().getPersonDetail(queryPerson)
    }

    @JvmStatic
    fun getPersons(queryPerson: QueryPersons, callback: CmsResultCallback?): Executor {
        val call = Request.getPerson().getPersons(queryPerson)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getSuperscriptInfoById(id: String?): CornerItem {
        // Delegates to SuperScriptManager and returns its CornerItem directly; no Executor or
        // callback is involved.
        return SuperScriptManager.getInstance().getSuperscriptInfoById(id)
    }

    @JvmStatic
    fun findSuitCorner(info: String?): List<CornerItem> {
        // Delegates to SuperScriptManager and returns the matching corner items for info.
        return SuperScriptManager.getInstance().findSuitCornerItem(info)
    }

    @JvmStatic
    fun getCorner(callback: CmsResultCallback?): Executor {
        // Corner (superscript) data for this app key and channel.
        val call = Request.getCorner().getCorner(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getFineCuts(tcCode: String?, tpCode: String?, callback: CmsResultCallback?): Executor {
        // Fine cuts identified by the tcCode and tpCode pair.
        val call = Request.getContent().getFineCuts(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), tcCode, tpCode
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTerminalConfig(callback: CmsResultCallback?): Executor {
        // The callback variant; the two suspend variants below log the same line and use the same
        // app key and channel.
        TvLogHelper.debug("Requests", "getTerminalConfig()")
        val call =
            Request.getTerminalconfig().getTerminalConfig(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getTerminalConfigSuspend(): TerminalConfig {
        TvLogHelper.debug("Requests", "getTerminalConfig()")
        return Request.getTerminalconfig()
            .getTerminalConfigSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId())
    }

    @JvmStatic
    suspend fun getTerminalConfigWithSceneSuspend(scene: String): TerminalConfig {
        TvLogHelper.debug("Requests", "getTerminalConfig()")
        // Adds a scene string to the terminal-config request.
        return Request.getTerminalconfig()
            .getTerminalConfigWithSceneSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), scene)
    }

    @JvmStatic
    fun getPreviousSeason(contentId: String?, callback: CmsResultCallback?): Executor {
        // Previous season for a content id.
        val call = Request.getTencent().getPreviousSeason(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(), contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    fun getRankContentList(
        contentId: String?,
        size: Int,
        callback: CmsResultCallback?
    ): Executor {
        val call =
            Request.getRank().getRankContentList(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                contentId, size
            )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    fun getRankTabList(sourceType: String?, rankingIds: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getRank()
            .getRankTabList(sourceType, rankingIds, CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun payAuth(token: String?, requestJson: String?, callback: CmsResultCallback?): Executor {
        // Posts requestJson verbatim with content type application/json under the given token. The
        // string is neither parsed nor reserialised here.
        var requestBody = RequestBody.create(
            MediaType.parse("application/json"), requestJson
        )
        val call = Request.getMemberInfoApi().payAuth(
            token,
            requestBody
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getLauncherPageTab(callback: CmsResultCallback?): Executor {
        // Launcher page tabs; the call takes no app key or channel.
        val executor =
            Executor(Request.getLauncherPageTab().getLauncherPageTab(), callback)
        return executor.execute()
    }

    @JvmStatic
    fun search2(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
        // Sends the stored UUID only when the config value uuidFlag is 1. With the default 0, or
        // any other value, the uuid argument is the empty string. The same rule is repeated in
        // search2Async and getCleverKeyBoard.
        val flag = StorageManager.getConfig().getInt("uuidFlag", 0)
        val uuid = if (flag == 1) StorageManager.getConfig().getString(
            Constant.UUID_KEY,
            ""
        ) else ""
        val call = Request.getNewSearch().search(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            uuid, map
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun searchVideoType(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
        // Video-type search with the same free-form map, without the uuid argument.
        val call = Request.getNewSearch().searchVideoType(
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            map
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun lookingBackSpecial(pageId: String?, callback: CmsResultCallback?): Executor {
        // Looking-back special data for a page id.
        val call = Request.getContent().lookingBackSpecial(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun sameTypeCT(contentId: String?, callback: CmsResultCallback?): Executor {
        // Contents of the same type as contentId.
        val call = Request.getRace().sameTypeCT(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getBootGuide(key: String?, index: Int, callback: CmsResultCallback?): Executor {
        // index 0 selects getBootGuide and any other value selects getBootGuide2. Each requests
        // server addresses for key.
        return if (index == 0) {
            getBootGuide(key, callback)
        } else {
            getBootGuide2(key, callback)
        }
    }

    @JvmStatic
    fun getBootGuide(key: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getBootGuide().getServerAddresses(key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getMyVipPage(
        sceneType: String?,
        recommendParams: String?,
        callback: CmsResultCallback?
    ): Executor {
        // Same first-delivery-only wrapper as getPage. The stored token is sent raw, without a
        // Bearer prefix, together with version name, version code as a string, user id, UUID,
        // device code, sceneType and recommendParams.
        var hasCallback = false
        val call = Request.getPage().getMyVipPageData(
            StorageManager.getEditor().getToken(),
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            SystemUtils.getVersionName(Libs.get().getContext()),
            SystemUtils.getVersionCode(Libs.get().getContext()).toString(),
            StorageManager.getEditor().getUserId(),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            SystemConfig.getInstance().getDeviceCode(),
            sceneType,
            recommendParams
        )
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    @JvmStatic
    fun getPortraitPage(
        sceneType: String?,
        recommendParams: String?,
        callback: CmsResultCallback?
    ): Executor {
        // Same parameters and wrapper as getMyVipPage, sent to the portrait page endpoint.
        // getPortraitPageSync is the coroutine form of this request.
        var hasCallback = false
        val call = Request.getPage().getPortraitPageData(
            StorageManager.getEditor().getToken(),
            CmsLibary.getAppKey(),
            CmsLibary.getChannelId(),
            SystemUtils.getVersionName(Libs.get().getContext()),
            SystemUtils.getVersionCode(Libs.get().getContext()).toString(),
            StorageManager.getEditor().getUserId(),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            SystemConfig.getInstance().getDeviceCode(),
            sceneType,
            recommendParams
        )
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    @JvmStatic
    fun getAlternate(contentId: String?, callback: CmsResultCallback?): Executor {
        // Alternate content for a content id; getSuspendAlternate is the coroutine form.
        val call = Request.getAlternate().getInfo(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getContentLanguages(key: String?, callback: CmsResultCallback?): Executor {
        // Language list for the content identified by key.
        val call = Request.getMaiduidui().getContentLanguages(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getJson(url: String?, callback: CmsResultCallback?): Executor {
        // Fetches an arbitrary url through the default service and passes the body to the
        // callback.
        val call = Request.getDefault().getJson(url)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getJsonSync(url: String?): ResponseBody {
        // Coroutine form of getJson that returns the raw ResponseBody; reading and closing the
        // body is left to the caller.
        return Request.getDefault().getJsonSync(url)
    }

    @JvmStatic
    fun getTencentPsShort(key: String?, callback: CmsResultCallback?): Executor {
        // Short program-set request using the split-key pattern.
        val call = Request.getTencent().getPsShort(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(),
            CmsUtil.getLeft(key), CmsUtil.getRight(key), key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getBootGuide2(key: String?, callback: CmsResultCallback?): Executor {
        // Second server-address endpoint, chosen when getBootGuide receives a non-zero index.
        val call: Observable<ResponseBody> = Request.getBootGuide().getServerAddresses2(
            key
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getBootGuideSuspend(key: String?): ResponseBody? {
        // Returns a nullable body, unlike getBootGuideSuspend2, whose result is declared non-null.
        return Request.getBootGuide().getServerAddressesSuspend(key)
    }

    @JvmStatic
    suspend fun getBootGuideSuspend2(key: String?): ResponseBody {
        return Request.getBootGuide().getServerAddressesSuspend2(key)
    }

    @JvmStatic
    fun getBootGuildValue(key: String?): String {
        // Returns BootGuide.getBaseUrl(key) without sending any request.
        return BootGuide.getBaseUrl(key)
    }

    @JvmStatic
    suspend fun getFilterKeyWordsAsync(categoryId: String?): ModelResult<List<FilterItem>> {
        // Filter keywords for a category. The V3 and link-V3 variants below differ only in
        // endpoint and result type.
        return Request.getFilter().getFilterKeyWordsAsync(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId
        )
    }

    @JvmStatic
    suspend fun getFilterKeyWordsV3Async(categoryId: String?): ModelResult<List<FilterV3>> {
        return Request.getFilter().getFilterKeyWordsV3Async(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId
        )
    }

    @JvmStatic
    suspend fun getFilterKeyWordsLinkV3Async(categoryId: String?): ModelResult<List<FilterLinkV3>> {
        return Request.getFilter().getFilterKeyWordsV3LinkAsync(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId
        )
    }

    @JvmStatic
    fun getFilterKeyWords(categoryId: String?, callback: CmsResultCallback?): Executor {
        // Callback form of the filter keyword request.
        val executor = Executor(Request.getFilter().getFilterKeyWords(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId
        ), callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getCityCode(): CityCode {
        // City code lookup without app key or channel.
        return Request.getClock().getCityCode()
    }

    @JvmStatic
    suspend fun getSimpleSubContents(contentType: String?, contentId: String?, txtScrollNum: Int): ModelResult<List<SimpleSubContent>> {
        // txtScrollNum is forwarded as an integer after the content type and id.
        return Request.getContent().getSimpleSubContents(
            CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId, txtScrollNum
        )
    }

    @JvmStatic
    suspend fun getCategoryTreeAsync(): Category {
        // Coroutine form of getCategoryTree.
        return Request.getCategory().getCategoryTreeAsync(CmsLibary.getAppKey(), CmsLibary.getChannelId())
    }

    @JvmStatic
    fun getBuyFlag(authorization: String?, source: String?, contentId: String?, version: String?, callback: CmsResultCallback?): Executor {
        // Purchase flag for a content id, sent with the caller's authorization, source and
        // version.
        val call = Request.getMemberInfoApi().getBuyFlag(
            authorization, source, CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, version
        )
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiAllChannel(callback: CmsResultCallback?): Executor {
        // The AI request family: every method sends app key and channel, followed by at most one
        // identifier string.
        val call = Request.getAi().getAiAllChannel(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiCategoryList(channel: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiCategoryList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channel)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiLiveProgram(channel: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiLiveProgram(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channel)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiPageData(pageuuid: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiProgramList(categoryID: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiProgramList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryID)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiProgramListByChannel(channelIDs: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiProgramListByChannel(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channelIDs)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getAiProgramListByChannels(channels: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getAi().getAiProgramListByChannels(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channels)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getFastList(fastChannel: String): FastPlayList {
        // DateUtils.getCurrentDate supplies the date, so each call asks for the list of the day it
        // runs on.
        return Request
                .getFastRetro()
                .getFastList(CmsLibary.getAppKey(),
                        CmsLibary.getChannelId(),
                        DateUtils.getCurrentDate()
                        , fastChannel)
    }

    @JvmStatic
    fun getNewTvCtInfo(contentId: String?, callback: CmsResultCallback?): Executor {
        // Race or content info for a content id; the suspend form follows and lacks @JvmStatic.
        val call = Request.getContent().getNewTvCtInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    suspend fun getNewTvCtInfoSuspend(contentId: String?): ModelResult<RaceContent> {

        return Request.getContent().getNewTvCtInfoSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
    }

    @JvmStatic
    fun lookingBackSpecial2(contentId: String?, date: String?, callback: CmsResultCallback?): Executor {
        // Looking-back data for a content id on a given date.
        val call = Request.getContent().lookingBackSpecial2(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, date)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun relatedRecommend(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
        // Related recommendations from a free-form parameter map; blockRecommend below uses the
        // same shape.
        val call = Request.getRecommend().relatedRecommend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getRaceList(contentId: String?, startTime: String?, callback: CmsResultCallback?): Executor {
        // Race list for a content id from startTime.
        val call = Request.getRace().getRaceList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, startTime)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getRankContentListForSearch(contentId: String?): ResponseBody {
        // Ranking contents used by search, returned as a raw body for the caller to parse.
        return Request.getRank().getRankContentListForSearch(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
    }

    @JvmStatic
    fun blockRecommend(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
        val call = Request.getRecommend().blockRecommend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getRankPlayList(contentId: String?, contentType: String?): RankPlayListBean {
        // The service takes the content type before the content id, the reverse of this method's
        // parameters.
        return Request.getRank().getRankList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
    }

    @JvmStatic
    fun getSeriesListByShortProgram(programId: String?, contentType: String?, callback: CmsResultCallback?): Executor {
        // Same swap: programId is the second-to-last parameter here but is sent last, after
        // contentType.
        val call = Request.getShortVideo().getSeriesListByShortProgram(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, programId)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getSeriesListByShortProgramSuspend(contentType: String?, programId: String?): ModelResult<List<ShortData>> {
        // Coroutine form of the short-program series request.
        return Request.getShortVideo().getSeriesListByShortProgramSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, programId)
    }

    @JvmStatic
    suspend fun getShortVideoByContentId(contentId: String?, contentType: String?): ShortVideoResult? {
        // Returns null without any request when either contentId or contentType is null or empty.
        // Otherwise it sends the version name with the Libs app key and channel.
        if (!contentId.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
            return Request.getShortVideo().getShortVideoByContentId(
                Libs.get().getAppKey(),
                Libs.get().getChannelId(),
                SystemUtils.getVersionName(Libs.get().getContext()),
                contentId,
                contentType
            )
        }
        return null
    }

    @JvmStatic
    suspend fun getSubContentSuspend(contentId: String?): ModelResult<List<SubContent>> {
        // Coroutine sub-content list; unlike getSubContent it sends no filter flag.
        return Request.getContent().getSubInfoSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
    }

    @JvmStatic
    suspend fun getTencentSubContentSuspend(contentId: String?): ModelResult<List<TencentSubContent>> {
        return Request.getContent().getTencentSubInfoSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
    }

    @JvmStatic
    fun getVipBubble(recommendParams: String?, callback: CmsResultCallback?): Executor {
        // Same first-delivery-only wrapper as getPage. It sends the fixed scene
        // DETAIL_VIP_BUTTON_740 with version code as a string, user id, UUID and device code;
        // unlike getMyVipPage, no token or version name is sent.
        var hasCallback = false
        val call = Request.getPage().getVipBubble(
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                SystemUtils.getVersionCode(Libs.get().getContext()).toString(),
                StorageManager.getEditor().getUserId(),
                StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
                SystemConfig.getInstance().getDeviceCode(),
                "DETAIL_VIP_BUTTON_740",
                recommendParams)
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    @JvmStatic
    fun getTencentPsLong(key: String?, callback: CmsResultCallback?): Executor {
        // Delegates with a null isExternalNews.
        return getTencentPsLong(key, callback, null)
    }

    @JvmStatic
    fun getTencentPsLong(key: String?, callback: CmsResultCallback?, isExternalNews: String?): Executor {
        // Long program-set request using the split-key pattern, with isExternalNews forwarded
        // last.
        val call = Request.getTencent().getPsLong(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key), CmsUtil.getRight(key),
                key, isExternalNews)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getTencentPsLongSuspend(contentId: String?): TencentPsLong {
        // Coroutine form of getTencentPsLong, without isExternalNews.
        return Request.getTencent().getPsLongSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(contentId), CmsUtil.getRight(contentId), contentId)
    }

    @JvmStatic
    fun getTencentPastPs(key: String?, callback: CmsResultCallback?): Executor {
        // Past program-set request using the split-key pattern; the next three methods follow the
        // same pattern on other endpoints.
        val call = Request.getTencent().getPastPs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTencentCs(key: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getTencent().getCs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTencentCsPs(key: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getTencent().getCsPs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTencentProgram(key: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getTencent().getProgram(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getTencentProgramSuspend(key: String?): TencentProgram {
        // Coroutine form of getTencentProgram with the same arguments.
        return Request.getTencent().getProgramSuspend(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
    }

    @JvmStatic
    fun getNav(callback: CmsResultCallback?): Executor {
        // Navigation data behind the same first-delivery-only wrapper as getPage.
        var hasCallback = false
        val call = Request.getNav()
                .getNavInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (!hasCallback) {
                    callback?.onCmsError(reqId, code, desc)
                    hasCallback = true
                }
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                if (!hasCallback) {
                    callback?.onCmsResult(result, reqId)
                    hasCallback = true
                }
            }
        })
        return executor.execute(null)
    }

    suspend fun getUserNav(authorization: String): ModelResult<List<String>> {
        // The caller's preferred navigation ids, looked up with the given authorization.
        return Request.getUserCenter().getPreferenceNav(authorization)
    }

    suspend fun saveUserNav(authorization: String, ids: List<String>): ModelResult<String> {
        // Saves the list of navigation ids under the given authorization and returns the server
        // result.
        return Request.getUserCenter().savePreferenceNav(authorization, ids)
    }

    suspend fun getNavSync(): ModelResult<List<Nav>> {
        // Coroutine navigation data; getSubNavSync below asks for the sub-navigation instead.
        return Request.getNav().getNavInfoSync(CmsLibary.getAppKey(), CmsLibary.getChannelId())
    }

    suspend fun getSubNavSync(): ModelResult<List<Nav>> {
        return Request.getNav().getSubNavInfoSync(CmsLibary.getAppKey(), CmsLibary.getChannelId())
    }

    suspend fun getTopBarSearchRecommendSync(pageId: String): ModelResult<List<Page>> {
        // Plain delegation to getPageSync with the same pageId.
        return getPageSync(pageId)
    }

    @JvmStatic
    fun getPageId(callback: CmsResultCallback?): Executor {
        // Page id lookup for this app key and channel.
        val call = Request.getPage()
                .getPageID(CmsLibary.getAppKey(), CmsLibary.getChannelId())
        val executor = Executor(call, callback)
        return executor.execute()
    }

    suspend fun getPortraitPageSync(sceneType: String?, recommendParams: String?): ModelResult<List<Page>> {
        // Fetches portrait page data with the same parameters as getPortraitPage, then converts
        // the response through PortraitConverter. The caller receives the same ModelResult list of
        // Page that getPageSync returns.
        return PortraitConverter.exchangePortraitPageDataSyncToModelResult(Request.getPage().getPortraitPageDataSync(
                StorageManager.getEditor().getToken(),
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                SystemUtils.getVersionName(Libs.get().getContext()),
                SystemUtils.getVersionCode(Libs.get().getContext()).toString(),
                StorageManager.getEditor().getUserId(),
                StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
                SystemConfig.getInstance().getDeviceCode(),
                sceneType,
                recommendParams))
    }

    suspend fun getPageSync(pageId: String?): ModelResult<List<Page>> {
        return Request.getPage().getPageDataSync(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId)
    }

    suspend fun getPageBlockIdListSync(pageId: String?): ModelResult<List<Page>> {
        // Block ids for pageId under the fixed scene HomePage. Here the version code is sent as
        // returned by SystemUtils, not converted to a string.
        return Request.getPage().getPageBlockIdListSync(
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                SystemUtils.getVersionName(Libs.get().getContext()),
                SystemUtils.getVersionCode(Libs.get().getContext()),
                "HomePage",
                SystemConfig.getInstance().getDeviceCode(),
                pageId)
    }

    suspend fun getPageBlockContentListSync(pageId: String?, blockIds: String?): ModelResult<List<Page>> {
        // Block contents for pageId, with blockIds passed as one string. It sends Constant.UUID
        // together with user id, device code and the HomePage scene.
        return Request.getPage().getPageBlockContentListSync(
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                SystemUtils.getVersionName(Libs.get().getContext()),
                SystemUtils.getVersionCode(Libs.get().getContext()),
                StorageManager.getEditor().getUserId(),
                Constant.UUID,
                "HomePage",
                SystemConfig.getInstance().getDeviceCode(),
                pageId,
                blockIds)
    }

    @JvmStatic
    fun getTencentPsLongDyl(key: String?, callback: CmsResultCallback?): Executor {
        // Long program-set variant that receives the full key only, without the split parts.
        val call = Request.getTencent().getPsLongDyl(CmsLibary.getAppKey(), CmsLibary.getChannelId(), key)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getMaiduiduiSubContentsSuspend(key: String?): MaiduiduiSubContents {
        // Coroutine forms of the two Maiduidui program-set requests.
        return Request.getMaiduidui().getMaiduiduiPsLongSuspend(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(), key)
    }

    @JvmStatic
    suspend fun getMaiduiduiPsSuspend(key: String?): MaiduiduiPs {
        return Request.getMaiduidui().getMaiduiduiPsSuspend(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(), key)
    }

    suspend fun getSearKeyboardBefore(refreshTime: Long): SearchKeyboardBean {
        // Search keyboard data, with refreshTime forwarded as a Long.
        return Request.getNewSearch().getSearKeyboardBefore(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(), refreshTime)
    }

    @JvmStatic
    suspend fun getSuspendAlternate(contentId: String?): ModelResult<List<Alternate>> {
        return Request.getAlternate().getSuspendInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
    }

    suspend fun getSmartThemePageSync(aiThemeFlowPageUrl: String): ModelResult<List<SmartThemePage>> {
        // Fetches the full smart-theme page URL given by the caller.
        return Request.getPage().getSmartThemePageDataSync(aiThemeFlowPageUrl)
    }

    @JvmStatic
    suspend fun getSuspendContent(contentId: String?): ModelResult<Content> {
        // Coroutine form of getContent with the same split-key arguments.
        return Request.getContent().getSuspendInfo(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(contentId), CmsUtil.getRight(contentId), contentId)
    }

    @JvmStatic
    suspend fun getSuspendTencentCs(key: String?) : TencentCs {
        return Request.getTencent().getSuspendCs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
    }

    @JvmStatic
    suspend fun getSuspendTencentCsPs(key: String?) : TencentCsPs {
        return Request.getTencent().getSuspendCsPs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key),
                CmsUtil.getRight(key), key)
    }

    @JvmStatic
    fun getTencentPs(key: String?, callback: CmsResultCallback?, highlightVid: String? = "", versionCode: Int? = 0): Executor {
        // Adds versionCode, default 0. Kotlin calls with three arguments resolve to the
        // three-parameter overload, so this one runs only when versionCode is passed. Without
        // @JvmOverloads, Java sees only the full four-parameter form.
        val call = Request.getTencent().getPs(
                CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                CmsUtil.getLeft(key), CmsUtil.getRight(key),
                key, highlightVid, versionCode)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    suspend fun getTencentPsSuspend(key: String?) : TencentPs {
        // Coroutine form of the program-set request without highlightVid or versionCode.
        return Request.getTencent().getPsSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(),
            CmsUtil.getLeft(key), CmsUtil.getRight(key),
            key)
    }

    @JvmStatic
    fun getTvCurrentList(pageuuid: String?, callback: CmsResultCallback?): Executor {
        // Current list for pageuuid; the next methods in this group share its signature.
        val call = Request.getProgram().getCurrentList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTvFigureList(pageuuid: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getProgram().getTvFigureList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTvFigureTvList(pageuuid: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getProgram().getTvFigureList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    @JvmStatic
    fun getTvHistoryList(pageuuid: String?, callback: CmsResultCallback?): Executor {
        val call = Request.getProgram().getHistoryList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid)
        val executor = Executor(call, callback)
        return executor.execute()
    }

    suspend fun getReservationSuspend(type: String?): ReservationDataBean {
        // Reservation result for type, using the Libs app key and channel.
        return Request.getReservation().getReservationResult(Libs.get().getAppKey(), Libs.get().getChannelId(), type)
    }

    @JvmStatic
    suspend fun searchTab(map: Map<String, String>): SearchTab {
        // Search tabs from a free-form parameter map.
        return Request.getNewSearch().searchTab(Libs.get().getAppKey(), Libs.get().getChannelId(), map)
    }

    @JvmStatic
    suspend fun searchRecommend(url: String): SearchRecommend {
        // Calls the full URL given by the caller for search recommendations.
        return Request.getNewSearch().searchRecommend(url)
    }

    @JvmStatic
    suspend fun search2Async(map: Map<String, String>?): ModelResult<List<SubContent>> {
        // Same uuidFlag rule as search2: only a flag of 1 sends the stored UUID.
        val flag = StorageManager.getConfig().getInt("uuidFlag", 0)
        val uuid = if (flag == 1) StorageManager.getConfig().getString(
                Constant.UUID_KEY,
                ""
        ) else ""
        return Request.getNewSearch().searchAsync(
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                uuid, map)
    }

    /**
     * Expression-bodied form of search that reads every filter from a SearchCondition. A null
     * condition sends all filters as null while app key and channel are still sent.
     */
    @JvmStatic
    fun searchWithCondition(
        condition: SearchCondition?,
        callback: CmsResultCallback?
    ) = Executor(
            Request.getSearch()
                    .search(
                            CmsLibary.getAppKey(),
                            CmsLibary.getChannelId(),
                            condition?.firstCategoryId,
                            condition?.categoryId,
                            condition?.contentType,
                            condition?.videoType,
                            condition?.videoClass,
                            condition?.area,
                            condition?.year,
                            condition?.keyword,
                            condition?.page,
                            condition?.rows,
                            condition?.keywordType,
                            condition?.orderby,
                            condition?.isLight),
            callback
    ).execute()

    /**
     * Returns the Observable itself instead of an Executor, so the caller subscribes and handles
     * success and failure without a CmsResultCallback. The uuidFlag rule of search2 applies to the
     * uuid argument.
     */
    fun getCleverKeyBoard(gdNum: String): Observable<ResponseBody> {
        val flag = StorageManager.getConfig().getInt("uuidFlag", 0)
        val uuid = if (flag == 1) StorageManager.getConfig().getString(Constant.UUID_KEY,
                        "") else ""
        return Request.getNewSearch().getCleverData(
                CmsLibary.getAppKey(),
                CmsLibary.getChannelId(),
                uuid, gdNum)
    }

    suspend fun getDoubleColumnData(url: String): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>> {
        // Fetches the caller's full URL and returns mutable double-column items.
        // getMultiFeedColumnData below accepts a nullable url but returns the same type.
        return Request.getPage().getDoubleColumnData(url)
    }

    suspend fun getMultiFeedColumnData(url: String?): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>> {
        return Request.getPage().getMultiFeedColumnData(url)
    }
}
