/*
 * Shows a weather icon as an SVG, fetched from a URL template and recoloured by injecting CSS,
 * with bundled asset SVGs as the fallback. setIcon builds the icon URL and loads it through
 * ImageLoader2. The load callbacks store the result in iconSvg and call showIcon with the last
 * known selected state. showIcon records that state and builds a fill rule with SvgStyleBuilder
 * for the class ".qi-<icon>-fill". It applies the rule to iconSvg, or shows a default SVG when no
 * icon has loaded. The two fill colours can be overridden by XML attributes, and the view also
 * keeps a map of child views looked up by id.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView
import com.renrofen.libary.image.loader.ImageLoader2
import com.renrofen.libary.image.loader.LoadCallback2
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

/**
 * 带矢量图的图标，且可更换图标的颜色
 */
class WeatherIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SVGImageView(context, attrs) {
    /**
     * Filled lazily by findCachedViewById and emptied only by clearViewCache.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var iconName: String = ""

    /**
     * Defaults, replaced in init when the matching XML attribute is present.
     */
    private var selectColor: String = "#EA4040"
    private var normalColor: String = "#E5E5E5"
    /**
     * Icon name plus "-fill", used as the CSS class suffix in showIcon.
     */
    private var fillIconName: String = ""

    /**
     * Last state passed to showIcon; the load callbacks reuse it so an icon that arrives later
     * matches the current state.
     */
    private var selected: Boolean = false

    //图标
    private var iconSvg: SVG? = null
    /**
     * Default SVGs are parsed from assets once and kept; a failed parse leaves the field null, so
     * the next call tries again.
     */
    private var normalSvg: SVG? = null
    private var selectSvg: SVG? = null

    init {
        //必须是软件绘制模式
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // With no attrs the whole chain is skipped; a missing attribute keeps its default. The
        // typed array is recycled after both reads.
        attrs?.let { resources.obtainAttributes(it, R.styleable.WeatherIconView) }?.apply {
            getString(R.styleable.WeatherIconView_select_color)?.run { selectColor = this }
            getString(R.styleable.WeatherIconView_normal_color)?.run { normalColor = this }
        }?.recycle()
    }


    private fun updateDefaultIcon() {
        try {
            if (normalSvg == null) {
                normalSvg = SVG.getFromAsset(this.context.assets, "svg/weather_icon_default_normal.svg");
            }
            if (selectSvg == null) {
                selectSvg = SVG.getFromAsset(this.context.assets, "svg/weather_icon_default_select.svg");
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Defaults are drawn without CSS, choosing the asset by the current selected state.
        if (selected) {
            selectSvg?.run { setSVG(this) }

        } else {
            normalSvg?.run { setSVG(this) }
        }

    }

    /**
     * 设置图标
     */
    fun setIcon(url: String?, icon: String?) {
        try {
            // An empty url or icon shows the default and leaves iconName, fillIconName and iconSvg
            // unchanged.
            if (url.isNullOrEmpty() || icon.isNullOrEmpty()) {
                updateDefaultIcon()
                return
            }
            iconName = icon
            fillIconName = icon + "-fill"
            // url is a format template, e.g. "icons/%s.svg" with icon "100" gives
            // "icons/100-fill.svg".
            val iconUrl = String.format(url, fillIconName)
            TvLogHelper.debug(TAG, "setIcon: fillIconUrl=$iconUrl")
            ImageLoader2.loadSvgWith {
                context = this@WeatherIconView.context
                model = iconUrl
                callback = object : LoadCallback2<SVG> {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        TvLogHelper.debug(TAG, "setIcon onFailed: ")
                        // Clearing iconSvg makes showIcon fall back to the default SVG.
                        this@WeatherIconView.iconSvg = null
                        updateDefaultIcon()
                        showIcon(selected)
                    }

                    override fun onSuccess(resource: SVG?) {
                        TvLogHelper.debug(TAG, "setIcon onSuccess: ")
                        this@WeatherIconView.iconSvg = resource
                        showIcon(selected)
                    }

                    override fun onRelease() {
                        TvLogHelper.debug(TAG, "setIcon onRelease: ")
                        this@loadSvgWith.callback = null
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            updateDefaultIcon()
        }
    }


    fun showIcon(selected: Boolean) {
        TvLogHelper.debug(TAG, "showIcon: iConSVG==null ${iconSvg == null}")
        this.selected = selected
        // E.g. for icon "100", selected gives ".qi-100-fill { fill:#EA4040;}" and unselected gives
        // ".qi-100-fill { fill:#E5E5E5;fill-opacity:0.7}".
        val style = SvgStyleBuilder()
        if (selected) {
            style.setIconClass(fillIconName)
                .setIconColor(selectColor)
        } else {
            style.setIconClass(fillIconName)
                .setIconColor(normalColor)
                .setOpacity(0.7)
        }

        try {
            if (null != iconSvg) {
                setSVG(iconSvg!!, style.toCss())
            } else {
                updateDefaultIcon()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    class SvgStyleBuilder {
        private var iconClass: String? = ""
        private var iconColor: String? = ""
        private var opacity: Double? = null

        fun setIconColor(color: String?): SvgStyleBuilder {
            iconColor = color
            return this
        }

        fun setIconClass(className: String?): SvgStyleBuilder {
            iconClass = className
            return this
        }

        fun setOpacity(opacity: Double?): SvgStyleBuilder {
            this.opacity = opacity
            return this
        }

        /**
         * fill-opacity is written only when an opacity was set; the class name is interpolated and
         * the colour filled in through %s.
         */
        fun toCss(): String {
            opacity?.run { return String.format(".qi-$iconClass { fill:%s;fill-opacity:$this}", iconColor) }
            return String.format(".qi-$iconClass { fill:%s;}", iconColor)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The first lookup uses findViewById and caches only non-null results, so a missing id is
     * looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = super.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view;
    }

    companion object {
        private const val TAG = "WeatherIconView"
    }
}
