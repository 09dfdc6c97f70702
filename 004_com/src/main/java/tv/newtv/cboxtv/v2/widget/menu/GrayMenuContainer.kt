/*
 * Menu bar container that paints its own focused background and pushes color configs and focus
 * state to children implementing MenuGrayListener. setMenuData parses the nav's color strings into
 * grayState, then refreshGrayState picks gray, own or default mode and calls update directly.
 * update also receives MenuGray values from the MenuGrayObserver singleton, which this view
 * observes only while attached. Other MenuBarObservable notifications are forwarded to child
 * Observers, and a map caches findViewById results.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.cms.bean.Nav
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class GrayMenuContainer @JvmOverloads constructor(context: Context,
                               attrs: AttributeSet? = null,
                               defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Observer {

    /**
     * The nav's own colors as a MenuGray of type -1; null when the nav sets none; written only by
     * setMenuData.
     */
    private var grayState: MenuGrayObserver.MenuGray? = null
    private var menuData: Nav? = null
    // -1: default colors
    //  0: menu's own colors
    //  1: gray
    private var grayMode = -1

    init {
        // Starts from the resource background; update replaces it later.
        applyBackground(context, attrs)
    }

    private fun hasColorConfig(): Boolean {
        // False for a null nav; true if any of the six single colors is set, or both gradient
        // colors are. A nav with only navFocGradColor counts as having no config.
        return menuData?.let {
           return !(it.navCurColor.isNullOrEmpty() && it.navDefColor.isNullOrEmpty() && it.textFocColor.isNullOrEmpty()
                   && it.textCurColor.isNullOrEmpty() && it.textDefColor.isNullOrEmpty() && it.navFocColor.isNullOrEmpty()
                   && (it.navFocGradColor.isNullOrEmpty() || it.navFocGradColorExt.isNullOrEmpty()))
        }?:false
    }

    /**
     * Only strings starting with "#" are parsed; null, empty or other text gives defaultColor.
     * Color.parseColor throws IllegalArgumentException on a malformed value such as "#12".
     */
    private fun parseColorOr(colorString: String?, defaultColor: Int = 0) =
        if (!colorString.isNullOrEmpty()) {
            if (colorString.startsWith("#")) {
                Color.parseColor(colorString)
            } else defaultColor
        } else defaultColor

    private fun refreshGrayState() {
        // The gray style check wins over the nav's own colors; each branch feeds its state through
        // update as if it were a notification.
        if (MenuGrayObserver.getInstance(context).isGrayStyle(menuData)) {
            grayMode = 1
            update(null, MenuGrayObserver.defaultState)
        } else {
            grayState?.let {
                grayMode = 0
                update(null, it)
            } ?: let {
                grayMode = -1
                update(null, MenuGrayObserver.alternateState)
            }
        }
    }

    private fun applyColorConfig(colorConfig: MenuGrayObserver.ColorConfig?, type: Int) {
        // Children that do not implement MenuGrayListener are left untouched.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MenuGrayListener) {
                child.setColorConfig(colorConfig)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is registered on attach and removed on detach, so the singleton does not
        // keep a reference to a detached view.
        MenuGrayObserver.getInstance(context).addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MenuGrayObserver.getInstance(context).deleteObserver(this)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Children mirror the container's focus so they restyle with it.
        setChildrenFocus(gainFocus)
    }

    fun setChildrenFocus(gainFocus: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MenuGrayListener) {
                child.setHasFocus(gainFocus)
            }
        }
    }

    fun setMenuData(data: Nav?) {
        menuData = data
        if (hasColorConfig()) {
            menuData?.run {
                // Each missing or non-"#" field falls back to a fixed default; navDefColor falls
                // back to 0.
                val textDefColor = parseColorOr(textDefColor, -1)
                val textFocColor = parseColorOr(textFocColor, Color.parseColor("#E5E5E5"))
                val textCurColor = parseColorOr(textCurColor, Color.parseColor("#E5E5E5"))
                val navDefColor = parseColorOr(navDefColor)
                val navFocColor = parseColorOr(navFocColor, Color.parseColor("#D41518"))
                val navCurColor = parseColorOr(navCurColor, Color.parseColor("#D41518"))
                val navFocGradColor = parseColorOr(navFocGradColor, Color.parseColor("#D7A660"))
                val navFocGradColorExt =
                    parseColorOr(navFocGradColorExt, Color.parseColor("#D41518"))
                val config =
                    MenuGrayObserver.ColorConfig(
                        textDefColor,
                        textFocColor,
                        textCurColor,
                        navDefColor,
                        navFocColor,
                        navCurColor,
                        navFocGradColor,
                        navFocGradColorExt
                    )
                // Type -1 sends this state through the non-gray branch of update.
                grayState = MenuGrayObserver.MenuGray(-1, config)
            }
        } else {
            grayState = null
        }
        // Applies the new state at once rather than waiting for the next notification.
        refreshGrayState()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is MenuGrayObserver.MenuGray) {
            // Type 1 gets a fixed single-color focus background and uses the config carried by the
            // argument.
            if (arg.type == 1) {
                val drawable = createStateDrawable(Color.parseColor("#E5E5E5"))
                setBackground(drawable)
                applyColorConfig(arg.config, arg.type)
            } else {
                // When the nav has its own colors, they replace the incoming config. Gradient
                // colors give the default gradient, a focus color alone gives a solid fill, and
                // anything else falls back to the default gradient.
                grayState?.run {
                    val drawable = when {
                        config?.hasNavGradient() == true -> {
                            createDefaultDrawable()
                        }
                        config?.hasNavFocusColor() == true -> {
                            createStateDrawable(config?.navFocusColor ?: Color.parseColor("#D41518"))
                        }
                        else -> {
                            createDefaultDrawable()
                        }
                    }
                    setBackground(drawable)
                    applyColorConfig(config, type)
                } ?: let {
                    // Without nav colors, the default gradient is painted with built-in colors and
                    // the argument's config is passed on.
                    setBackground(createDefaultDrawable())
                    applyColorConfig(arg.config, arg.type)
                }
            }
        } else if (o is MenuBarObservable) {
            // Only child Observers receive the forwarded notification.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is Observer) {
                    child.update(o, arg)
                }
            }
        }
    }

    private fun createDefaultDrawable(): StateListDrawable {
        // Each color falls back on its own, so a config with one gradient color pairs it with a
        // built-in one.
        val color1 = grayState?.config?.navFocGradColor ?: Color.parseColor("#EA5C5B")
        val color2 = grayState?.config?.navFocGradColorExt ?: Color.parseColor("#D7000F")

        return createStateDrawable(color1, color2)
    }

    private fun applyBackground(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.drawable.index_first_nav_background)
    }

    private fun createStateDrawable(vararg colors: Int): StateListDrawable {
        val drawable = StateListDrawable()
        val colorDrawable = GradientDrawable()

        // One color gives a solid fill and two or more a left-to-right gradient; with none, no
        // fill is set.
        if (colors.size == 1) {
            colorDrawable.setColor(colors[0])
        } else if (colors.size > 1) {
            colorDrawable.colors = colors
            colorDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }
        colorDrawable.cornerRadius =
            resources.getDimensionPixelSize(R.dimen.height_48px).toFloat()

        // Only the focused state has a drawable, so the list draws nothing while the container is
        // unfocused.
        drawable.addState(intArrayOf(android.R.attr.state_focused), colorDrawable)

        return drawable
    }

    // 存放使用findViewById的View对象, 元素不会销毁
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 清理缓存
     */
    fun clearViewCache() {
        // Without clearing, findCachedView keeps returning views cached before children were
        // replaced.
        viewCache.clear()
    }

    /**
     * Looks up a child view by id, caching the result.
     * */
    fun findCachedView(id: Int): View? {
        // Misses are not stored, so an absent id is searched again on every call.
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
}
