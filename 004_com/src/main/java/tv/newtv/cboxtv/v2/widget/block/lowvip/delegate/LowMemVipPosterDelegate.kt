/*
 * Shows one of three login panels on a poster according to the host user's login and VIP state.
 * The delegate registers itself with UserProvider when it is constructed and unregisters in
 * onDestroy. onPosterClassCreate binds the panel views into a LowMemVipPosterClass kept in a
 * field, and each onLoginStateChange then toggles those views and fills in the VIP validity text.
 * State changes that arrive before any poster is created only update the stored user info and the
 * log, because every view access is null-safe.
 */
package tv.newtv.cboxtv.v2.widget.block.lowvip.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

@Keep
class LowMemVipPosterDelegate : AbsStandardPosterDelegate<LowMemVipPosterClass>(),
    UserProvider.LoginStateListener {
    companion object {
        const val TAG = "LowMemVipPosterDelegate"
    }

    /**
     * Replaced on each onPosterClassCreate call, so login updates reach only the latest poster.
     */
    private var posterClass: LowMemVipPosterClass? = null
    private var mUserInfo: UserProvider.UserInfo2? = null

    init {
        HostProviders.getProvider(UserProvider::class.java)?.addListener(this)
    }

    /**
     * Looks up a descendant by tag and returns it only if it has type T; otherwise it returns
     * null.
     */
    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String?): T? =
        findViewWithTag<View?>(tag) as? T

    override fun onDestroy() {
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
    }

    override fun onFocusChange(
        newHasFocus: Boolean,
        poster: LowMemVipPosterClass?,
        from: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        if (newHasFocus) {
            TvLogHelper.debug(TAG, "onFocusChange")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLoginStateChange(state: Int, userInfo: UserProvider.UserInfo2?) {
        mUserInfo = userInfo
        TvLogHelper.info(
            TAG,
            "state = $state ,userInfo =${userInfo?.info}\n vipTimeInfo = ${userInfo?.vipTimeInfo}"
        )
        // Only states 0 and 1 are handled, and any other value leaves the views as they were.
        when (state) {
            0 -> {
                posterClass?.mNoLoginContainer?.visibility = View.VISIBLE
                posterClass?.mLoginVipContainer?.visibility = View.GONE
                posterClass?.mLoginNoVipText?.visibility = View.GONE
            }
            1 -> {
                val vipInfo = userInfo?.vipTimeInfo
                // The VIP panel is shown only when user info and VIP time info are both present
                // and the user is a VIP; a logged-in user without all of that gets the tip
                // instead.
                if (userInfo != null && vipInfo != null && vipInfo.isNewTvVip) {
                    posterClass?.mNoLoginContainer?.visibility = View.GONE
                    posterClass?.mLoginVipContainer?.visibility = View.VISIBLE
                    posterClass?.mLoginNoVipText?.visibility = View.GONE
                    posterClass?.mTextVipDay?.text = "有效期：${subDataString(userInfo?.vipTimeInfo?.vipEndTimeNewTv)}"
                    TvLogHelper.debug(TAG,"paddingTop = ${posterClass?.mTextVipDay?.paddingTop}")
                } else {
                    posterClass?.mNoLoginContainer?.visibility = View.GONE
                    posterClass?.mLoginVipContainer?.visibility = View.GONE
                    // The let body runs only when the tip view was found, since visibility is read
                    // through a null-safe chain.
                    posterClass?.mLoginNoVipText?.visibility?.let {
                        posterClass?.mLoginNoVipText?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Returns the part before the first space, so "a b" gives "a"; a string without spaces comes
     * back whole, and null or empty input gives an empty string.
     */
    fun subDataString(dateTime: String?): String {
        return dateTime?.run {
            return if (isEmpty()) {
                ""
            } else {
                dateTime.split(" ")[0]
            }
        } ?: ""
    }

    override fun onMeasureLayout(
        context: Context?,
        poster: LowMemVipPosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {
    }

    override fun onPosterClassCreate(
        posterView: View,
        poster: PosterClass?
    ): LowMemVipPosterClass? {
        // A null poster gives null here, so every binding below is skipped and null is returned.
        posterClass = poster?.toInstance(LowMemVipPosterClass::class.java)
        TvLogHelper.debug(TAG, "onPosterClassCreate = $posterView")
        // The image is found by the tag "poster" rather than by id.
        posterClass?.posterImage = posterView.findViewWithTagAsOrNull("poster")
        posterClass?.mNoLoginContainer = posterView.findViewById(R.id.ll_no_login)
        posterClass?.mLoginNoVipText = posterView.findViewById(R.id.text_login_no_vip)
        posterClass?.mLoginVipContainer = posterView.findViewById(R.id.ll_login_vip)
        posterClass?.mTextVipDay = posterView.findViewById(R.id.text_login_vip_day)
        return posterClass
    }

    override fun onReceiveNotify(data: Any?) {
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: LowMemVipPosterClass?,
        menuStyle: PageConfig?
    ) {
        TvLogHelper.debug(TAG, "onUpdate = $data ,page = $page ,poster = $poster")
    }

    override fun setIsFirst(
        context: Context?,
        boolean: Boolean,
        poster: LowMemVipPosterClass?,
        from: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(
        context: Context?,
        boolean: Boolean,
        poster: LowMemVipPosterClass?,
        from: IDataTransferTarget?
    ) {
    }
}
