/*
 * Keeps a local disk cache of hot ad media files in step with a server list and answers URL
 * lookups from it. enablePreloadHotAd stores the request parameters, indexes files already in the
 * save folder and starts two endless coroutine loops. One loop fetches the server list into
 * mHotServerAdMsg and prunes local entries not on it; the other downloads one missing file at a
 * time into mHotLocalAdMsg. Both maps are keyed by NewtvEncryption.getAdInitSignJ of the media
 * URL, which is how getLocalAd, the prune and the download step match entries. The maps are
 * ConcurrentHashMaps because the two loops and callers of getLocalAd use them from different
 * threads.
 */
package com.renrofen.ad

import android.annotation.SuppressLint
import android.content.Context
import com.renrofen.ad.bean.HotAd
import com.renrofen.ad.bean.InitBean
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("StaticFieldLeak")
object AdManager {

    private var TAG = AdManager::class.java.simpleName

    private var isAdManagerEnable = false

    private var mDeviceId: String = ""
    private var mAppkey: String = ""
    private var mChanelcode: String = ""
    private var mMac: String = ""
    private var mUrl: String = "https://pb.api.adserver.example/"
    private var mLocalSavePath: String = ""
    /**
     * Cache budget in bytes: 20 * 1024 * 1024 = 20,971,520. downloadAd checks it before starting a
     * download, so the file that crosses the limit is still kept.
     */
    private var mMaxLocalSize : Int = 20 * 1024 * 1024

    /**
     * Latest server list, keyed by getAdInitSignJ(url). It is cleared and refilled on each
     * successful getHotAdMsg, with fileSize 0 and an empty path because nothing is on disk yet.
     */
    private var mHotServerAdMsg: ConcurrentHashMap<String, HotAd> = ConcurrentHashMap<String, HotAd>()
    /**
     * Files on disk, under the same key as the server map. buildLocalAdMsg fills it at start, the
     * download callback adds to it and removeLocalUselessAd trims it.
     */
    internal var mHotLocalAdMsg: ConcurrentHashMap<String, HotAd> = ConcurrentHashMap<String, HotAd>()

    /**
     * Loop flags, set true when each loop is launched; setting one false ends that loop at its
     * next check.
     */
    internal var isLocalHotAdFetchThreadStart: Boolean = false
    internal var isLocalHotAdDownloadThreadStart: Boolean = false

    private var mContext: Context? = null

    private var mKey: String? = null

    /**
     * IO dispatcher with a SupervisorJob, so a failing child does not cancel the scope. Only the
     * fetch loop runs here; the download loop runs on GlobalScope.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Rebuilds local entries from file names of the form ad_<key>.<type> written by downloadAd.
     * Size and absolute path come from the file itself; url and file MD5 stay empty.
     */
    private fun buildLocalAdMsg(dirPath: String){
        ADLog.i("buildLocalAdMsg dirPath: $dirPath")
        var localAdFile = File(dirPath)
        if(localAdFile.isDirectory){
            var files = localAdFile.listFiles()
            if(files != null && files.isNotEmpty()){
                files = File(dirPath).listFiles()!!
                for(file in files){
                    val fileName = file.name
                    // substring(3, last '.') drops the "ad_" prefix, so ad_abc.mp4 gives key abc
                    // and type mp4.
                    val urlMD5 = fileName.substring(3,fileName.lastIndexOf('.'))
                    val type = fileName.substring(fileName.lastIndexOf('.') + 1)
                    val fileSize = file.length()
                    val filePath = file.absolutePath

                    val hotAd = HotAd("", urlMD5, "", fileSize, type, filePath)
                    mHotLocalAdMsg.put(urlMD5, hotAd)
                }
            }
        }

        ADLog.i("buildLocalAdMsg  mHotLocalAdMsg: $mHotLocalAdMsg")
    }

