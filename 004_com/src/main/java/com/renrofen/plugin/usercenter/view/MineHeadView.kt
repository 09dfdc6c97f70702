package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.provider.impl.UserProvider
import tv.newtv.plugin.mainpage.R

/**
 * First scene of the "mine" page: the login area (avatar, nickname, user id, login button and the
 * VIP / WeChat-QQ marks), kept in step with the login state by MineLoginManager, above a row of the
 * page's member programs shown by MemberPresenter.
 */
@NBSInstrumented
class MineHeadView : BaseHeadView {

    var mHeadImageView: CircleImageView? = null
    var mNickName: TextView? = null
    var mUserId: TextView? = null
    var mLogin: TextView? = null
    var mMarkImage: ImageView? = null
    var mMarkImageTx: ImageView? = null

    private var page: Page? = null
    private var presenter: MemberPresenter? = null
    private var loginManager: MineLoginManager? = null

    constructor(context: Context?) : super(context)

    override fun getLayoutId() = R.layout.mine_head_view

    /**
     * Null until initViews has created the presenter.
     */
    override fun getPresenter(): Presenter? = presenter

    override fun initViews() {
        mLayoutView?.apply {
            mHeadImageView = findViewById(R.id.iv_head_image)
            mNickName = findViewById(R.id.tv_nick_name)
            mUserId = findViewById(R.id.tv_user_id)
            mLogin = findViewById(R.id.tv_login)
            mMarkImage = findViewWithTag(TAG_MEMBER_MARK_IMAGE)
            mMarkImageTx = findViewWithTag(TAG_MEMBER_MARK_IMAGE_TX)
            mGridView = findViewById(R.id.hg_mine_member)
            presenter = MemberPresenter(context)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The manager registers with UserProvider when the head view is bound; it is unregistered
        // again on detach, so a detached header gets no login callbacks.
        if (loginManager == null) {
            loginManager = MineLoginManager(context).also { it.bindHeadView(this) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loginManager?.unregisterListener()
        loginManager = null
    }

    /**
     * Called by MineLoginManager on each login change, before it redraws the login area; the
     * member cards get the same user state.
     */
    fun setUserInfo(info: UserProvider.UserInfo2?) {
        presenter?.setUserCallback(info)
    }

    override fun setData(page: Page?) {
        this.page = page
        SensorDataSdk.getSensorTarget(context)?.putValue("topicID", page?.blockId)
        SensorDataSdk.getSensorTarget(context)?.putValue("topicName", page?.blockTitle)
        presenter?.updatePage(page)
        presenter?.resetUpload()
        mArrayObjectAdapter?.clear()
        page?.programs?.let { mArrayObjectAdapter?.addAll(0, it) }
        // The first cards are reported at once; later ones are reported as focus reaches them.
        presenter?.reportExposure(true)
    }

    override fun onChildViewHolderSelected2(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        presenter?.updatePosition(position)
    }

    /**
     * The login button takes the default focus; without it the member row does.
     */
    override fun requestDefaultFocus(): Boolean {
        return mLogin?.requestFocus() ?: (mGridView?.requestFocus() ?: false)
    }

    override fun getFirstFocusView(): View? {
        TvLogHelper.debug(TAG_MINE, "mine head view requestFocus......")
        return mLogin ?: mGridView
    }

    companion object {
        private const val TAG_MINE = "MineHeadView"
        private const val TAG_MEMBER_MARK_IMAGE = "tag_poster_member_mark_image"
        private const val TAG_MEMBER_MARK_IMAGE_TX = "tag_poster_member_mark_image_tx"
    }
}
