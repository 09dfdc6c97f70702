/*
 * Reads jump data from a Bundle: parse() must run before externalParams is read. For panel actions
 * it stores the raw params string in mParams, and otherwise it hands the params to parseParams.
 * externalParams then picks which string to return.
 */
package com.renrofen.external.impl

import android.os.Bundle

import com.renrofen.external.AbsExternalParser

class DefaultParser(private val flavor: String?, private val data: Bundle? = null) :
        AbsExternalParser<Bundle?>(flavor, data) {

    override val parserType: String
        get() = TAG

    override val version: String?
        get() = ""

    private var mParams: String? = null
    override fun parse() {
        parseAction(getValue(data, "action", "newtvtype") as String?)
        if (actionType == "panel") {
            // For panel actions, compatibleparams takes priority when the key exists. A missing
            // value becomes empty, so the result is at least "&cbox_jump_version=5.0".
            mParams = if (data != null && data.containsKey("compatibleparams")) {
                (getValue(data, "compatibleparams") as String? ?: "") + "&cbox_jump_version=5.0"
            } else {
                getValue(data, "params", "newtvparams") as String?
            }
        } else {
            parseParams(getValue(data, "params", "newtvparams") as String?)
        }
    }

    override val externalParams: String?
        get() {
            if(isNavJump)
                return mParams
            if (isFilterJump) {
                // Backslashes are stripped from fid, and if fid is null the result is "fid=null".
                return "fid=" + getValueByKey("fid")?.replace("\\", "")
            }
            return super.externalParams
        }

    override fun bundle(): Bundle? {
        return super.bundle()
    }

    companion object {
        private const val TAG = "DefaultParser"
    }
}