    /**
     * 下载广告资源到本地
     */
    internal fun downloadAd() {

        // Picks at most one server entry not yet cached, checks the cache budget, then starts an
        // asynchronous download. It returns before the file arrives, and the map entry only
        // appears in the callback.
        ADLog.d("into downloadAd, mHotLocalAdMsg: $mHotLocalAdMsg")
        var adNeedtodownload : HotAd? = null

        //找出要下载的的文件
        var candidates = 0
        // Reservoir sampling keeps a uniform pick without collecting the candidates: the n-th
        // missing entry replaces the current pick with chance 1/n. With three missing entries, the
        // third wins 1/3 of the time and the first ends with 1/2 × 2/3 = 1/3.
        for((k,v) in mHotServerAdMsg){
            if(!mHotLocalAdMsg.containsKey(k)){
                candidates++
                if(Random.nextInt(candidates) == 0) adNeedtodownload = v
            }
        }

        ADLog.i("adNeedtodownload: $adNeedtodownload")
        // Nothing is missing, or the server list is empty or not fetched yet.
        if(adNeedtodownload == null) return

        val ad = adNeedtodownload

        var totalLocalSize = 0L
        for((k,v) in mHotLocalAdMsg){
            totalLocalSize+= v.fileSize
        }

        ADLog.d("totalLocalSize: $totalLocalSize")
        // The total comes from the local map's recorded sizes, not from a folder scan.
        if(totalLocalSize >= mMaxLocalSize){
            ADLog.i("do not download ad, because the cache limit (${totalLocalSize}B) has been reached ")
            return
        }

        // The final name uses the ad_<key>.<type> pattern that buildLocalAdMsg parses back after a
        // restart.
        val fileRealName = File("$mLocalSavePath/ad_${ad.urlMD5}.${ad.type}")
        try {
            val call = AdRequest.adRetro.downloadFileWithUrlSync(ad.url)
            // Downloads go to a temp name per type and are only renamed after the MD5 check below.
            val fileTemp = File("${mLocalSavePath}/ad_temp.${ad.type}")
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    ADLog.d("download ad failed, t: ${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        val totalSize = response.body()?.contentLength()
                        ADLog.i("need to download total size: $totalSize")
                        // A missing body returns here without creating the temp file.
                        val inputStream: InputStream = response.body()?.byteStream() ?: return
                        inputStream.use {
                            FileOutputStream(fileTemp).use { fo ->
                                val b = ByteArray(1024)
                                var len = 0
                                // read returns -1 at end of stream; each chunk of up to 1024 bytes
                                // is written as it is read.
                                while (inputStream.read(b).also { len = it } != -1) {
                                    fo.write(b, 0, len)
                                    fo.flush()
                                }

                                fo.flush()
                            }
                        }

                        ADLog.d("download ad success")

                        ADLog.d("EncryptUtils.getFileMD5(file.absolutePath):" + EncryptUtils.getFileMD5(fileTemp.absolutePath))

                        // Case-sensitive match against the md5 from the server list. On a match
                        // the entry gets the real size and path, so it counts toward the budget
                        // and is no longer a download candidate.
                        if (EncryptUtils.getFileMD5(fileTemp.absolutePath).equals(ad.fileMD5, ignoreCase = false)) {
                            fileTemp.renameTo(fileRealName)
                            ad.fileSize = fileRealName.length()
                            ad.path = fileRealName.absolutePath

                            // getAdInitSignJ(ad.url) is the same value getHotAdMsg stored as
                            // urlMD5, so the entry lands under the server map's key.
                            mHotLocalAdMsg.put(NewtvEncryption.getAdInitSignJ(ad.url), ad)
                        } else {
                            // On a mismatch the ad stays missing, so a later pass may pick it
                            // again.
                            if(fileTemp.exists()){
                                ADLog.d("fileTemp:${fileTemp} is not intact，delete！")
                                fileTemp.delete()
                            }
                        }

                        ADLog.i("download ad success, mHotLocalAdMsg refresh to: ${mHotLocalAdMsg.toString()}")
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        if(fileTemp.exists()){
                            ADLog.d("fileTemp:${fileTemp} is not intact，delete！")
                            fileTemp.delete()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        if(fileTemp.exists()){
                            ADLog.d("fileTemp:${fileTemp} is not intact，delete！")
                            fileTemp.delete()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            var errorLog = "download ad failed, e: ${e.message}"
        }
    }

    /**
     * 获取热点广告信息
     */
    internal fun getHotAdMsg(): Int {
        // The request runs synchronously, so it blocks the calling thread; the fetch loop calls it
        // on the IO dispatcher. Time is in whole seconds, and the sign is getAdInitSignJ of
        // "deviceId+seconds", e.g. device d1 at 1000 s signs "d1+1000".
        val requestTime = System.currentTimeMillis() / 1000

        val signTemp: String = mDeviceId + "+" + requestTime
        val sign: String = NewtvEncryption.getAdInitSignJ(signTemp)

        var initBean: InitBean?
        try {
            initBean = AdRequest.adRetro.getHotMsg(
                mUrl, mDeviceId, mAppkey, mChanelcode, mMac, requestTime, sign, "hotmaterial"
            ).execute().body()

        } catch (e: Exception) {
            e.printStackTrace()
            // -5 on a request or parse failure, or when no hot_materials list came back; 0 when
            // the server map was refreshed.
            return -5

        }

        ADLog.d("getHotAdMsg: $initBean")
        if (null != initBean) {
            val hotMaterials = initBean.hot_materials
            if (hotMaterials != null) {

                // The map is replaced wholesale, so URLs the server dropped disappear here and
                // removeLocalUselessAd then deletes their files.
                mHotServerAdMsg.clear()

                var hotAd: HotAd

                for (hotMaterial in hotMaterials) {
                    // Type is the text after the last '.', e.g. .../clip.mp4 gives mp4; with no
                    // '.', lastIndexOf is -1 and the whole URL is taken.
                    val type = hotMaterial.url.substring(hotMaterial.url.lastIndexOf('.') + 1)
                    val urlMD5 = NewtvEncryption.getAdInitSignJ(hotMaterial.url)
                    hotAd = HotAd(hotMaterial.url, urlMD5, hotMaterial.md5, 0, type, "")
                    mHotServerAdMsg.put(urlMD5, hotAd)
                }
                ADLog.i("HotServerAdMsg: ${mHotServerAdMsg}")
                return 0
            }

        }
        return -5

    }

    /**
     * Deletes cached files whose key is absent from the latest server list and drops their
     * entries; ConcurrentHashMap allows removal while iterating. It is only called after a
     * successful fetch, so a failed request never empties the cache.
     */
    internal fun removeLocalUselessAd(){
        for((k, v) in mHotLocalAdMsg){
            if(!mHotServerAdMsg.containsKey(k)){
                mHotLocalAdMsg.remove(k)

                if(File(v.path).exists()){
                    File(v.path).delete()
                }

            }
        }

        ADLog.i("removeLocalUselessAd, mHotLocalAdMsg refresh to: ${mHotLocalAdMsg}")
    }

    /**
     *
     * @param context [Context]
     * @param deviceId [String]
     * @param appkey [String]
     * @param channelcode [String]
     * @param mac [String]
     * @param url [String]
     * @param path [String]
     */
    @SuppressLint("StaticFieldLeak")
    @Synchronized
    fun enablePreloadHotAd(
            context: Context,
            deviceId: String,
            appkey: String,
            channelcode: String,
            mac: String,
            url: String,
            path: String
    ): Int {
        // Parameters are stored on every call, and the loops read these fields on each pass, so a
        // later call changes later requests too. @Synchronized keeps two callers from both
        // starting the loops.
        this.mContext = context
        this.mDeviceId = deviceId
        this.mAppkey = appkey
        this.mChanelcode = channelcode
        this.mMac = mac
        this.mUrl = url
        this.mLocalSavePath = path

        if(File(path).exists()){
            buildLocalAdMsg(mLocalSavePath)
        }else{
            val dir = File(path)
            // mkdir creates only the last folder, so a missing parent returns -2 and no loops
            // start.
            if(!dir.mkdir()){
                ADLog.e("make dir error: ${path}")
                return -2
            }
        }

        // One random offset in [0, 300000) ms, up to five minutes, is waited before every pass of
        // both loops, not only the first.
        var startDelay = Random.nextLong(0,1 * 5 * 60 * 1000)
        ADLog.d("startDelay: ${startDelay}")
        // Only the first successful call starts the loops; later calls update the fields and
        // re-index the folder.
        if (!isAdManagerEnable) {
            if (!isLocalHotAdFetchThreadStart) {
                isLocalHotAdFetchThreadStart = true
                coroutineScope.launch {
                    while(true){
                        try {
                            if(!isLocalHotAdFetchThreadStart)
                                break

                            ADLog.d("LocalHotAdFetchThread")
                            delay(startDelay)

                            //获取服务器hot广告
                            if (getHotAdMsg() == 0) {
                                // Pruning runs only when a fresh list arrived (return 0).
                                removeLocalUselessAd()
                            }

                            // 休息2小时
                            delay(1000 * 60 * 60 * 2 +
                                    Random.nextLong(0,1 * 20 * 60 * 1000))

                        }catch (e:Exception){
                            // Errors are logged and the loop goes on; the next pass starts again
                            // with the startDelay wait.
                            ADLog.e("getHotAdMsg exception：" + e.message)
                            e.printStackTrace()
                        }
                    }
                }
            }

            if(!isLocalHotAdDownloadThreadStart){
                isLocalHotAdDownloadThreadStart = true
                GlobalScope.launch {

                    var oneMin = 1000 * 60L
                    while(true){
                        if(!isLocalHotAdDownloadThreadStart ){
                            break
                        }
                        // Each pass waits startDelay plus 3 s, then 5 min after the attempt. The
                        // first download therefore runs 3 s after the first fetch begins, and a
                        // cycle lasts startDelay + 5 min 3 s.
                        ADLog.d("LocalHotAdDownloadThread")
                        //时间延长3秒
                        delay(startDelay+3000)

                        try {
                            //下载缓存资源到本地
                            downloadAd()
                        } catch (e: Exception) {
                            ADLog.e("downloadAd exception: ${e.message}")
                            e.printStackTrace()
                        }

                        // 休息5分钟
                        delay(oneMin * 5)
                    }
                }
            }

        }

        // This is set even when the loops were already running; the -2 path returns before
        // reaching it.
        isAdManagerEnable = true
        return 0
    }

    /**
     * Returns the cached path for a URL only when an entry exists under its getAdInitSignJ key and
     * the file is still on disk; otherwise it returns null.
     */
    fun getLocalAd(url:String): String?{
        val urlMD5 = NewtvEncryption.getAdInitSignJ(url)
        val path = mHotLocalAdMsg.get(urlMD5)?.path
        return if(!(path != null && File(path).exists())) {
            null
        }else {
            ADLog.i("getLocalAd url:${url},path:${mHotLocalAdMsg.get(urlMD5)?.path}")
            mHotLocalAdMsg.get(urlMD5)?.path
        }
    }

}
