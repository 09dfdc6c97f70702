package com.renrofen.aitv2.globel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV

/**
 * The AI TV's shared settings: the stored key-value file (the chosen province under
 * "province_name") and the province the local channel shows, observed by the panel, the player's
 * menu and the tracks.
 */
object GlobalConfig {

    /** The provinces the location page offers, "全国" first. */
    val provinceNames = listOf(
        "全国", "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
        "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
        "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"
    )

    val mmkv: MMKV
        get() = MMKV.defaultMMKV()
    val defaultMMKV: MMKV
        get() = mmkv

    @JvmName("mmkvOf")
    fun getMmkv(): MMKV = mmkv

    /** The province of the local channel: set from the IP look-up or the location page. */
    val provinceLiveData = MutableLiveData<String>()
    val provinceName get() = provinceLiveData
    val currentLocationLiveData get() = provinceLiveData
    val localMediaLiveData get() = provinceLiveData

    fun locationLiveData() = provinceLiveData
    fun localTopicName() = provinceLiveData
    fun localTextLiveData() = provinceLiveData
    fun getLocalTitle() = provinceLiveData

    private val userIdLiveData = MutableLiveData<String>()

    fun userId() = userIdLiveData

    fun toUid(userId: String): String = userId

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showErrorToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
