/*
 * Builds focus-edge configs from Page or ModelResult data and picks each field from either a data
 * config or an override config. Each pick first calls hasEdgeColor on the override, and if that
 * succeeds it returns the override's value as is, even when null or empty. Otherwise it falls
 * back, field by field, to the data config, and returns "" when nothing usable is found.
 * pickRippleColor builds on pickEdgeColor and yields -1 when no ripple color results.
 */
package tv.newtv.cboxtv.focus

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.utils.StringHelper
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.views.FocusResource

/**
 * 焦点边框样式助手
 */
object FocusStyleHelper {

    @JvmStatic
    fun toFocusStyle(data: Any?): FocusEdgeConfig? {
        // Only Page and ModelResult supply these four fields; any other type, including null,
        // yields null.
        return when (data) {
            is Page -> FocusEdgeConfig(data.focEdgeColor,
                    data.focEdgeImgRB,
                    data.widgetImgLT,
                    data.widgetImgRT)
            is ModelResult<*> -> FocusEdgeConfig(data.focEdgeColor,
                    data.focEdgeImgRB,
                    data.widgetImgLT,
                    data.widgetImgRT)
            else -> null
        }
    }

    /**
     * 获取边框颜色，config有边框颜色时取config,否则取data
     */
    @JvmStatic
    fun pickEdgeColor(data: FocusEdgeConfig?, config: FocusEdgeConfig?): String? {
        // The override color wins first; the data color is used only if it also passes the prefix
        // check, so a data color that fails becomes "".
        return if (hasEdgeColor(config)) {
            config?.focEdgeColor
        } else if (StringHelper.isHashPrefixed(data?.focEdgeColor)) {
            data?.focEdgeColor
        } else {
            ""
        }
    }

    @JvmStatic
    fun pickWidgetImageLT(data: FocusEdgeConfig?, config: FocusEdgeConfig?): String? {
        // Without an override color, the override's own corner image is still preferred when
        // non-empty, then the data image, then "".
        return if (hasEdgeColor(config)) {
            config?.widgetImgLT
        } else {
            if (config?.widgetImgLT.isNullOrEmpty()) {
                if (data?.widgetImgLT.isNullOrEmpty()) {
                    ""
                } else {
                    data?.widgetImgLT
                }
            } else {
                config?.widgetImgLT

            }
        }
    }

    @JvmStatic
    fun pickWidgetImageRT(data: FocusEdgeConfig?, config: FocusEdgeConfig?): String? {
        return if (hasEdgeColor(config)) {
            config?.widgetImgRT
        } else {
            if (config?.widgetImgRT.isNullOrEmpty()) {
                if (data?.widgetImgRT.isNullOrEmpty()) {
                    ""
                } else {
                    data?.widgetImgRT
                }
            } else {
                config?.widgetImgRT

            }
        }
    }

    @JvmStatic
    fun pickEdgeImageRB(data: FocusEdgeConfig?, config: FocusEdgeConfig?): String? {
        // Unlike the corner images, the override's RB image is not consulted without an override
        // color; only the data image or "" can result.
        return if (hasEdgeColor(config)) {
            config?.focEdgeImgRB
        } else {
            if (data?.focEdgeImgRB.isNullOrEmpty()) {
                ""
            } else {
                data?.focEdgeImgRB
            }
        }
    }

    @JvmStatic
    fun pickRippleColor(data: FocusEdgeConfig?, config: FocusEdgeConfig?): Int {
        // Example: with no override color and a data color that passes the check, that color is
        // sent to FocusResource; a result of -1, or a color failing the check, both return -1.
        val edgeColor = pickEdgeColor(data, config)
        if (StringHelper.isHashPrefixed(edgeColor)) {
            val rippleColor = FocusResource.getUpdateRippleColor(edgeColor)
            if (rippleColor != -1) {
                return rippleColor
            }
        }
        return -1
    }

    @JvmStatic
    private fun hasEdgeColor(config: FocusEdgeConfig?): Boolean {
        // A null config gives a null color, which is passed to the check directly.
        val cornerColor = config?.focEdgeColor
        return StringHelper.isHashPrefixed(cornerColor)
    }
}
