/*
 * Looks up the city and province through a suspend action supplied by the caller, and keeps the
 * result both in memory and in config storage. execute runs the action on the IO dispatcher. Back
 * on the main dispatcher it either caches and persists the four values and reports success, or
 * reports the returned status as an error. Callers pass a CallbackBuilder block to set the success
 * and error lambdas. The getters read from storage only while their in-memory field is null, and
 * the setters change memory only.
 */
package com.renrofen.model

import com.renrofen.cms.bean.CityCode
import com.renrofen.n1.storage.StorageManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CityCodeManager {
    private val supervisorJob = SupervisorJob()
    /**
     * Uses the main dispatcher so callbacks run there. The SupervisorJob keeps one failed request
     * from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    interface CityCodeCallback {
        fun onGetCityCodeSuccess(code: CityCode?)

        fun onGetCityCodeError(
            statusCode: String?,
            message: String?,
            throwable: Throwable? = null
        )
    }

    /**
     * Either lambda may be left unset, in which case that outcome is silently ignored.
     */
    class CallbackBuilder : CityCodeCallback {

        private var onSuccessBlock: ((CityCode?) -> Unit)? = null
        private var onErrorBlock: ((statusCode: String?, message: String?, throwable: Throwable?) -> Unit)? = null

        override fun onGetCityCodeError(statusCode: String?, message: String?, throwable: Throwable?) {
            onErrorBlock?.invoke(statusCode, message, throwable)
        }

        override fun onGetCityCodeSuccess(code: CityCode?) {
            onSuccessBlock?.invoke(code)
        }

        fun setOnError(block: (code: String?, msg: String?, t: Throwable?) -> Unit) {
            onErrorBlock = block
        }

        fun setOnSuccess(block: (CityCode?) -> Unit) {
            onSuccessBlock = block
        }
    }

    @JvmStatic
    fun execute(
        action: suspend CoroutineScope.() -> CityCode,
        block: CallbackBuilder.() -> Unit
    ) {
        val callback = CallbackBuilder().apply(block)
        // Catches anything thrown by the action, the storage writes or the success callback, and
        // reports it with status "2008".
        val h = CoroutineExceptionHandler { _, throwable ->
            callback.onGetCityCodeError("2008", "异常", throwable)
        }

        scope.launch(h) {
            val cityCodeResult =
                withContext(Dispatchers.IO) {
                    action()
                }

            // Only status "1" counts as success. Any other status goes to onGetCityCodeError with
            // the result's message and no throwable.
            if (cityCodeResult.statusCode == "1") {
                val cityCodeResponse = cityCodeResult.response
                setCity(cityCodeResponse.city)
                setCityCode(cityCodeResponse.cityCode)
                setProvince(cityCodeResponse.province)
                setProvinceCode(cityCodeResponse.provinceCode)
                // Values are written back through the getters, so a null field in the response
                // reloads the stored value first. If response.city is null, setCity(null) clears
                // memory, getCity2 rereads the old "city", and that value is stored again
                // unchanged.
                StorageManager.getConfig().put("city", getCity2())
                StorageManager.getConfig().put("cityCode", getCityCode2())
                StorageManager.getConfig().put("province", getProvince2())
                StorageManager.getConfig().put("provinceCode", getProvinceCode2())

                callback.onGetCityCodeSuccess(cityCodeResult)
            } else {
                callback.onGetCityCodeError(cityCodeResult.statusCode, cityCodeResult.message, null)
            }
        }
    }

    /**
     * These turn a null from the getter into an empty string.
     */
    @JvmStatic
    fun getCityCodeOrEmpty() = getCityCode2() ?: ""

    @JvmStatic
    fun getCityOrEmpty() = getCity2() ?: ""

    @JvmStatic
    fun getProvinceCodeOrEmpty() = getProvinceCode2() ?: ""

    @JvmStatic
    fun getProvinceOrEmpty() = getProvince2() ?: ""

    // Callers name the getters without the 2.
    @JvmStatic
    fun getCityCode() = getCityCode2()

    @JvmStatic
    fun getProvinceCode() = getProvinceCode2()


    /**
     * Cache of the stored value. Null means it has not been read yet or was cleared by a setter,
     * and the next getter call then reads "cityCode" with an empty-string default.
     */
    private var cityCode: String? = null
    fun getCityCode2(): String? {
        if (cityCode == null) {
            cityCode = StorageManager.getConfig().getString("cityCode", "")
        }
        return cityCode
    }

    private var city: String? = null
    fun getCity2(): String? {
        if (city == null) {
            city = StorageManager.getConfig().getString("city", "")
        }
        return city
    }

    private var provinceCode: String? = null
    fun getProvinceCode2(): String? {
        if (provinceCode == null) {
            provinceCode = StorageManager.getConfig().getString("provinceCode", "")
        }
        return provinceCode
    }

    private var province: String? = null
    fun getProvince2(): String? {
        if (province == null) {
            province = StorageManager.getConfig().getString("province", "")
        }
        return province
    }

    /**
     * True when either code is non-empty. For example, a province code alone is enough.
     */
    fun hasCityInfo(): Boolean {
        return getProvinceCode2().isNullOrEmpty().not()
                || getCityCode2().isNullOrEmpty().not()
    }

    /**
     * Changes only the in-memory value; nothing is written to storage here.
     */
    fun setCityCode(cityCode: String?) {
        this.cityCode = cityCode
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setProvinceCode(provinceCode: String?) {
        this.provinceCode = provinceCode
    }

    fun setProvince(province: String?) {
        this.province = province
    }
}
