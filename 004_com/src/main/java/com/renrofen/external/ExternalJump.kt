/*
 * Turns a launch Intent into a jump entry and holds it as state shared by the whole process.
 * parseIntent picks one of four parsers from the intent's data uri or extras, applies the key
 * aliases from setExtraParams, and parses. For an outer entry it then records the entry uri and
 * forwards the parsed values to ExternalConfig. The current* and is* accessors all read that one
 * stored entry and return null or false when none is held, so read them before consumeOuterEntry
 * or reset clear it.
 */
package com.renrofen.external

import android.content.Intent
import android.os.Bundle
import com.renrofen.external.parser.DefaultParser
import com.renrofen.external.parser.DefaultSchemeParser
import com.renrofen.external.parser.IntentParser
import com.renrofen.external.parser.SchemeParser
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

object ExternalJump
{

    // These are bundle keys. The parsers read action/newtvtype and params/newtvparams as
    // alternative names for the same value, and DefaultParser also compares the action type
    // against panel and subPanel.
    const val actionKey = "action"
    const val newtvTypeKey = "newtvtype"
    const val paramsKey = "params"
    const val newtvParamsKey = "newtvparams"
    const val compatibleParamsKey = "compatibleparams"
    const val panelKey = "panel"
    const val openNavAction = "OPEN_NAV"

    const val subPanelKey = "subPanel"
    const val openSubNavAction = "OPEN_SUB_NAV"

    private const val logTag = "External"

    // The single entry that every accessor reads; each parseIntent call replaces it, and reset or
    // consumeOuterEntry clears it.
    private var currentEntry: ExternalParser2? = null

    // In extras, only these cbox_jump_version values select IntentParser, and any other value,
    // such as 3.0, falls back to DefaultParser. Intents with a uri do not check this list.
    private val supportedVersions = listOf("4.4", "5.8")

    // Key aliases handed to each parser before it parses, so they must be set before parseIntent
    // is called.
    private var extraParams: HashMap<String, String>? = null

    // Rebuilds a jump uri from the intent extras when the intent carries no data uri
    private fun buildEnterUri(intent: Intent?): String
    {
        if (intent == null || intent.extras == null)
        {
            return ""
        }
        val uri = StringBuilder(128).append("newtv://cboxtv/jump?")
                .append("cbox_jump_version=").append(currentEntry?.getParam("cbox_jump_version") ?: "").append('&')
                .append("action=").append(currentEntry?.getParam("action_type")).append('&')
                .append("type=").append(currentEntry?.getParam("content_type") ?: "").append('&')
                .append(intent.getStringExtra(paramsKey) ?: intent.getStringExtra(newtvParamsKey)
                ?: "")
                .toString()
        TvLogHelper.i(logTag, "build enterUri = $uri")
        return uri
    }

    @JvmStatic
    fun currentActionType(): String?
    {
        return currentEntry?.getActionType()
    }

    @JvmStatic
    fun currentBundle(): Bundle?
    {
        return currentEntry?.getBundle()
    }

    @JvmStatic
    fun currentContentType(): String?
    {
        return currentEntry?.getContentType()
    }

    @JvmStatic
    fun currentPanel(): String?
    {
        return currentEntry?.getPanel()
    }

    @JvmStatic
    fun currentSubPanel(): String?
    {
        return currentEntry?.getSubPanel()
    }

    @JvmStatic
    fun getParam(key: String): String?
    {
        return currentEntry?.getParam(key)
    }

    @JvmStatic
    fun currentVersion(): String?
    {
        return currentEntry?.getVersion()
    }

    @JvmStatic
    fun consumeOuterEntry(): Boolean
    {
        // Only an outer entry is consumed: its outer result is returned and all state is reset.
        // Any other entry stays in place and the call returns false.
        if (currentEntry != null)
        {
            if (currentEntry!!.isOuterEntry())
            {
                val ret = currentEntry!!.isOuterResult()
                reset()
                return ret
            }
        }
        return false
    }

    @JvmStatic
    fun isInnerJump(): Boolean
    {
        return currentEntry?.isInnerJump() ?: false
    }

    @JvmStatic
    fun isOuterEntry(): Boolean
    {
        return currentEntry?.isOuterEntry() ?: false
    }

    @JvmStatic
    fun isPendingJump(): Boolean
    {
        return currentEntry?.isPendingJump() ?: false
    }

    @JvmStatic
    fun isActivationMode(): Boolean = isPendingJump()

    @JvmStatic
    fun reset()
    {
        // Resetting also clears the global inner-jump-panel flag in Constant.
        Constant.isInnerJumpPanel = false
        currentEntry?.clear()
        currentEntry = null
    }


