/*
 * A TV player overlay that drills down through three side-by-side lists: channels, the categories
 * of a focused channel, and the programs of a category. A right press on a channel asks the
 * presenter for its categories, and a right press on a category asks for its programs. A left
 * press at the edge of a deeper list hides it and returns focus to the row last used in the list
 * before it. Loaded lists are dropped unless they still match the focused channel or selected
 * category; a kept list is shown 200 ms later with its first row focused. Every key event restarts
 * a five-second timer, and when it expires DismissHandler hides the overlay.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.renrofen.AppHolder
import com.renrofen.cboxtv.R
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiChannel
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.presenter.AiPlayerProgramListPresenter

import kotlinx.android.synthetic.main.ai_player_program_list.*

import java.lang.ref.WeakReference

class AiPlayerProgramList @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), PlayerOverlay {
    companion object {
        private val TAG = AiPlayerProgramList::class.java.simpleName
        private const val DISMISS_MSG = 1000
        /**
         * Five seconds with no key event hides the overlay; show and dispatchKeyEvent both restart
         * this countdown.
         */
        private const val DISMISS_DELAY_MS: Long = 5000
        /**
         * Tells onProgramListLoaded who asked: a click only reports the category to the callback,
         * while a right press fills and focuses the program list.
         */
        private const val ACTION_CLICK = 1
        private const val ACTION_PRESS_RIGHT = 2
    }
    private var currentProgram: AiProgram? = null
    private var channelAdapter: ChannelListAdapter? = null
    private var categoryAdapter: CategoryListAdapter? = null
    private var programAdapter: ProgramListAdapter? = null
    /**
     * Set only by setCallBackAndView, which must run before show or dismiss touch this lateinit
     * field.
     */
    private lateinit var aiPlayerView: AiPlayerView

    private var callBack: ProgramListCallBack? = null
    private var selectedCategoryIndex = 0
    private var selectedCategory: AiCategory? = null

    init {
        // Runs before presenter and dismissHandler are built, so the synthetic list views exist
        // before anything uses them.
        LayoutInflater.from(context).inflate(R.layout.ai_player_program_list, this)
    }

    private val presenter = AiPlayerProgramListPresenter(this)
    private val dismissHandler = DismissHandler(this)

    /**
     * A null program clears currentProgram but leaves the adapters' selections unchanged, and show
     * then does nothing.
     */
    override fun setCurrentProgram(aiProgram: AiProgram?) {
        Logger.log(TAG, "setCurrentProgram: ")
        currentProgram = aiProgram
        aiProgram?.let {
            channelAdapter?.selectChannelForProgram(it)
            categoryAdapter?.program = it
            programAdapter?.selectedProgram = it
        }
    }

    fun setChannelList(aiChannelList: ArrayList<AiChannel>) {
        Logger.log(TAG, "setChannelList: ")
        // An empty list only shows a toast, so any adapters from an earlier call stay in place.
        if (aiChannelList.size == 0) {
            Toast.makeText(AppHolder.getContext(), AppHolder.getContext().resources.getString(R.string.no_channels_list_info), Toast.LENGTH_SHORT).show()
            return
        }
        channelAdapter = ChannelListAdapter(aiChannelList, channel_list)
        channelAdapter?.listener = object : ChannelListAdapter.OnChannelActionListener {
            override fun onChannelSelected(aiChannel: AiChannel) {
                Logger.log(TAG, "channel_list onItemClick: ")
                callBack?.onChannelClick(aiChannel)
            }

            override fun onChannelConfirmed(aiChannel: AiChannel) {
                Logger.log(TAG, "channel_list onPressRight: ")
                presenter.getCategoryList(aiChannel.id)
            }
        }
        channel_list.adapter = channelAdapter

        categoryAdapter = CategoryListAdapter(category_list)
        categoryAdapter?.listener = object : CategoryListAdapter.CategoryListener {
            override fun onCategoryClicked(index: Int, category: AiCategory?) {
                Logger.log(TAG, "category_list onItemClick: ")
                // Stored before the request so that, when an ACTION_CLICK result arrives,
                // onProgramListLoaded can pass this index and category to the callback.
                selectedCategoryIndex = index
                selectedCategory = category
                category?.let { presenter.getProgramList(it.id, ACTION_CLICK) }
            }

            override fun onLeftEdgeReached() {
                Logger.log(TAG, "category_list onPressLeft: ")
                channel_list.scrollToPreviousAndFocus()
                // Hiding the category list after moving focus back leaves only the channel list in
                // view.
                category_list.visibility = View.INVISIBLE
            }

            override fun onCategoryEntered(category: AiCategory?) {
                Logger.log(TAG, "category_list onPressRight: ")
                category?.let { presenter.getProgramList(it.id, ACTION_PRESS_RIGHT) }
            }
        }
        category_list.adapter = categoryAdapter

        programAdapter = ProgramListAdapter(aiprogram_list)
        programAdapter?.listener = object : ProgramListAdapter.OnProgramActionListener {
            override fun onProgramClicked(program: AiProgram?) {
                Logger.log(TAG, "aiprogram_list onItemClick: ")
                callBack?.onProgramClick(program)
            }

            override fun onLeftEdge() {
                Logger.log(TAG, "aiprogram_list onPressLeft: ")
                category_list.scrollToPreviousAndFocus()
                aiprogram_list.visibility = View.INVISIBLE
            }

        }
        aiprogram_list.adapter = programAdapter

    }

    override fun show() {
        Logger.log(TAG, "show: ")
        // Nothing is shown until a program is set; with no channel selection, focus falls back to
        // row 0.
        if (currentProgram != null) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                bringToFront()
            }
            aiPlayerView.setShowingView(2)
            channel_list.layoutManager?.findViewByPosition(channelAdapter?.selectedPosition
                    ?: 0)?.requestFocus()
            dismissHandler.removeMessages(DISMISS_MSG)
            dismissHandler.sendEmptyMessageDelayed(DISMISS_MSG, DISMISS_DELAY_MS)
        }
    }


    override fun dismiss() {
        Logger.log(TAG, "dismiss: ")
        // Already hidden, so nothing is reset.
        if (visibility != View.VISIBLE) {

            return
        }
        aiPlayerView.setShowingView(0)
        category_list.visibility = View.INVISIBLE
        aiprogram_list.visibility = View.INVISIBLE
        visibility = View.INVISIBLE
        // Reselects the channel of the playing program, so the next show starts from that channel.
        channelAdapter?.selectChannelForProgram(currentProgram)
    }

    override fun release() {
        Logger.log(TAG, "release: ")
        presenter.release()
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        Logger.log(TAG, "changeFullScreenStatus: $fullScreenStatus")
    }

    fun setCallBackAndView(callBack: ProgramListCallBack, aiPlayerView: AiPlayerView) {
        this.callBack = callBack
        this.aiPlayerView = aiPlayerView
    }

    fun onCategoryListLoaded(channelId: Int, categoryList: ArrayList<AiCategory>) {
        Logger.log(TAG, "onCategoryListResult: $channelId")
        if (channelAdapter == null) {
            return
        }
        // Drops a result for a channel the user has already left.
        if (channelId != channelAdapter!!.focusedChannelId) {
            return
        }
        if (categoryList.size == 0) {
            Toast.makeText(AppHolder.getContext(), AppHolder.getContext().resources.getString(R.string.this_channel_has_no_catogory), Toast.LENGTH_SHORT).show()
            return
        }
        categoryAdapter?.apply { this.channelId = channelId; categories = categoryList; notifyDataSetChanged() }
        category_list.scrollToPosition(0)
        //此处延迟200毫秒获取焦点
        postDelayed({
            // Rechecked after the delay, because focus may have moved to another channel within
            // those 200 ms.
            if (categoryAdapter?.channelId == channelAdapter?.focusedChannelId) {
                category_list.visibility = View.VISIBLE
                category_list.bringToFront()
                category_list.layoutManager?.findViewByPosition(0)?.requestFocus()
            }
        }, 200)
    }

    fun onProgramListLoaded(categoryId: Int, programList: ArrayList<AiProgram>, action: Int) {
        Logger.log(TAG, "onProgramListResult: ")
        if (categoryAdapter == null) {
            return
        }
        if (categoryId != categoryAdapter!!.selectedCategoryId) {
            return
        }

        if (programList.size == 0) {
            Toast.makeText(AppHolder.getContext(),
                    AppHolder.getContext().resources.getString(R.string.this_catogory_has_no_program),
                    Toast.LENGTH_SHORT).show()
            return
        }
        // Any other action value is ignored once the list is known to be non-empty.
        if (action == ACTION_CLICK) {
            callBack?.onCategoryClick(selectedCategoryIndex, selectedCategory)
        } else if (action == ACTION_PRESS_RIGHT) {
            programAdapter?.apply { programs = programList; notifyDataSetChanged() }
            aiprogram_list.scrollToPosition(0)
            //此处延迟200毫秒获取焦点
            postDelayed({
                // The program list's own categoryId is compared, so a list replaced during the 200
                // ms is not shown for the wrong category.
                if (programAdapter?.programs?.firstOrNull()?.categoryId == categoryAdapter?.selectedCategoryId) {
                    aiprogram_list.visibility = View.VISIBLE
                    aiprogram_list.bringToFront()
                    aiprogram_list.layoutManager?.findViewByPosition(0)?.requestFocus()
                }
            }, 200)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Logger.log(TAG, "dispatchKeyEvent: $event")
        // Runs for every key event, before the children handle it, so any key press keeps the
        // overlay open another five seconds.
        dismissHandler.removeMessages(DISMISS_MSG)
        dismissHandler.sendEmptyMessageDelayed(DISMISS_MSG, DISMISS_DELAY_MS)
        return super.dispatchKeyEvent(event)
    }

    interface ProgramListCallBack {
        fun onChannelClick(channel: AiChannel)
        fun onCategoryClick(index: Int, category: AiCategory?)
        /**
         * Has an empty default body, so implementers may leave it out.
         */
        fun onProgramClick(program: AiProgram?) {}
    }


    class DismissHandler(programList: AiPlayerProgramList) : Handler() {
        /**
         * A weak reference, so a pending dismiss message does not keep the view alive; if the view
         * is gone, the message is ignored.
         */
        private val programRef = WeakReference<AiPlayerProgramList>(programList)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val players = programRef.get() ?: return
            if (msg != null && msg.what == DISMISS_MSG) {
                players.dismiss()
            }
        }
    }
}
