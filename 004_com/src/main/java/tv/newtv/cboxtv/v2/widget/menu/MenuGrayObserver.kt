/*
 * Broadcasts one of two preset menu color states to observers through java.util.Observable, with
 * one observer instance cached per context key. Callers get an instance with getInstance, register
 * views through Observable's addObserver, then call notifyDefaultState or notifyAlternateState.
 * Each notification carries a MenuGray holding a type constant and a ColorConfig. When
 * GrayFrameLayout.isUseGray is set, only the default state is ever broadcast.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.content.Context
import android.graphics.Color
import com.renrofen.ContextKeys
import com.renrofen.cms.bean.Nav
import com.renrofen.view.GrayFrameLayout
import java.util.HashMap
import java.util.Observable

class MenuGrayObserver : Observable() {

    data class MenuGray(val type: Int ,val config: ColorConfig?=null)

    data class ColorConfig(
        val textNormalColor: Int = 0,
        val textFocusColor: Int = 0,
        val textCurColor: Int = 0,
        val navNormalColor: Int = 0,
        val navFocusColor: Int = 0,
        val navCurColor: Int = 0,
        val navFocGradColor: Int = 0,
        val navFocGradColorExt: Int = 0){

        /**
         * A color of 0 counts as unset, so a config built without this field reports no focus
         * color.
         */
        fun hasNavFocusColor():Boolean = navFocusColor !=0
        /**
         * Both gradient ends must be nonzero; both presets pass TYPE_NONE (0), so neither has a
         * gradient.
         */
        fun hasNavGradient():Boolean = navFocGradColor !=0 && navFocGradColorExt !=0
    }

    companion object{
        const val TYPE_NONE = 0
        const val TYPE_ACTIVE = 1
        const val TYPE_INACTIVE = -1

        private const val DEFAULT_KEY = 0x9998
        private val instances = HashMap<Int,MenuGrayObserver>()

        // One observer per context key; a null context shares the default key.
        @JvmStatic
        fun getInstance(context: Context?):MenuGrayObserver{
            val key = when(context){
                null -> DEFAULT_KEY
                else -> ContextKeys.keyOf(context)
            }

            // The first call for a key creates the observer and stores it, and later calls with
            // the same key get that same object back.
            return instances[key]?: MenuGrayObserver().apply {
                instances[key] = this
            }
        }

        private val instance by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){
            MenuGrayObserver()
        }


        /**
         * This is a var, so reassigning it changes what later notifyDefaultState calls send.
         */
        var defaultState = MenuGray(
            type = TYPE_ACTIVE,
            config = ColorConfig(
                textNormalColor = Color.WHITE,
                textFocusColor = Color.parseColor("#FF362300"),
                textCurColor = Color.WHITE,
                navFocGradColor = TYPE_NONE,
                navFocGradColorExt = TYPE_NONE,
            navCurColor = Color.parseColor("#E5E5E5"),
            navFocusColor = Color.parseColor("#E5E5E5")
            )
        )

        var alternateState = MenuGray(
            type = TYPE_INACTIVE,
            config = ColorConfig(
                textNormalColor = Color.WHITE,
                textFocusColor = Color.parseColor("#E5E5E5"),
                textCurColor = Color.parseColor("#E5E5E5"),
                navFocGradColor = TYPE_NONE,
                navFocGradColorExt = TYPE_NONE,
                navCurColor = Color.parseColor("#D41518"),
                navFocusColor = Color.parseColor("#D41518")
            )

        )
    }

    /**
     * The result is true when global gray mode is on or the nav's menuStyle is "4"; a null nav or
     * a null style is false on that second check.
     */
    fun isGrayStyle(nav:Nav?): Boolean = GrayFrameLayout.isUseGray
            || nav?.menuStyle.equals("4")


    fun notifyDefaultState() {
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged()
        notifyObservers(defaultState)
    }

    fun notifyAlternateState() {
        // In gray mode the alternate state is dropped, so observers keep whatever state they last
        // received.
        if (GrayFrameLayout.isUseGray)
            return
        setChanged()
        notifyObservers(alternateState)
    }
}
