/*
 * Context extensions reach the SensorDataSdk target bound to a context to read values, add public
 * values and keep one PageProperty in the target's dataStore. saveProperty fills that
 * PageProperty's login fields from a content bean. Page ids are mapped to display names, and keys
 * are given a "getter:" prefix.
 */
@file:JvmName("SensorExtKt")

package com.renrofen.sensor

import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.TencentContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.user.UserService
import com.renrofen.user.log.TagLogger
import java.util.Locale

private val log = TagLogger.create("SensorKTX")

fun Context.findValue(key: String): Any? {
    return SensorDataSdk.getSensorTarget(this)?.findValue(key)
}

fun Context.findValueForKey(key: String): Any? {
    return SensorDataSdk.getSensorTarget(this)?.findValue(key)
}

/**
 * 将页面ID转换为中文名称
 */
fun getPageDisplayName(pageId:String?):String?{
    // Full and half login pages are named by the saved account count: zero gives the no-memory
    // name, 3 gives the memory name followed by "|3".
    return if (TextUtils.equals(pageId,"loginPage")){
        "登录引导页"
    }else if (TextUtils.equals(pageId,"fullLoginPage") || TextUtils.equals(pageId,"halfLoginPage")){
        val points = UserService.getInstance().getSavedAccountCount()
        if (points == 0){
            "无账号记忆登录页"
        } else {
            String.format(Locale.getDefault(),"有账号记忆登录页|%d",points)
        }
    } else if (TextUtils.equals(pageId,"userInfoPage")){
        "账号管理页"
    } else {
        null
    }
}

/**
 * Creates the PageProperty on first call and stores it, so later calls for the same target get the
 * same object; gives null without a target or dataStore, or when the stored value is not a
 * PageProperty.
 */
private fun getOrCreateProperty(context: Context): PageProperty? {
    var result: Any? = null
    SensorDataSdk.getSensorTarget(context)
            ?.dataStore?.let {
                result = it["property"]
                if (result == null) {
                    result = PageProperty()
                    it["property"] = result!!
                }
            }
    return result as? PageProperty
}


/**
 * 获取页面PageProperty
 */
fun Context.getPropertyStore(): PageProperty? {
    return getOrCreateProperty(this)
}


/**
 * 对PageProperty执行操作
 */
inline fun Context.withProperty(block: (property: PageProperty) -> Unit) {
    getPropertyStore()?.let { block.invoke(it) }
}

/**
 * 添加公共属性
 */
fun Context.putPubValue(key: String, value: Any) {
    SensorDataSdk.getSensorTarget(this)?.setPubValue(SensorDataSdk.PubData(key, value))
}

/**
 * 暂时保存登录页面所需的信息
 */
fun Context.saveProperty(data: Any?) {
    try {
        // Both content branches set the same login type and page name and use the content id as
        // both contentId and seriesId; other types, null included, are only logged.
        when (data) {
            is TencentContent -> {
                getPropertyStore()?.let {
                    it.loginInfo.loginType = "halfLoginPage"
                    it.loginInfo.pageName = "详情页-登录"
                    it.loginInfo.contentId = data.seriessubId
                    it.loginInfo.contentTitle = data.title
                    it.title = data.title
                    it.seriesId = data.seriessubId
                }
            }
            is Content -> {
                getPropertyStore()?.let {
                    it.loginInfo.loginType = "halfLoginPage"
                    it.loginInfo.pageName = "详情页-登录"
                    it.loginInfo.contentId = data.contentID
                    it.loginInfo.contentTitle = data.title
                    it.title = data.title
                    it.seriesId = data.contentID
                }
            }
            else -> {
                log.error("saveProperty: data type(${data?.javaClass?.name}) is not supported")
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun toGetterKey(key: String): String {
    return "getter:$key"
}

/**
 * This and the top-level toGetterKey would both compile to a static toGetterKey(String) in
 * SensorExtKt, so this one gets another JVM name.
 */
@JvmName("toGetterKeyOf")
fun String.toGetterKey(): String = toGetterKey(this)
