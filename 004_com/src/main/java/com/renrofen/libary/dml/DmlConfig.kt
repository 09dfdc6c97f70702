/*
 * Holds the request fields for the remote lookup and a table of default values for keys that are
 * off by default. Values are gathered in Builder and copied in by build, which runs the four
 * device properties through URL decoding; appKey and channelCode are kept as given. Memory is read
 * from the device when the config is constructed, and updateProperty can later replace a decoded
 * device property.
 */
package com.renrofen.libary.dml

import android.content.Context
import com.renrofen.libary.dml.DML.DmlFunction
import com.renrofen.libary.dml.util.SystemUtil
import java.net.URLDecoder

/**
 * DML 请求接口所要携带的字段
 */
class DmlConfig private constructor(val context: Context) {
    // 销售渠道
    private var mChannelCode: String? = null
    // 应用ID
    private var mAppKey: String? = null
    // 制造商
    private var mMf: String? = null
    // 型号
    private var mMd: String? = null
    // 芯片
    private var mBd: String? = null
    // 设备
    private var mDv: String? = null
    // 机顶盒内存
    private var mMemory: String? = SystemUtil.getTotalMem(context).toString()
    // 配置最终Key
    private var mFinalKey: String? = null
    // 默认关闭的key
    private var disableKeyMap: HashMap<String, DmlFunction> = hashMapOf()

    /**
     * A null app key or channel code reads as an empty string, while MF, MD, BD, DV, finalKey and
     * memory stay nullable.
     */
    val appKey
        get() = mAppKey ?: ""

    val channelCode
        get() = mChannelCode ?: ""

    val MF
        get() = mMf

    val MD
        get() = mMd

    val BD
        get() = mBd

    val finalKey
        get() = mFinalKey

    val DV
        get() = mDv

    val memory
        get() = mMemory

    private fun setMBd(value: String?) {
        // URLDecoder turns %XX sequences and '+' into characters, e.g. "Box%201" becomes "Box 1";
        // a malformed % sequence throws IllegalArgumentException, and null stays null.
        mBd = value?.let { URLDecoder.decode(it, "UTF-8") }
    }

    private fun setMDv(value: String?) {
        mDv = value?.let { URLDecoder.decode(it, "UTF-8") }
    }

    private fun setMMd(value: String?) {
        mMd = value?.let { URLDecoder.decode(it, "UTF-8") }
    }

    private fun setMMf(value: String?) {
        mMf = value?.let { URLDecoder.decode(it, "UTF-8") }
    }

    ///根据key 获取对应关闭的配置。
    fun getDisableKeyValue(key: String): DmlFunction? {
        // Returns null for a key never registered through putDisableKeyWithDefValue.
        return disableKeyMap[key]
    }

    fun updateProperty(property: Int, value: String?) {
        // Property codes other than the four PROPERTY_ constants are silently ignored; the value
        // is decoded the same way as in build.
        when (property) {
            DML.PROPERTY_MF -> setMMf(value)
            DML.PROPERTY_BD -> setMBd(value)
            DML.PROPERTY_DV -> setMDv(value)
            DML.PROPERTY_MD -> setMMd(value)
        }
    }

    class Builder(val context: Context) {
        // 销售渠道
        private var mChannelCode: String? = null
        // 应用ID
        private var mAppKey: String? = null
        // 制造商
        private var mMf: String? = null
        // 型号
        private var mMd: String? = null
        // 芯片
        private var mBd: String? = null
        // 设备
        private var mDv: String? = null
        // 机顶盒内存
        private var mMemory: String? = null
        // 配置最终Key
        private var mFinalKey: String? = null
        // 默认关闭的key
        private var disableKeyMap: HashMap<String, DmlFunction> = hashMapOf()

        fun build(): DmlConfig {
            return DmlConfig(context).apply {
                this.mAppKey = this@Builder.mAppKey
                this.mChannelCode = this@Builder.mChannelCode
                this.setMBd(this@Builder.mBd)
                this.setMDv(this@Builder.mDv)
                this.setMMd(this@Builder.mMd)
                this.setMMf(this@Builder.mMf)
                this.mFinalKey = this@Builder.mFinalKey
                // The Builder's map is assigned, not copied, so later putDisableKeyWithDefValue
                // calls on the same Builder also change this config.
                this.disableKeyMap = this@Builder.disableKeyMap
            }
        }

        fun setBoard(value: String?): Builder {
            this.mBd = value
            return this
        }

        fun setDevice(value: String?): Builder {
            this.mDv = value
            return this
        }

        fun setModel(value: String?): Builder {
            this.mMd = value
            return this
        }

        fun setManufacturer(value: String?): Builder {
            this.mMf = value
            return this
        }

        fun setFinalKey(value: String): Builder {
            this.mFinalKey = value
            return this
        }

        fun setAppKey(appKey: String?): Builder {
            this.mAppKey = appKey
            return this
        }

        fun setChannelCode(code: String?): Builder {
            this.mChannelCode = code
            return this
        }


        fun putDisableKeyWithDefValue(key: String, value: String?): Builder {
            // A repeated key overwrites the earlier entry; the key fills both name and key, and
            // type is null.
            this.disableKeyMap[key] = DmlFunction(key, null, key, value)
            return this
        }
    }
}