    @JvmStatic
    fun parseQuery(query: String?): HashMap<String, String>?
    {
        // Splits on & and then on =, keeping only pieces with exactly one =. A repeated key keeps
        // its last value, and a null query gives null. For example, x=1&y=2&z&w=a=b gives {x=1,
        // y=2}. No url-decoding is done.
        if (query != null)
        {
            val maps = HashMap<String, String>()
            val params = query.split("&".toRegex())
            params.forEach {
                val param = it.split("=".toRegex())
                if (param.size == 2)
                {
                    maps[param[0]] = param[1]
                }
            }
            return maps
        }
        return null
    }

    @JvmStatic
    fun parseIntent(intent: Intent?, flavorName: String?): ExternalParser2?
    {

        if (intent != null)
        {
            // An entry from an earlier call is dropped, so it is not parsed again for this intent.
            currentEntry = null
            when
            {
                // A uri with host cboxtvchannel is still read from the intent's extras, while any
                // other host is read from the uri itself. In both cases the versioned parser is
                // chosen when the query merely contains the text cbox_jump_version; its value is
                // not checked.
                intent.data != null     ->
                {
                    val data = intent.data
                    val hasVersion = data?.query?.contains("cbox_jump_version") == true
                    if (data?.host == "cboxtvchannel")
                    {
                        currentEntry =
                                if (hasVersion)
                                {
                                    IntentParser(
                                            flavorName, intent.extras)
                                } else
                                {
                                    DefaultParser(
                                            flavorName, intent.extras)
                                }
                    } else
                    {
                        currentEntry =
                                if (hasVersion)
                                {
                                    SchemeParser(
                                            flavorName, data)
                                } else
                                {
                                    DefaultSchemeParser(
                                            flavorName, data)
                                }
                    }
                }

                intent.extras != null   ->
                {
                    val data = intent.extras!!

                    // A missing or unsupported version leaves currentEntry null here, which lets
                    // the fallback below pick DefaultParser.
                    if (data.containsKey("cbox_jump_version"))
                    {
                        val version = data.getString("cbox_jump_version")
                        if (supportedVersions.contains(version))
                        {
                            currentEntry = IntentParser(flavorName, data)
                        }
                    }
                    // True when no supported version was found in these extras.
                    if (currentEntry == null)
                    {
                        currentEntry = DefaultParser(flavorName, data)
                    }
                }


                else                    ->
                {
                    // With neither a uri nor extras, currentEntry stays null and null is returned.
                    TvLogHelper.e(logTag, "intent extras is null")
                }
            }

            if (currentEntry != null)
            {
                TvLogHelper.i(logTag, "parse == ${intent.data}")
                (currentEntry as ExternalParser<*>).setKeyAliases(extraParams)
                // parse runs after setKeyAliases, so the aliases are already in place when keys
                // are read.
                currentEntry!!.parse()
                var uri = ""
                // For an outer entry the saved uri is the original data uri, or one rebuilt from
                // the extras. forwardAction receives the version as its action argument.
                if (currentEntry!!.isOuterEntry())
                {
                    uri = if (intent.data != null)
                    {
                        intent.data!!.toString() ?: ""
                    } else
                    {
                        buildEnterUri(intent)
                    }
                    TvLogHelper.i(logTag, "current entry is outerEntry, save uri = $uri")
                    ExternalConfig.getInstance().forwardAction(
                            action = currentEntry!!.getVersion(),
                            panel = currentEntry!!.getPanel(),
                            subPanel = currentEntry!!.getSubPanel(),
                            launchType = currentEntry!!.getActionType(),
                            type = currentEntry!!.getContentType())
                } else
                {
                    TvLogHelper.i(logTag, "current entry is not outerEntry")
                }
                SensorData.is_start = "是"
                // The enter uri is stored after every successful parse, and it is empty when the
                // entry is not an outer entry.
                StorageManager.getConfig().put(Constant.KEY_ENTER_URI, uri)
                SensorData.updateDynamicSuperProperties()
            } else
            {
                TvLogHelper.e(logTag, "parse is null")
            }
        } else
        {
            TvLogHelper.e(logTag, "intent is null")
        }
        return currentEntry
    }

    @JvmStatic
    fun setExtraParams(extraParams: HashMap<String, String>?)
    {
        this.extraParams = extraParams
    }

    @JvmStatic
    fun registerListener(handler: ExternalListener?)
    {
        ExternalConfig.getInstance().setHandler(handler)
    }
}
