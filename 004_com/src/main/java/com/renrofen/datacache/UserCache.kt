/*
 * Stores the signed-in user's session and entitlement state in the named store "User": tokens and
 * expiry, user id and info, membership flags, product ids and device values. saveToken and
 * clearToken are the main transitions: saving writes the token set and updates tracking
 * properties, while clearing removes session keys and XM credentials, logs out the extension user
 * and clears tracking properties. Login checks such as isLoggedIn and isXmLoggedIn depend only on
 * whether those keys hold non-empty text. Every accessor fetches the store from the provider on
 * each call rather than holding it.
 */
package com.renrofen.datacache

import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.NamedPreferences
import com.renrofen.n1.storage.StorageManager
import com.renrofen.n1.storage.StorageProvider
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.libs.Libs
import com.renrofen.quitcktrack.QuickTrackingHelper

/**
 * File-level name of the user store, passed to NamedPreferences and used by most accessors.
 */
private const val cacheName = "User"

class UserCache(private val dataLocal: StorageProvider, private val callback: StorageManager.StorageCallback?) : NamedPreferences(cacheName,
    dataLocal) {

    /**
     * Has the same value as cacheName, so both resolve to one store instance through
     * getNamedStore; keys written via storeName are read back via cacheName.
     */
    private val storeName = "User"

    /**
     * Blanks the token rather than removing it, which already makes isLoggedIn false, then
     * notifies the optional callback.
     */
    override fun beforeClear() {
        dataLocal.getNamedStore(cacheName).put("token", "")
        callback?.onStorageChanged()
    }

    /**
     * The same "source_name" key that saveToken writes and clearToken removes.
     */
    fun setSourceName(registerSource: String) {
        dataLocal.getNamedStore(storeName).put("source_name", registerSource)
    }

    fun getRegistrationSource(): String {
        return dataLocal.getNamedStore(storeName).getString("source_name", "")
    }

    /**
     * A null id is ignored, leaving any previously stored id in place.
     */
    fun setUserId(userId: String?) {
        userId?.let {
            dataLocal.getNamedStore(cacheName).put("userId", userId)
        }
    }

    fun getUserId(): String {
        return dataLocal.getNamedStore(cacheName).getString("userId", "")
    }

    fun setUserInfo(userInfo: String?) {
        dataLocal.getNamedStore(cacheName).put("userInfo", userInfo ?: "")
    }

    fun getUserInfo(): String {
        return dataLocal.getNamedStore(cacheName).getString("userInfo", "")
    }

    /**
     * Whether the logged-in account has a mobile number bound, read from the stored user info
     * (UserInfoK JSON). Without stored info it counts as not bound.
     */
    fun isAccountBound(): Boolean {
        val info = getUserInfo()
        if (info.isEmpty()) {
            return false
        }
        // Malformed JSON counts as not bound. The "null" comparison also rejects a mobile field
        // such as {"mobile":null}, which optString yields as the text null, while {"mobile":"x"}
        // counts as bound.
        return try {
            val mobile = org.json.JSONObject(info).optString("mobile")
            mobile.isNotEmpty() && mobile != "null"
        } catch (e: org.json.JSONException) {
            false
        }
    }

    /**
     * Shorthand for setPaid(true).
     */
    fun setPaid() {
        dataLocal.getNamedStore(cacheName).putBoolean("isPay", true)
    }

    fun setPaid(isPay: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("isPay", isPay)
    }

    fun isPaid(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("isPay", false)
    }

    fun isTencentLoggedIn(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("tencentLoginStatus", false)
    }

    fun setTencentLoginStatus(isLogin: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("tencentLoginStatus", isLogin)
    }

    /** The login, sensor-login and Tencent user-name values a logout resets (UserHandleImpl). */
    fun setLogin(isLogin: Boolean) = dataLocal.getNamedStore(cacheName).putBoolean("login", isLogin)

    fun setSensorLogin(isLogin: Boolean) = dataLocal.getNamedStore(cacheName).putBoolean("sensorLogin", isLogin)

    fun setTencentUserName(name: String) = dataLocal.getNamedStore(cacheName).put("tencentUserName", name)

    /**
     * 设置腾讯vip状态
     */
    fun setTcVip(value: Boolean) {
        // Read by isVip together with isPay.
        dataLocal.getNamedStore(cacheName).putBoolean("TcVip", value)
    }

    /**
     * 获取腾讯VIP状态
     */
    fun isTcVip(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("TcVip", false)
    }


    /**
     * 设置新腾讯vip状态
     */
    fun setNewTvVip(value: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("NewTvVip", value)
    }

    /**
     * 获取新腾讯vip状态
     */
    fun isNewTvVip(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("NewTvVip", false)
    }

    /**
     * A null key is a no-op; any key lands in the same user store as the fixed flags, so a key
     * such as "TcVip" would overwrite that flag.
     */
    fun setBooleanByKey(key: String?, value: Boolean) {
        key?.let {
            dataLocal.getNamedStore(cacheName).putBoolean(it, value)
        }
    }

    /**
     * Returns false for a null key or a key never written.
     */
    fun isBooleanByKey(key: String?): Boolean {
        return key?.let {
            dataLocal.getNamedStore(cacheName).getBoolean(it, false)
        } ?: false
    }

    /**
     * 设置支付是否直播会员开关
     */
    fun setLiveVip(value: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("liveVip", value)
    }

    /**
     * 获取支付直播会员开关   状态
     */
    fun isLiveVip(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("liveVip", false)
    }

    /**
     * 保存直播的商品id
     */
    fun setLiveProductId(productId: String) {
        dataLocal.getNamedStore(cacheName).put("liveProductId", productId)
    }

    fun getLiveProductId(): String {
        return dataLocal.getNamedStore(cacheName).getString("liveProductId", "")
    }

    /**
     * 设置Ysp vip狀態
     * @param vip
     */
    fun setYspVip(vip: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("YspVip", vip)
    }

    fun isYspVip(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("YspVip", false)
    }

    /**
     * The id of the product (package) the user bought for ad-free playback; "" when none is stored.
     */
    fun getMyProductId(): String {
        return dataLocal.getNamedStore(cacheName).getString("myProductId", "")
    }

    /**
     * Whether the user's own product (getMyProductId) is held: its per-product flag, as stored
     * with setBooleanByKey; false without a product.
     */
    fun isProductVip(): Boolean {
        // Example: with myProductId "p1" this reads the boolean stored under key "p1"; an empty id
        // becomes null, which isBooleanByKey turns into false.
        return isBooleanByKey(getMyProductId().ifEmpty { null })
    }

    fun setSmallVip(vip: Boolean) = dataLocal.getNamedStore(cacheName).putBoolean("SmallVip", vip)

    fun setVipName(name: String) = dataLocal.getNamedStore(cacheName).put("vipName", name)

    /**
     * Writes the refresh token, issue time, expiry and access token to the user store; user id and
     * source name are written only when present, so a token without them keeps the earlier values.
     */
    fun saveToken(ownerToken: TencentAccessInfo.OwnerToken) {
        dataLocal.getNamedStore(storeName).put("refreshtoken", ownerToken.refresh_token)
        if (ownerToken.user_id != 0L) {
            dataLocal.getNamedStore(storeName).put("userId", "${ownerToken.user_id}")
        }
        dataLocal.getNamedStore(storeName).put("iat", ownerToken.create_time)
        // Expiry is create_time plus expires_in times 1000; for example, create_time 1000000 and
        // expires_in 7200 give exp 8200000, which getExpireTime returns.
        dataLocal.getNamedStore(storeName)
            .put("exp", ownerToken.create_time + ownerToken.expires_in * 1000.toLong() * 1)
        dataLocal.getNamedStore(storeName).put("token", ownerToken.access_token)

        val registerSourde: String? = ownerToken.sourceName
        if (!registerSourde.isNullOrBlank()) {
            dataLocal.getNamedStore(storeName).put("source_name", registerSourde)
        }
        val context = Libs.get().context
        QuickTrackingHelper.updateGlobalProperties(context)
        TvLogHelper.info("UserData", "saveToken, register_source = ${ownerToken.sourceName}, userId = ${ownerToken.user_id}")
    }


    /**
     * Removes only token, userId, isPay and source_name plus the XM pair; refresh token, expiry,
     * user info and membership flags stay stored. Afterwards getToken returns "", so isLoggedIn is
     * false.
     */
    fun clearToken() {
        dataLocal.getNamedStore(cacheName).remove("token")
        dataLocal.getNamedStore(cacheName).remove("userId")
        dataLocal.getNamedStore(cacheName).remove("isPay")
        dataLocal.getNamedStore(cacheName).remove("source_name")
        clearXmToken()
        ExtensionUser.logout()
        val context = Libs.get().context
        QuickTrackingHelper.clearGlobalProperties(context)
        TvLogHelper.info("UserData", "clearToken called");
    }

    fun isVip(): Boolean {
        return isTcVip() || isPaid()
    }

    /**
     * The product memberships isVip leaves out: NewTvVip, YspVip or liveVip.
     */
    fun hasVipProduct(): Boolean {
        return isNewTvVip() || isYspVip() || isLiveVip()
    }


    /**
     * Reads "" when the key is missing or blanked by beforeClear, which is what isLoggedIn tests.
     */
    fun getToken(): String {
        return dataLocal.getNamedStore(cacheName).getString("token", "")
    }

    /** The user-centre callers' name for getToken. */
    fun getUserToken(): String = getToken()
    /** Whether a user is signed in: a user token is stored. */
    fun isLoggedIn(): Boolean = getToken().isNotEmpty()

    fun getRefreshToken(): String {
        return dataLocal.getNamedStore(cacheName).getString("refreshtoken", "")
    }

    /**
     * Returns 0 when no token was saved; otherwise it is the exp computed in saveToken.
     */
    fun getExpireTime(): Long {
        return dataLocal.getNamedStore(cacheName).getLong("exp", 0)
    }

    /**
     * Writes both XM values; isXmLoggedIn needs both to be non-empty.
     */
    fun saveXmInfo(xmInfo: TencentAccessInfo.XMInfo) {
        dataLocal.getNamedStore(cacheName).put("xmUid", xmInfo.xm_uid)
        dataLocal.getNamedStore(cacheName).put("xmToken", xmInfo.xm_token)
    }

    fun getXmUid(): String {
        return dataLocal.getNamedStore(cacheName).getString("xmUid", "")
    }

    fun getXmToken(): String {
        return dataLocal.getNamedStore(cacheName).getString("xmToken", "")
    }

    /**
     * Also called by clearToken, so a user logout drops the XM login too.
     */
    fun clearXmToken() {
        dataLocal.getNamedStore(cacheName).remove("xmUid")
        dataLocal.getNamedStore(cacheName).remove("xmToken")
    }


    /**
     * Example: uid "u" with token "" gives false.
     */
    fun isXmLoggedIn(): Boolean {
        return getXmUid().isNotEmpty() && getXmToken().isNotEmpty()
    }

    fun getShowCouponId(): String {
        return dataLocal.getNamedStore(cacheName).getString("showCouponId", "")
    }

    fun setShowCouponId(couponId: String) {
        return dataLocal.getNamedStore(cacheName).put("showCouponId", couponId)
    }

    /**
     * Defaults to false, so an unset store reads as not yet synced.
     */
    fun isSyncToDatabase(): Boolean {
        return dataLocal.getNamedStore(cacheName)
            .getBoolean("isSyncToDatabase", false)
    }

    fun setSyncToDatabase(sync: Boolean) {
        return dataLocal.getNamedStore(cacheName)
            .putBoolean("isSyncToDatabase", sync)
    }

    /**
     * 设置盒子机身码
     */
    fun setDeviceKey(key: String) {
        return dataLocal.getNamedStore(cacheName)
            .put("deviceKey", key)
    }

    fun getDeviceKey(): String {
        return dataLocal.getNamedStore(cacheName)
            .getString("deviceKey", "")
    }

    /**
     * The value kept under "remoteValue" in the user store; empty when none was stored.
     */
    fun readValue(): String {
        return dataLocal.getNamedStore(cacheName)
            .getString("remoteValue", "")
    }

}
