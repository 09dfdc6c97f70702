/*
 * Lays out the right side of a TV top bar: a clock, an optional weather widget (icon, temperature,
 * description), a record-number label, a logo, and an occupy view that takes up the space left
 * over. The measured widths of the clock, weather parts and logo are kept in fields, and
 * resetWidth turns them into the occupy view's width, choosing between two values depending on
 * whether the parent panel is open. setWeatherBean configures the weather and posts a fetch
 * through the view model; each result goes through inflateWeather, which schedules the next fetch.
 * Focusing the weather container restyles it and forwards the event to the bound listener, and
 * clicking it tracks an event and may open SpecialActivity.
 */
package com.renrofen.plugin.topbar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrofen.FocusObserverRegistry
import com.renrofen.cms.bean.WeatherBean
import com.renrofen.extensions.signal.Signal
import com.renrofen.extensions.signal.onSignal
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarWeatherModel
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.ScreenUtils2
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

class TopBarRightView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener{
    companion object {
        private const val TAG = "TopBarRightView"
        /**
         * Interval in seconds, converted to milliseconds in inflateWeather: 2 * 60 * 60 = 7200 s,
         * so 7,200,000 ms, or two hours between fetches.
         */
        private const val DEFAULT_WEATHER_INTERVAL = 2 * 60 * 60L
    }

    private var icon: String? = null

    private var listener: ItemFocusListener? = null

    private var visibilityRunnable: Runnable? = null

    private var sensorTarget: ISensorTarget? = null
    private var action: String? = null
    private var hippyUri: String? = null
    private var openVisible = false

    /**
     * Clock text width plus a 30px gap; zero until the first setSysTime measurement.
     */
    private var timerWidth = 0

    /**
     * Base 48px icon width plus the temperature text width and a 20px gap once measured; zero when
     * there is no weather.
     */
    private var weatherWidth = 0

    /**
     * Weather description width plus 20px; subtracted only from the open-panel width, where the
     * description is shown.
     */
    private var weatherTextWidth = 0
    /**
     * Stays -1 until bind supplies the value reported in click tracking.
     */
    private var navigatSort = -1

