/*
 * Tracks one player's playback time in whole seconds and builds the key-value payload sent with
 * each tracking event. playTure opens a timing window, and pause, playContinue, seek,
 * playHeartbeat and stop each call saveDuration, which adds the elapsed seconds to the ad total or
 * to the non-ad totals, depending on the flag set by start. The payload lives in dataJson, which
 * is null until save or clear creates it, so putValue before either has no effect. trackEvent
 * merges the caller's extras and then the values kept by keep into dataJson, and passes the result
 * to the ISensorTarget.
 */
package com.renrofen.lib.sensor

import android.text.TextUtils
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class PlayerStruct(private val dataItem: ISensorTarget, private val clzName: String?) :
    IPlayerStruct {
    // 行为事件
    private var lastEvent: String? = null
    // 已播放文件的时长
    private var duration = 0L
    // 广告播放时间
    private var adDration = 0L
    // 是否 seekToInPause
    private var seekToInPause = false
    // 恢复播放的时间点 play == > pause == > playContinue
    private var playContinueTime = 0L
    // 时间戳
    private var timeStamp = 0L
    // 状态
    private var isPause = false
    /**
     * Set by playTure and cleared only by a stop in saveDuration; while false, the non-ad branch
     * of saveDuration records nothing and moves no reference point.
     */
    private var isPrepared = false
    /**
     * Guards playTure so that repeated calls in one session do not reset the counters; stop and
     * start clear it.
     */
    private var isPlayTure = false
    // 单次心跳间隔时间内的播放时间
    private var heartbeatLengths = 0L
    //每次心跳的播放时间
    private var heartbeatPlayLengths = 0L
    // 播放的视频是否为广告
    private var mPlayIsAd = false
    // 时间戳
    private var heartbeatTime = 0L
    // 欲保存的 K-V 对象
    private var dataJson: JSONObject? = null
    // 常驻数据
    private var mKeepJson: JSONObject? = null

    /**
     * When Configuration marks the key as watched, it logs a stack trace showing which caller is
     * writing that key and with what value.
     */
    private fun checkIsWatchKey(key: String, value: Any?) {
        val config = Configuration.get()
        if (config?.isWatchKey(key) == true) {
            val stackTraceString =
                Log.getStackTraceString(Throwable("[SensorWatch:Key] update $key to $value stack ->"))
            printLog(stackTraceString)
        }
    }

    override fun trackEvent(event: String) {
        this.trackEvent(event, null)
    }

    @Throws(JSONException::class)
    override fun getValues(params: Array<String>): JSONObject {
        // Every requested key appears in the result; a key absent from dataJson, or a null
        // dataJson, yields "".
        val data = JSONObject()
        params.forEach {
            if (dataJson?.has(it) == true) {
                data.put(it, dataJson?.get(it) ?: "")
            } else {
                data.put(it, "")
            }
        }
        return data
    }

    @Throws(JSONException::class)
    override fun getValuesWithoutEmpty(params: Array<String>): JSONObject {
        val data = JSONObject()
        // Unlike getValues, keys absent from dataJson are left out rather than filled with "".
        params.forEach {
            if (dataJson?.has(it) == true) {
                val value = dataJson?.get(it)
                if (value != null)
                    data.put(it, value)
            }
        }
        return data
    }

    private fun printLog(msg: String) {
        SensorLog.d("SensorDataLib-PlayerObj-$clzName", msg)
    }

    override fun trackEvent(event: String, jsonObject: JSONObject?) {
        // The previous event is kept so that seekTo can tell whether it came straight after a
        // pause.
        val previousEvent = lastEvent
        lastEvent = event
        when (event) {
            "playTure" -> {
            }
            "playContinue" -> {
                playContinueTime = System.currentTimeMillis() / 1000
            }
            "pause" -> {
            }
            "playHeartbeat" -> heartbeatTime = System.currentTimeMillis() / 1000
            "stop" -> {
                // Resetting to "" after a stop means a later seekTo is not treated as a seek
                // during pause.
                lastEvent = ""
            }
            "play" -> {
            }
            "seekTo" -> {

                seekToInPause = false
                // A seekTo right after a pause sets seekToInPause and records the resume time; any
                // other predecessor leaves seekToInPause false.
                if (previousEvent == "pause") {
                    playContinueTime = System.currentTimeMillis() / 1000
                    seekToInPause = true
                }
            }
            else -> {
            }
        }
        // The extras are written into dataJson and stay there for later events until the next save
        // or clear.
        jsonObject?.keys()?.forEach {
            dataJson?.put(it, jsonObject.get(it))
        }

        // Kept values are merged last, so on a shared key they override the extras passed to this
        // call.
        mKeepJson?.keys()?.forEach {
            dataJson?.put(it, mKeepJson?.get(it))
        }

        // If neither save nor clear has run, dataJson is still null here and the target receives
        // null.
        dataItem.trackEvent(event, dataJson)
    }

    override fun playTure() {
        // A second playTure in the same session only clears the pause and marks the player
        // prepared, leaving the counters and timestamps as they are.
        if (!isPlayTure) {
            //标识开始播放
            isPlayTure = true
            duration = 0L
            heartbeatPlayLengths = 0L
            timeStamp = System.currentTimeMillis() / 1000
            heartbeatTime = timeStamp
            heartbeatLengths = 0L
        }
        isPause = false
        isPrepared = true
        printLog("playTure() time=" + timeStamp)
    }

    override fun pause() {
        // 保存前一次的时间
        saveDuration("pause()")
        isPause = true
    }

    override fun playContinue() {
        // saveDuration adds nothing for playContinue; it only moves both reference points to now,
        // so the paused gap is never counted.
        isPause = false
        //保存前一次的duration，避免丢失
        saveDuration("playContinue()")

    }

    override fun stop() {
        //标识结束播放
        isPlayTure = false
        saveDuration("stop()")
    }

    override fun playHeartbeat() {
        // 记录heartbeatTime 的播放时间
        saveDuration("playHeartbeat()")
    }

    override fun seek() {
        //避免丢失pause时候的duration
        saveDuration("seek()")
        // Clearing the pause after saving means time counts again from the seek onward, even if
        // playback was paused before.
        isPause = false
    }

    override fun buffer() {

    }


    /**
     * Resets only the non-ad counters and session flags; adDration and timeStamp are left as they
     * are, so getPlayLengthWithAd keeps adding ad time across starts.
     */
    override fun start(isAd: Boolean) {
        isPlayTure = false
        isPause = false
        mPlayIsAd = isAd
        duration = 0L
        heartbeatLengths = 0L
        heartbeatPlayLengths = 0L
    }

    /**
     * Example: playTure at 100, then playHeartbeat at 130 gives duration 30 and
     * heartbeatPlayLengths 30; pause at 140 gives duration 40, and heartbeatLengths holds 10.
     */
    private fun saveDuration(action: String) {
        val cuTime = System.currentTimeMillis() / 1000
        if (mPlayIsAd) {
            // The ad branch moves only timeStamp, so each call adds the time since the last
            // reference point.
            adDration += cuTime - timeStamp
            timeStamp = cuTime
        } else {
            if (isPrepared) {
                // For playContinue, and for any call while paused, nothing is added; only the
                // reference points move.
                if (!TextUtils.equals(action, "playContinue()")) {
                    if (!isPause) {
                        duration += cuTime - timeStamp
                        heartbeatLengths += cuTime - heartbeatTime
                    }
                }
                // A heartbeat moves the interval's total into heartbeatPlayLengths and starts a
                // new interval from zero.
                if (TextUtils.equals(action, "playHeartbeat()")) {
                    heartbeatPlayLengths = heartbeatLengths
                    heartbeatLengths = 0L
                }
                if (TextUtils.equals(action, "stop()")) {
                    isPause = true
                    isPrepared = false
                }
                timeStamp = cuTime
                heartbeatTime = cuTime
            }
        }
        printLog("saveDuration(action=$action) isAd=$mPlayIsAd heartbeatLengths= $heartbeatLengths cur duration=$duration")
    }

    private fun safePut(json: JSONObject, key: String, value: Any?) {
        json.put(key, value ?: "")
    }

    @Throws(JSONException::class)
    override fun save(params: Array<String>) {
        this.save(params, null)
    }

    @Throws(JSONException::class)
    override fun save(params: Array<String>, `object`: JSONObject?) {
        // Each save replaces dataJson with a new object, dropping the extras merged by earlier
        // trackEvent calls; kept values survive.
        dataJson = JSONObject()
        for (key in params) {
            // A value supplied in the object takes precedence over the target's findValue for that
            // key.
            if (`object` != null && `object`.has(key)) {
                this.putValue(key, `object`.get(key))
            } else {
                this.putValue(key, dataItem.findValue(key))
            }
        }
    }

    override fun putValue(keys: Array<String>) {
        for (key in keys) {
            this.putValue(key, dataItem.findValue(key))
        }
    }

    /**
     * A null value is stored as "" by safePut.
     */
    override fun putValue(key: String, value: Any?) {
        printLog("put value key=$key value=$value")
        checkIsWatchKey(key, value)
        dataJson?.let {
            safePut(it, key, value)
        }
    }

    @Throws(JSONException::class)
    override fun keep(json: JSONObject?) {
        // Kept entries add to earlier ones, and a repeated key overwrites its old value; only
        // clear removes them.
        if (mKeepJson == null) {
            mKeepJson = JSONObject()
        }

        json?.keys()?.forEach {
            mKeepJson?.put(it, json.get(it))
        }
    }

    override fun clear() {
        printLog("clear()")
        // Discards the kept values as well, and leaves an empty dataJson so that later putValue
        // calls take effect.
        dataJson = null
        mKeepJson = null
        dataJson = JSONObject()
    }

    /**
     * Clamps the stored heartbeat length into the range 0 to hearBeatTime and writes the clamped
     * value back; for example, 45 with hearBeatTime 30 returns 30.
     */
    override fun getPlayLengthForHeartbeat(hearBeatTime: Long): Long {
        var length = 0L
        try {
            if (heartbeatPlayLengths > hearBeatTime) {
                heartbeatPlayLengths = hearBeatTime
            }
            if (heartbeatPlayLengths < 0) {
                heartbeatPlayLengths = 0
            }
            SensorLog.e("SensorDataLib", "getPlayLengthForHeartbeat: heartBeatTime = $hearBeatTime, length = $heartbeatPlayLengths")
            length = heartbeatPlayLengths
        } catch (e: Exception) {
            SensorLog.e("SensorDataLib","getPlayLengthForHeartbeat: " + e.message)
        }
        return length
    }


    // 获得包括广告在内的整个视频时长
    override fun getPlayLengthWithAd(): Long {
        // Non-ad time since the last start plus all ad time recorded so far.
        return adDration + duration
    }

    // 获得除去广告后的整个视频时长
    override fun getPlayLengthWithoutAd(): Long {
        return duration
    }
}
