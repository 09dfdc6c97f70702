/*
 * A top-bar membership entry that shows the user's membership state as a button label, a title and
 * an expiry line, with a background chosen by identity. setBackgroundUrls must run before
 * setUserInfo. setUserInfo picks a url by identity index and loads it through ImageLoader. If the
 * url is null or empty, or the load fails, it falls back to a local drawable. A click on the
 * button sends two sensor reports, the second carrying the sort set by setTopBarSort, then opens a
 * member-center activity looked up by class name.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

class TopBarMemberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    // Background urls by index: 0 = vip, 1 = non-vip, 2 = expired vip
    private val backgroundUrls = ArrayList<String?>()
    private var sensorTarget: ISensorTarget? = null
    /**
     * Stays -1 until setTopBarSort is called, and is sent as navigatSort in the topClick event.
     */
    private var topBarSort: Int = -1
    /**
     * Splits `split` on the delimiter `src` and returns the piece at `index`, or "" when there are
     * too few pieces. For example, "ab cd" with " " gives "ab" at index 0 and "" at index 2.
     */
    private fun getSplitPart(split: String, src: String, index: Int): String {
        val rt = split.split(src)
        return if (rt.size > index) {
            rt[index]
        } else {
            ""
        }
    }

    init {
        LayoutInflater.from(context)
            .inflate(tv.newtv.plugin.mainpage.R.layout.layout_top_bar_member_view, this, true)
        // Hides the selector's image so that only its text shows.
        findViewById<SelectorView>(tv.newtv.plugin.mainpage.R.id.top_bar_member_btn).img?.visibility = View.GONE
        findViewById<SelectorView>(tv.newtv.plugin.mainpage.R.id.top_bar_member_btn).setOnClickListener {

            MemberCenterSensorUtils.reportPageDetails(context,"付费","","副导航","副导航","副导航")

            var jsonObject = JSONObject()
            jsonObject.put("ClickType", "按钮")
            jsonObject.put("contentType", "")
            jsonObject.put("substanceid", "")
            jsonObject.put("substancename", findViewById<SelectorView>(tv.newtv.plugin.mainpage.R.id.top_bar_member_btn)?.text?.text)
            jsonObject.put("navigatSort",topBarSort)
            jsonObject.put("original_substanceid", "")
            // Reports a different origin name depending on whether the hosting context is
            // MainActivity.
            jsonObject.put("original_substancename", if(context is MainActivity) "副导航" else "副panel")
            jsonObject.put("original_contentType", "")
            jsonObject.put("detailpageType", "")
            jsonObject.put("original_firstLevelProgramType", "")
            jsonObject.put("original_secondLevelProgramType", "")
            sensorTarget?.trackEvent("topClick",jsonObject)

            // The target class is resolved by name at click time, so it must be present at
            // runtime. NEW_TASK is needed because the context here may not be an Activity.
            val intent = Intent(
                context,
                Class.forName("com.renrofen.user.v2.MemberCenterActivity")
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )

            context.startActivity(intent)
        }
    }

    private fun loadBackground(url: String?) {
        TvLogHelper.debug(TAG, "updateBackGround: url=$url")
        // Both a null url and an empty url fall back to the bundled drawable without starting a
        // network load.
        if (url == null || url.isEmpty()) {
            setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                null, context,
                url
            ).setCallback(object : LoadCallback<Drawable> {
                override fun onFailed(drawable: Drawable?) {
                    TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                    setBackgroundResource(R.drawable.top_bar_item_bg)
                }

                override fun onSuccess(drawable: Drawable?) {
                    TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                    background = drawable
                }
            })
        )
    }

    /**
     * Acts only when the view is VISIBLE, so an INVISIBLE view stays INVISIBLE rather than
     * becoming GONE.
     */
    fun hide() {
        if (this.visibility != View.VISIBLE) {
            TvLogHelper.debug(TAG, "onInvisible: visibility!= VISIBLE return")
            return
        }
        this.visibility = View.GONE
    }

    fun show() {
        this.visibility = View.VISIBLE
    }

    fun setBackgroundUrls(noVipBg: String?, vipBg: String?, vipExpireBg: String?) {
        TvLogHelper.debug(
            TAG,
            "setBackGround: noVipBg=$noVipBg   vipBg=$vipBg   vipExpireBg=$vipExpireBg   "
        )
        // Stores the urls in the index order used by setUserInfo, not in parameter order: vipBg
        // goes to 0, noVipBg to 1 and vipExpireBg to 2.
        backgroundUrls.clear()
        backgroundUrls.add(vipBg)
        backgroundUrls.add(noVipBg)
        backgroundUrls.add(vipExpireBg)
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        this.sensorTarget = sensorTarget
    }

    fun setTopBarSort(sort: Int){
        topBarSort = sort
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setUserInfo(userInfo: UserProvider.UserInfo2?) {
        TvLogHelper.debug(TAG, "setUserInfo: info?.tipMessage=${userInfo?.tipMessage}")
        // Index 0 (the vip background) stays in place for UPG, REW and any unknown identity.
        var backgroundIndex = 0
        // Clears stale text first, so the title and date stay empty when the method returns early
        // or the identity is NON or EXPIRED.
        findViewById<TextView>(R.id.member_vip_title).text = ""
        findViewById<TextView>(R.id.member_date).text = ""

        // With no tip message, the method returns here, leaving the button label and the
        // background unchanged.
        val tipMessage = userInfo?.tipMessage ?: return
        when (tipMessage.identity) {
            NON_IDENTITY -> {
                backgroundIndex = 1
                findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                    resources.getString(R.string.top_bar_member_open)
            }
            UPGRADE_IDENTITY -> {
                findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                    resources.getString(R.string.top_bar_member_upgrade_buy)
            }
            EXPIRED_IDENTITY -> {
                backgroundIndex = 2
                findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                    resources.getString(R.string.top_bar_member_renew)
            }
            REWARD_IDENTITY -> {
                findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                    resources.getString(R.string.top_bar_member_renew)
            }
            else -> {
                findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                    resources.getString(R.string.top_bar_member_renew)
            }
        }
        // The title and expiry line are shown only for identities other than NON and EXPIRED.
        if (tipMessage.identity != NON_IDENTITY && tipMessage.identity != EXPIRED_IDENTITY) {
            findViewById<TextView>(R.id.member_vip_title).text =
                if (tipMessage.fullTips.isNotEmpty()) tipMessage.fullTips else ""
            findViewById<TextView>(R.id.member_date).text =
                if (tipMessage.expTime.isNotEmpty()) "有效期:" + getSplitPart(tipMessage.expTime, " ", 0) else ""
        }
        val btnTips = tipMessage.btnTips
        // A non-empty btnTips overrides whatever label the identity branch set above.
        if (btnTips != null && btnTips.isNotEmpty()) {
            findViewById<SelectorView>(R.id.top_bar_member_btn)?.text?.text =
                btnTips
        }
        // getOrNull yields null when setBackgroundUrls has not been called, which makes
        // loadBackground use the default drawable.
        loadBackground(backgroundUrls.getOrNull(backgroundIndex))
    }

    /**
     * Maps view ids to looked-up children. clearViewCache must be called if the children are
     * replaced.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }
    fun getCachedView(id: Int): View? {
        val view = viewCache[id]
        // A null entry, whether missing or stored as null, triggers a new lookup, so misses are
        // retried on every call.
        return if (view == null) {
            viewCache[id] = findViewById(id)
            viewCache[id]
        } else {
            view
        }
    }

    companion object {
        private const val TAG = "TopBarMemberView"

        private const val NON_IDENTITY = "NON"
        private const val UPGRADE_IDENTITY = "UPG"
        private const val REWARD_IDENTITY = "REW"
        private const val EXPIRED_IDENTITY = "EXPIRED"
    }
}
