/*
 * Hosts an AI TV panel page: when its view is created it requests page data for the content_id it
 * was given, and onPageDataResult turns each returned Page into a block in the scroll view,
 * choosing the block type by layout code. The player block built for layout_096 is kept in a field
 * so the lifecycle callbacks can drive its player. onPause saves the player's config and releases
 * it, and onResume rebuilds it from that config or resumes it. onResume and onPause also report
 * page begin and end, using pageName and spmCode computed in onCreate. onDestroyView clears the
 * presenter's subscriptions and drops the references.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cms.bean.Page
import com.renrofen.host.utils.ImageLoader
import com.renrofen.invoker.YswUmLog
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseFragment
import com.renrofen.libs.util.StringUtils
import com.renrofen.plugin.aitv.bean.AiChannelPrograms
import com.renrofen.plugin.aitv.navigation.TimeManager
import com.renrofen.plugin.aitv.net.AiTvNetManager
import com.renrofen.plugin.aitv.presenter.AiPanelPresenter
import com.renrofen.plugin.aitv.presenter.PageDataObserver
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.aitv.view.AiTvScrollView
import com.renrofen.plugin.player.R
import com.qihoo360.replugin.a_2
import com.qihoo360.replugin.c

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@NBSInstrumented
class AiPanelFragment : Fragment(), XBaseFragment {
    override fun getContext(): Context? {
        // Prefers the context returned by a_2.d("player") and falls back to the fragment's own
        // context only when that call yields null; onCreateView inflates the layout with this
        // context.
        return a_2.d("player") ?: super.getContext()
    }

    private lateinit var scrollView: AiTvScrollView
    private lateinit var emptyView: TextView
    private lateinit var loadingView: View
    private var presenter: AiPanelPresenter? = null
    /**
     * Set only by onPageDataResult for a layout_096 page and cleared in onDestroyView; the
     * lifecycle and focus methods do nothing or use defaults while it is null.
     */
    private var playerBlock: AiPanelPlayerBlock? = null
    private var contentId: String? = null
    private var spmCode: String? = null
    private var pageName: String? = null
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): AiPanelFragment {
            return AiPanelFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImageLoader.clearMemory(c.a)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        Log.d("AiPanelFragment", "onCreate")
        arguments?.run {
            contentId = getString("content_id")
        }
        // Both analytics values are derived here even when contentId is null, with "0" filling the
        // remaining slots; onResume and onPause pass them to the page logging calls.
        spmCode = StringUtils.getUmengSPM(contentId, "0", "0", "0")
        pageName = StringUtils.getUmengPageName("page", contentId, "0")
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
        Log.i("AiPanelFragment", "onCreateView")
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_aitv, container, false)
        scrollView = contentView.findViewById<AiTvScrollView>(R.id.scroll_view)
        emptyView = contentView.findViewById(R.id.id_empty_view)
        loadingView = contentView.findViewById(R.id.id_loading_view)
        presenter = AiPanelPresenter(this)
        // Copied into a local so the request below uses the content id as it is at this moment.
        val pageContentId = contentId
        presenter?.run {
            Log.i("AiPanelPresenter", "getPageData: ")
            // The request is made on the IO scheduler and delivered on the main thread, where
            // views may be touched; its subscription is cleared through the presenter's
            // disposables in onDestroyView.
            AiTvNetManager.aiTvDataApi.getPageData(Libs.get().appKey, Libs.get().channelId, pageContentId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PageDataObserver(this))
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, container, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
        return contentView
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(javaClass.name, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
        super.onResume()
        Log.i("AiPanelFragment", "onResume: ")
        YswUmLog.getInstance().pageBegin(c.b, pageName, spmCode, null)
        YswUmLog.getInstance().onPageStart(pageName, null)
        playerBlock?.run {
            Log.i("AiPanelPlayerBlock", "onResume: ")
            // The flag is set before the player is rebuilt or resumed, and onPause sets it back to
            // false.
            resumed = true
            // Recreate the player if it was released on pause, otherwise resume it
            if (playerView == null && playerViewConfig != null) {
                playerView = AiPlayerView(context)
                playerView?.setCallBack(this)
                playerView?.setPlayerViewConfig(playerViewConfig)
                findViewById<FrameLayout>(R.id.player_container).addView(playerView)
                playerView?.play(playData)
            } else {
                // Runs when the player was not released or no config was saved; if both the player
                // and the config are null, the safe call makes this a no-op.
                playerView?.resumePlay(playData)
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.renrofen.plugin.aitv.panel.AiPanelFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(
                javaClass.name, isVisible)
        super.onPause()
        Log.i("AiPanelFragment", "onPause: ")
        YswUmLog.getInstance().pageEnd(activity, null)
        YswUmLog.getInstance().onPageEnd(pageName, null)
        playerBlock?.run {
            Log.i("AiPanelPlayerBlock", "onPause: ")
            resumed = false
            // Focus is moved onto the container before the player view is released and nulled, so
            // focus is not left on a view that is about to be dropped.
            if (playerView?.hasFocus() == true) {
                findViewById<FrameLayout>(R.id.player_container).requestFocus()
            }
            // Keep the player configuration so the player can be rebuilt on resume
            playerViewConfig = playerView?.getPlayerViewConfig()
            playerView?.release()
            playerView = null
        }
    }

    override fun onStop() {
        super.onStop()
        Log.i("AiPanelFragment", "onStop: ")
        if (playerBlock != null) {
            // This is a companion-level call rather than a per-instance one, made only while this
            // fragment holds a block.
            AiPanelPlayerBlock.onStop()
        }
    }

    override fun onDestroyView() {
        presenter?.run {
            // Clearing the subscriptions keeps a pending page-data response from arriving after
            // the views are gone; unhooking the fragment drops the presenter's reference to it.
            disposables.clear()
            fragment = null
            presenter = null
        }
        playerBlock = null
        super.onDestroyView()
        Log.i("AiPanelFragment", "onDestroyView: ")
    }

    fun getContentUUID(): String? {
        Log.d("AiPanelFragment", "getContentUUID: ")
        // Always returns null.
        return null
    }

    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.d("AiPanelFragment", "dispatchKeyEvent: $event")
        // Always returns false, so no key event is consumed here.
        return false
    }

    fun getFirstFocusView(): View? {
        Log.d("AiPanelFragment", "getFirstFocusView: ")
        // Null until a layout_096 page has been bound.
        return playerBlock?.getFirstFocusView()
    }

    fun onBackPressed(): Boolean {
        Log.d("AiPanelFragment", "onBackPressed: ")
        // Always returns true.
        return true
    }

    /**
     * True until a layout_096 page has been bound.
     */
    fun isNoTopView(): Boolean {
        Log.d("AiPanelFragment", "isNoTopView: ")
        val block = playerBlock ?: return true
        // Once bound, returns true only while the first channel item has focus or the player
        // container itself is focused.
        return block.channelItems[0].hasFocus() || (block.findViewById(R.id.player_container) as FrameLayout).isFocused
    }

    fun onPageDataResult(data: ArrayList<Page>?, playingData: ArrayList<AiChannelPrograms>?) {
        Log.i("AiPanelFragment", "onPageDataResult: ")
        // A null list and an empty list both end in the empty view.
        if (data != null && data.size > 0) {
            for ((i, value1) in data.withIndex()) {
                // Pages with any other layout code add no block; if two layout_096 pages arrive,
                // both blocks are added but only the last is kept in playerBlock.
                when (value1.layoutCode) {
                    "layout_096" -> {
                        playerBlock = AiPanelPlayerBlock(context)
                        playerBlock?.run {
                            mPage = value1
                            mTopicPosition = i
                            channelItems.forEachIndexed { index, aiPanelChannelItem ->
                                val program = value1.programs?.getOrNull(index)
                                val programs = playingData?.getOrNull(index)
                                aiPanelChannelItem.mAiPrograms = (programs?.programs ?: ArrayList())
                                aiPanelChannelItem.mChannelId = programs?.channelId ?: 0
                                aiPanelChannelItem.channelPosition = index
                                ImageLoader.loadDrawable(aiPanelChannelItem.findViewById<ImageView>(R.id.channel_img),
                                        c.a, program?.img ?: "", 0, 0, false, null)
                                // A channel with no programs shows the placeholder title and hides
                                // its animation, and no handler message is posted for it.
                                if (aiPanelChannelItem.mAiPrograms.size == 0) {
                                    aiPanelChannelItem.findViewById<TextView>(R.id.textTitle).text = "暂无推荐节目"
                                    aiPanelChannelItem.findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.INVISIBLE
                                } else {
                                    // Start from a random program, but prefer the one currently on air
                                    aiPanelChannelItem.mAiProgramIndex = (0 until aiPanelChannelItem.mAiPrograms.size).random()
                                    aiPanelChannelItem.mAiPrograms.forEachIndexed { index, aiProgram ->
                                        if (aiProgram.startTime < TimeManager.getInstance().now() &&
                                                aiProgram.endTime > TimeManager.getInstance().now()) {
                                            // Comparisons are strict, and the last program on air
                                            // wins. For example, with programs 0:00–1:00 and
                                            // 1:00–2:00 and now at 1:30, the index becomes 1; at
                                            // exactly 1:00 neither matches, so the random index
                                            // stays.
                                            aiPanelChannelItem.mAiProgramIndex = index
                                        }
                                    }
                                    aiPanelChannelItem.findViewById<TextView>(R.id.textTitle).text =
                                            aiPanelChannelItem.mAiPrograms[aiPanelChannelItem.mAiProgramIndex].categoryTitle
                                    if (index == 0) {
                                        // Only the first channel reports its chosen program, and
                                        // only when a callback is already set on the item.
                                        aiPanelChannelItem.callBack?.onProgramChannelClicked(
                                                aiPanelChannelItem.mChannelId,
                                                aiPanelChannelItem.mAiPrograms[aiPanelChannelItem.mAiProgramIndex])
                                    }
                                    // Removing the message before posting it leaves at most one
                                    // pending 2001 message per item, due 1000 ms later.
                                    aiPanelChannelItem.handler.removeMessages(2001)
                                    aiPanelChannelItem.handler.sendEmptyMessageDelayed(2001, 1000)
                                }
                            }
                            // Added to the scroll view in page order, next to the layout_097 and
                            // layout_098 blocks.
                            scrollView.addView(playerBlock)
                        }
                    }
                    "layout_097" -> {
                        scrollView.addView(AiPanelChannelListBlock(context).apply {
                            bindData(value1, i)
                        })
                    }
                    "layout_098" -> {
                        scrollView.addView(AiPanelRecommendBlock(context).apply {
                            setData(value1, i)
                        })
                    }
                }
            }
            // Hidden whenever the list is non-empty, even if none of its layout codes produced a
            // block.
            emptyView.visibility = View.GONE
            loadingView.visibility = View.GONE
        } else {
            Log.i("AiPanelFragment", "onPageDataResult: data is null")
            emptyView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }
    }

}