    /**
     * Stays null when the context is not a FragmentActivity, in which case weatherRunnable does
     * nothing and weather is never fetched.
     */
    private var weatherModel: TopBarWeatherModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_right_view, this, true)
        findViewById<FrameLayout>(R.id.top_bar_weather_icon_container).onFocusChangeListener = this
        findViewById<FrameLayout>(R.id.top_bar_weather_icon_container).setOnClickListener { view ->
            onWeatherIconClick(context, view)
        }
        // Hidden until weather is inflated or setWeatherBean reports no weather, so the bar does
        // not appear half-filled.
        visibility = View.INVISIBLE
        findViewById<TextView>(R.id.top_bar_weather_text).ellipsize = TextUtils.TruncateAt.END
        findViewById<TextView>(R.id.top_bar_weather_text).isSingleLine = true
        // The record-number label is filled each time the signal fires, not once at construction.
        observeRecordNumber {
            findViewById<TextView>(R.id.top_bar_record_number).text = it
        }

        if (context is FragmentActivity) {
            weatherModel = ViewModelProviders.of(context).get(TopBarWeatherModel::class.java)
        }
    }

    private var logoVisible = true
    /**
     * Property initializers run in textual order after the init block above, which is fine because
     * init never reads this; it becomes 0 while the logo is hidden.
     */
    private var logoWidth =
        resources.getDimensionPixelOffset(R.dimen.width_330px) + resources.getDimensionPixelOffset(
            R.dimen.width_24px
        )

    /**
     * Computes two widths for the occupy view from the cached widths. With a 1800 base, a 354
     * logo, a 130 clock, 120 weather and 80 description, defWidth is 1800-354-130-120 = 1196 and
     * focusWidth is 1800-130-120-80 = 1470.
     */
    private fun resetWidth() {
        var defWidth =
            resources.getDimensionPixelOffset(R.dimen.width_1800px) - logoWidth - timerWidth - weatherWidth
        // Screens narrower than 1280 pixels lose a further 6px from both widths.
        if (ScreenUtils2.getScreenWidth() < 1280) {
            defWidth -= resources.getDimensionPixelOffset(R.dimen.width_6px)
        }
        findViewById<TopBarOccupyView>(R.id.occupy_view).setDefWidth(defWidth)
        var focusWidth =
            resources.getDimensionPixelOffset(R.dimen.width_1800px) - timerWidth - weatherWidth - weatherTextWidth
        if (ScreenUtils2.getScreenWidth() < 1280) {
            focusWidth -= resources.getDimensionPixelOffset(R.dimen.width_6px)
        }
        findViewById<TopBarOccupyView>(R.id.occupy_view).setFocusWidth(focusWidth)
        TvLogHelper.debug(
            TAG,
            "resetWidth: defWidth=$defWidth  focusWidth=$focusWidth  mOpenVisible=$openVisible" +
                    "   occupy_view.layoutParams.width=${findViewById<TopBarOccupyView>(R.id.occupy_view).layoutParams.width}"
        )

        val layoutParams = findViewById<TopBarOccupyView>(R.id.occupy_view).layoutParams
        // When the parent panel is open, the logo is not counted but the shown description is, so
        // focusWidth applies; otherwise defWidth does.
        if (openVisible) {
            layoutParams.width = focusWidth
        } else {
            layoutParams.width = defWidth
        }

        // Reassigning the layout params makes the view lay out again with the new width.
        findViewById<TopBarOccupyView>(R.id.occupy_view).layoutParams = layoutParams
    }

    /**
     * Runs after the clock text is laid out; recomputes only when the width really changed, so
     * ticks that keep the same width cause no relayout.
     */
    private fun updateTimerWidth() {
        if (timerWidth != (findViewById<TextView>(R.id.timer).measuredWidth + resources.getDimensionPixelOffset(
                R.dimen.width_30px
            ))) {
            timerWidth = findViewById<TextView>(R.id.timer).measuredWidth + resources.getDimensionPixelOffset(
                R.dimen.width_30px
            )
            resetWidth()
        }
    }

    private var weatherInterval = DEFAULT_WEATHER_INTERVAL

    /**
     * Fetches the current weather and hands it to inflateWeather, which schedules the next run, so
     * one post keeps the cycle going.
     */
    private val weatherRunnable = Runnable {
        weatherModel?.getNowWeather {
            inflateWeather(it)
        }
    }

    /**
     * Tracks the click through sensorTarget whenever one is bound; the page opens only when a
     * non-empty action is set.
     */
    private fun onWeatherIconClick(context: Context, view: View) {
        val jsonObj = JSONObject()
        jsonObj.put("ClickType", "按钮")
        jsonObj.put("contentType", "")
        jsonObj.put("substanceid", "")
        jsonObj.put("substancename", "天气")
        jsonObj.put("navigatSort", navigatSort)
        jsonObj.put("original_substanceid", "")
        // The source name sent with the event depends on whether the host activity is
        // MainActivity.
        jsonObj.put("original_substancename", if (context is MainActivity) "副导航" else "副panel")
        jsonObj.put("original_contentType", "")
        jsonObj.put("detailpageType", "")
        jsonObj.put("original_firstLevelProgramType", "")
        jsonObj.put("original_secondLevelProgramType", "")
        sensorTarget?.trackEvent("topClick", jsonObj)
        val intent = Intent()
        // NEW_TASK lets the start succeed even when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra("IS_H5", true)
        intent.putExtra("action_uri", action)
        intent.putExtra("hippyUri", hippyUri)
        if (!action.isNullOrEmpty()) {
            intent.setClass(this.context, SpecialActivity::class.java)
            this.context.startActivity(intent)
        }
    }

    /**
     * Registers a handler for signal 1002; each time it fires, block receives the current text
     * from RecordNumberUtils.
     */
    private fun observeRecordNumber(block: (String?) -> Unit) {
        onSignal(Signal(1002, "TopBarRightView.getRecordNumberText")) {
            val recordNumber = RecordNumberUtils.getBroadcastInfo(
                "defaultFocusPanel",
                false
            )
            block(recordNumber)
        }
    }

    /**
     * A null bean hides the weather block and clears its widths. In both cases the view is made
     * visible and the next fetch is scheduled.
     */
    private fun inflateWeather(bean: WeatherBean.ResponseBean.NowBean?) {
        TvLogHelper.debug(TAG, "inflateWeather: nowBean.icon=${bean?.icon}")
        if (bean != null) {
            findViewById<ConstraintLayout>(R.id.top_bar_weather_container).visibility = View.VISIBLE
            // Resets to the base width; updateTemperatureWidth adds the measured text width
            // afterwards.
            weatherWidth = resources.getDimensionPixelOffset(R.dimen.width_48px)
            findViewById<TextView>(R.id.top_bar_weather_temperature).text = bean.temp + "℃"
            findViewById<TextView>(R.id.top_bar_weather_text).text = bean.text
            // Posted so measuredWidth reflects the new temperature text after layout.
            findViewById<TextView>(R.id.top_bar_weather_temperature).post {
                updateTemperatureWidth()
            }
            // Measuring with UNSPECIFIED specs gives the description's natural width even while it
            // is hidden because the panel is closed.
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            findViewById<TextView>(R.id.top_bar_weather_text).measure(
                widthMeasureSpec,
                heightMeasureSpec
            )
            findViewById<TextView>(R.id.top_bar_weather_text).post {
                updateWeatherTextWidth()
            }
            findViewById<WeatherIconView>(R.id.top_bar_weather_icon).setIcon(icon, bean.icon)
        } else {
            findViewById<ConstraintLayout>(R.id.top_bar_weather_container).visibility = View.GONE
            // Both weather widths drop to zero so the occupy view reclaims the space.
            weatherWidth = 0
            weatherTextWidth = 0
            resetWidth()
        }
        post {
            makeVisible()
        }
        TvLogHelper.info(TAG, "inflateWeather: mWeatherInterval=$weatherInterval")
        // Removing first keeps at most one fetch pending. The seconds value is multiplied by 1000,
        // so the default reschedules after 7,200,000 ms.
        removeCallbacks(weatherRunnable)
        postDelayed(weatherRunnable, weatherInterval * 1000)
    }

    private fun updateWeatherTextWidth() {
        weatherTextWidth =
            findViewById<TextView>(R.id.top_bar_weather_text).measuredWidth + resources.getDimensionPixelOffset(
                R.dimen.width_20px
            )
        resetWidth()
    }

    /**
     * Adds to weatherWidth rather than setting it, so it relies on inflateWeather resetting the
     * base value before each call.
     */
    private fun updateTemperatureWidth() {
        weatherWidth += findViewById<TextView>(R.id.top_bar_weather_temperature).measuredWidth + resources.getDimensionPixelOffset(
            R.dimen.width_20px
        )
        resetWidth()
    }

    private fun makeVisible() {
        visibility = View.VISIBLE
    }

    /**
     * The width update is posted so it reads the clock's measured width after the new text is laid
     * out.
     */
    fun setSysTime(sysTimeStr: String) {
        findViewById<TextView>(R.id.timer).text = sysTimeStr
        findViewById<TextView>(R.id.timer).post {
            updateTimerWidth()
        }
    }

    /**
     * Stores the focus listener, tracking target and sort index used by later focus and click
     * handling.
     */
    @SuppressLint("CheckResult")
    override fun bind(listener: ItemFocusListener,
                          sensorTarget: ISensorTarget?, navigatSort: Int) {
        TvLogHelper.debug(TAG, "initView: ")
        this.listener = listener
        this.sensorTarget = sensorTarget
        this.navigatSort = navigatSort
    }

    override fun onFocusChanged(hasFocus: Boolean) {
    }

    /**
     * Cancels the pending description reveal and the weather cycle so neither fires after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.debug(TAG, "onDestroy")
        visibilityRunnable?.let {
            findViewById<TextView>(R.id.top_bar_weather_text)?.removeCallbacks(it)
            visibilityRunnable = null
        }
        removeCallbacks(weatherRunnable)
    }

    override fun getLeftBtnView(): View? {
        return findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)
    }

    override fun getDownFocusStatus(): Boolean {
        return findViewById<FrameLayout>(R.id.top_bar_weather_icon_container).hasFocus()
    }

    /**
     * Moves focus to the weather container only when it is visible.
     */
    override fun refresh() {
        if (findViewById<FrameLayout>(R.id.top_bar_weather_icon_container).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.top_bar_weather_icon_container).requestFocus()
        }
    }

    /**
     * Highlighting applies only to the weather container, but the listener is told about focus
     * changes of any view this is registered on.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) {
            return
        }
        if (v.id == R.id.top_bar_weather_icon_container) {
            // Reports the focus change to FocusObserverRegistry before any restyling.
            FocusObserverRegistry.dispatchViewFocusChanged(hasFocus)
            if (hasFocus) {
                findViewById<TextView>(R.id.top_bar_weather_temperature).setTextColor(
                    resources.getColor(
                        R.color.color_E5E5E5
                    )
                )
                findViewById<TextView>(R.id.top_bar_weather_text).setTextColor(
                    resources.getColor(
                        R.color.color_E5E5E5
                    )
                )
                findViewById<WeatherIconView>(R.id.top_bar_weather_icon).showIcon(true)
                // Focus gains enlarge the container and focus losses reset it, both through the
                // shared FocusScaleAnimator.
                FocusScaleAnimator.getInstance().enlargeView(findViewById(v.id), false)
            } else {
                findViewById<TextView>(R.id.top_bar_weather_temperature).setTextColor(
                    resources.getColor(
                        R.color.color_B3E5E5E5
                    )
                )
                findViewById<TextView>(R.id.top_bar_weather_text).setTextColor(
                    resources.getColor(
                        R.color.color_B3E5E5E5
                    )
                )
                findViewById<WeatherIconView>(R.id.top_bar_weather_icon).showIcon(false)
                FocusScaleAnimator.getInstance().resetView(findViewById(v.id), false)
            }
        }
        listener?.onItemFocus(this, v, hasFocus)
    }

    /**
     * Hiding sets logoWidth to 0 and showing restores the logo-plus-gap width. Widths are
     * recomputed only when visibility differs from the previous call; logoVisible starts true.
     */
    fun setLogoViewVisible(visible: Boolean) {
        TvLogHelper.debug(TAG, "setLogoViewVisible: visible=$visible")
        findViewById<ImageView>(R.id.main_panel_logo).visibility =
            if (visible) VISIBLE else {
                logoWidth = 0
                GONE
            }
        if (visible) {
            logoWidth =
                resources.getDimensionPixelOffset(R.dimen.width_330px) + resources.getDimensionPixelOffset(
                    R.dimen.width_24px
                )
        }

        if (logoVisible != visible) {
            resetWidth()
        }

        logoVisible = visible

    }

    /**
     * A null bean clears action, hippyUri and icon but keeps the current interval.
     */
    fun setWeatherBean(bean: TopBarBean.WeatherBean?) {
        TvLogHelper.debug(TAG, "setWeatherBean: bean.show=${bean?.show}")
        this.action = bean?.action
        this.hippyUri = bean?.hippyUri
        icon = bean?.icon
        // Only a positive interval replaces the current one; zero or negative values are ignored.
        bean?.interval?.let {
            if (bean.interval > 0) {
                weatherInterval = bean.interval
            }
        }
        // Any value other than "1", including a null bean, just shows the view and returns. A
        // fetch cycle already scheduled is not cancelled here.
        if (bean?.show != "1") {
            post {
                visibility = View.VISIBLE
            }
            return
        }
        // Removing before posting prevents two fetch cycles from running side by side.
        removeCallbacks(weatherRunnable)
        post(weatherRunnable)
    }

    /**
     * Stores the open state that resetWidth reads and plays the occupy view's animation.
     */
    fun changeParentOpenVisible(visible: Boolean) {
        TvLogHelper.debug(TAG, "changeParentOpenVisible: visible=$visible")

        val cView = findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)
        cView.isFocusable = true
        cView.isClickable = true

        openVisible = visible
        findViewById<TopBarOccupyView>(R.id.occupy_view).playAnimation(visible)
        if (visible) {
            // The description appears after 100 ms. The check inside skips it if the panel was
            // closed during that delay.
            visibilityRunnable = Runnable {
                if (openVisible) {
                    findViewById<TextView>(R.id.top_bar_weather_text).visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.top_bar_weather_text).postDelayed(visibilityRunnable, 100)
        } else {
            // Closing cancels any pending reveal and hides the description at once.
            visibilityRunnable?.let {
                findViewById<TextView>(R.id.top_bar_weather_text).removeCallbacks(it)
                visibilityRunnable = null
            }
            findViewById<TextView>(R.id.top_bar_weather_text).visibility = View.GONE
        }
    }
}
