/*
 * Underlined, focusable text button that scales up while focused and, on click, records a
 * page-click tracking event before deciding how to show the user protocol. If Weex is not disabled
 * and a Weex protocol address is configured, the click only shows a long not-supported toast.
 * Otherwise it builds an H5 URL from the older protocol address and starts an activity named by
 * its class string with IS_H5 and action_uri extras. The focus and click handlers live in the
 * companion object and receive the view and its context as arguments.
 */
package com.renrofen.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.renrofen.AppContext
import com.renrofen.DefaultUrlProvider
import com.renrofen.R
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.sensor.PageInfoProvider
import com.renrofen.sensor.events.PageClickEvent
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VersionUtils

class AgreementButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(
    context, attrs, defStyle
) {
    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        // Assigning flags replaces every paint flag, anti-aliasing included, so the next line has
        // to turn anti-aliasing back on.
        this.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        this.paint.isAntiAlias = true
        this.onFocusChangeListener = OnFocusChangeListener { v: View, hasFocus: Boolean ->
            updateFocusHighlight(
                v, hasFocus
            )
        }
        // Captured so the click handler can read this button's current text for the tracking
        // event.
        val self = this
        this.setOnClickListener { v: View ->
            openUserProtocol(
                context, self, v
            )
        }
    }

    companion object {
        /**
         * Focus gain enlarges the view and focus loss resets it, both through the shared
         * FocusScaleAnimator instance.
         */
        private fun updateFocusHighlight(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(v)
            } else {
                FocusScaleAnimator.getInstance().resetView(v)
            }
        }

        private fun openUserProtocol(
            context: Context, self: AgreementButton, v: View
        ) {
            val event = PageClickEvent(SensorDataSdk.getSensorTarget(context)).apply {
                scene = ""
                buttonName = self.text.toString()
                clickType = "按钮"
            }
            // The current page type is filled in only for the special version and only when the
            // hosting context implements PageInfoProvider; otherwise the field stays as the event
            // sets it.
            if (VersionUtils.isSpecialVersion() && context is PageInfoProvider) {
                val pageProvider = context
                val pageType = pageProvider.getCurrentPage()
                event.currentPageType = pageType
            }
            // Called with true and the listed key names, and the result is tracked immediately, so
            // the event is sent before any navigation happens.
            event.setOtherParamToEmptyExcept(
                true,
                "scene",
                "buttonName",
                "currentPageType",
                "original_substanceid",
                "original_substancename",
                "ClickType"
            ).track(context)
            val intent = Intent() //创建Intent对象
            val newHomeAddress: String =
                DefaultUrlProvider.getInstance().getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
            val oldHomeAddress: String =
                DefaultUrlProvider.getInstance().getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
            // The toast branch is taken only when both conditions hold; an empty Weex address or
            // disabled Weex falls through to the H5 page.
            if (!SystemUtils.isWeexDisabled() && !TextUtils.isEmpty(newHomeAddress)) {
                ToastUtil.createToastFromRes(
                    AppContext.getApplication(), R.string.not_support_offline_type, Toast.LENGTH_LONG
                ).show()
            } else {
                intent.putExtra("IS_H5", true)
                // For a base address B the URL becomes B?page=userProtocol&version=<app version
                // name>&source=<fixed label>, with no encoding of the appended values.
                val starHome: String =
                    oldHomeAddress +
                            "?page=userProtocol&version=" +
                            SystemUtils.getVersionName(AppContext.getContext()) +
                            "&source=" + "登录页"
                intent.putExtra("action_uri", starHome)
                // The target is named by class string, so it resolves only at runtime, and
                // startActivity fails if no such component is present.
                intent.component = ComponentName(context, "com.renrofen.plugin.special.SpecialActivity")
                context.startActivity(intent)
            }
        }
    }
}
