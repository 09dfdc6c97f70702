/*
 * Presents the one-click reservation block of the race schedule. It loads the block's icon from a
 * remote config. On click it notifies the listener, records an analytics event, and then either
 * opens a login popup or files a reservation. The holder keeps the last bound MatchMoreV2, whose
 * category nodes feed both the tracking payload and the reservation request. No observer or other
 * per-holder registration is made, so unbinding has nothing to undo.
 */
package com.renrofen.plugin.details.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.leanback.widget.Presenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.MatchBean
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.view.RacePresenterSelector.RaceSelectionListener
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UpdateRemindSucData
import com.renrofen.usercenter.UserCenterService
import org.json.JSONObject
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.match.MatchMoreV2
import tv.newtv.sport.R

class RaceMorePresenter(private val listener: RaceSelectionListener?) : Presenter() {

    inner class MoreViewHolder(view: View) : ViewHolder(view), View.OnClickListener {

        private var matchMore: MatchMoreV2? = null

        /**
         * Looked up once when the holder is created and reused for every bind.
         */
        private var moreIcon: ImageView? = view.findViewById(R.id.more_icon)

        init {
            if (view is StandardPosterView) {
                view.setBlockOnCLickListener(this)
            }
        }

        /**
         * Builds the click payload from the two category levels, sending any missing id or title
         * as an empty string; the second level also fills the substance fields. Nothing is sent
         * when no sensor target exists for the context, and any exception is printed and
         * swallowed, so tracking cannot break the click.
         */
        fun trackOneReserveClick(buttonName: String, filterTitle: MatchBean.CateNode?, secondFilterTitle: MatchBean.CateNode?) {
            try {
                val data = SensorDataSdk.getSensorTarget(view?.context)
                data?.run {
                    val bean = JSONObject()
                    bean.put("scene", "racePlayPage" + "_buttonArea_one-reserve")
                    bean.put("firstlisttitleid", filterTitle?.id ?: "")
                    bean.put("firstlisttitlenm", filterTitle?.title ?: "")
                    bean.put("secondlisttitleid", secondFilterTitle?.id ?: "")
                    bean.put("secondlisttitlenm", secondFilterTitle?.title ?: "")
                    bean.put("tabTitle", "")
                    bean.put("ClickType", "按钮")
                    bean.put("substanceid", secondFilterTitle?.id ?: "")
                    bean.put("substancename", secondFilterTitle?.title ?: "")
                    bean.put("buttonName", buttonName)
                    bean.put("contentType", "CATEGORY_TREE")
                    bean.put("actiontype", "")
                    bean.put("resultIdStorey", "")
                    trackEvent("racePageClick", bean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun bindData(content: Any?) {
            if (content is MatchMoreV2) {
                val subject =
                    BootGuide.getBaseUrl("CT_SCHEDULE_BOTTOM_RECOMMEND")
                // A config that does not parse as a JSON object throws here and falls back to an
                // empty string, as does a config without the oneClickRezImg key.
                var icon = try {
                    JSONObject(subject).optString("oneClickRezImg", "")
                } catch (e: Exception) {
                    ""
                }
                // With no configured URL the bundled drawable is shown directly. Otherwise the
                // same drawable serves as the placeholder while loading and as the fallback on
                // error.
                if (icon.isNullOrEmpty()) {
                    moreIcon?.setImageResource(R.drawable.one_reserve_icon)
                } else {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<android.graphics.drawable.Drawable>(moreIcon, moreIcon?.context, icon).setPlaceHolder(R.drawable.one_reserve_icon)
                            .setErrorHolder(R.drawable.one_reserve_icon)
                    )
                }
                // Other content types leave the icon and the stored item as they were.
                matchMore = content
            }
        }

        override fun onClick(v: View?) {
            matchMore?.run {
                // The listener and the tracking event run before the login check, so both happen
                // even when the user is sent to log in.
                listener?.onItemClick2(this)
                val con = "一键预约"
                trackOneReserveClick(con, this.firstCategoryTree, this.secoundCategoryTree)
                // A logged-out user gets the login popup, carrying a LoginMsg string built for
                // this entry point, and no reservation is made on this click.
                if (!UCUtils.isLogined()) {
                    val pop = LoginMsg(
                        2, 1, "racePlayPage" + "_oneReserve"
                    ).toLoginString()
                    v?.context?.let {
                        LoginUtil.showLoginPopupWithExtension(
                            it, v, MineHeadPlaceholder(), LoginExtension(0, null, null, pop)
                        )
                    }
                    // Cleared only on the logged-out path before returning; the reservation path
                    // leaves it untouched.
                    LoginUtil.performingClick = false
                    return
                }
                // The reservation targets the second-level category node. If that node or its id
                // is null, the click ends after tracking, with no request and no message.
                secoundCategoryTree?.id?.run {
                    val data = UpdateRemindSucData(
                        "一键预约",
                        this,
                        contentType = "CATEGORY_TREE"
                    )
                    // Each outcome only shows a short toast on the view's context; nothing in the
                    // holder changes.
                    UserCenterService.addReservation(v?.context, data, true, object : UCCallback {
                        override fun onFailed(resultBean: ResultBean) {
                            Toast.makeText(v?.context, "预约失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(result: String?) {
                            Toast.makeText(v?.context, "预约成功，可在【我的预约】中查看", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }

        }
    }

    override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
        if (vh is MoreViewHolder)
            vh.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return MoreViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.race_shedule_match_block_item_standard_poster, parent, false)
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    fun release() {

    }
}
