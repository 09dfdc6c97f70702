/*
 * Shows an overlay of three nested lists (channels, then categories of a channel, then programs of
 * a category) and reports what the user picks to a ProgramListListener. setChannelList builds the
 * three adapters and wires their callbacks, so the other methods, which reach the adapters through
 * safe calls, change nothing list-related until it has run with a non-empty list. Confirming a
 * channel starts a category request, and clicking or entering a category asks the presenter for
 * programs. onCategoryListResult and onProgramListResult accept those results and reveal the next
 * list only if it still matches the focused channel or selected category. A ListHandler message
 * hides the overlay five seconds after show or the last key event.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.renrofen.libs.Libs
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiChannel
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiRequests
import com.renrofen.plugin.aitv.presenter.ProgramListPresenter
import com.renrofen.plugin.player.R
import com.qihoo360.replugin.RePlugin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.ai_player_program_list.view.*
import java.lang.ref.WeakReference

class AiPlayerProgramList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        val tag: String = AiPlayerProgramList::class.java.simpleName

        /**
         * Only logs the flag; no view state changes.
         */
        @JvmStatic
        fun changeFullScreenStatus(isFullScreen: Boolean) {
            Log.i(tag, "changeFullScreenStatus: $isFullScreen")
        }
    }

    /**
     * Holds the list weakly so a pending delayed message does not keep the view alive; message
     * 1000 is the auto-hide timeout that calls dismiss.
     */
    class ListHandler(programList: AiPlayerProgramList) : Handler() {

        private val listRef: WeakReference<AiPlayerProgramList> = WeakReference(programList)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // If the view has already been collected, the message is dropped.
            val list = listRef.get() ?: return
            when (msg?.what) {
                1000 -> list.dismiss()
            }
        }
    }

    init {
        // Inflates into this layout, so the synthetic properties such as channel_list resolve
        // against these children; it runs before the property initializers below because Kotlin
        // runs them in source order.
        LayoutInflater.from(context).inflate(R.layout.ai_player_program_list, this)
    }

    /**
     * Must be assigned before show or dismiss is called, or the lateinit access throws.
     */
    lateinit var mAiPlayerView: AiPlayerView
    var listener: ProgramListListener? = null
    val presenter = ProgramListPresenter(this)

    private val handler: ListHandler = ListHandler(this)

    /**
     * Set by setCurrentProgram; show does nothing while it is null.
     */
    private var currentProgram: AiProgram? = null

    private var channelAdapter: ChannelListAdapter? = null

    private var categoryAdapter: CategoryListAdapter? = null

    private var programAdapter: ProgramListAdapter? = null

    /**
     * Remembered from the last category click so a mode 1 program result can report the position
     * and category to the listener.
     */
    private var selectedCategoryPosition: Int = 0

    private var selectedCategory: AiCategory? = null

    fun setChannelList(aiChannelList: ArrayList<AiChannel>) {
        Log.i(Companion.tag, "setChannelList: ")
        // An empty list only shows a toast, and any adapters from an earlier call are kept as they
        // were.
        if (aiChannelList.size == 0) {
            Toast.makeText(Libs.get().context, RePlugin.getPluginContext().getResources().getString(R.string.no_channels_list_info), Toast.LENGTH_SHORT).show()
        } else {
            channelAdapter = ChannelListAdapter(aiChannelList, channel_list)
            channelAdapter?.listener = object : ChannelListAdapter.OnChannelActionListener {
                override fun onChannelSelected(channel: AiChannel) {
                    Log.i(Companion.tag, "channel_list onItemClick: ")
                    listener?.onChannelSelected(channel)
                }

                override fun onChannelConfirmed(channel: AiChannel) {
                    Log.i(Companion.tag, "channel_list onPressRight: ")
                    val channelId = channel.id
                    Log.i("AiPlayerProgramListPresenter", "getCategoryList: ")
                    // Records the channel on the presenter and clears its cached categories before
                    // the new request.
                    presenter.channelId = channelId
                    presenter.categoryList = null
                    // Runs the request on the IO scheduler and delivers the result on the main
                    // thread, so the observer can touch views.
                    AiRequests.getCategoryList(channelId.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ProgramListPresenter.CategoryListObserver(presenter, channelId))
                }
            }
            channel_list.adapter = channelAdapter
            categoryAdapter = CategoryListAdapter(category_list)
            categoryAdapter?.listener = object : CategoryListAdapter.CategoryListener {
                override fun onCategoryClicked(position: Int, category: AiCategory?) {
                    Log.i(Companion.tag, "category_list onItemClick: ")
                    selectedCategoryPosition = position
                    selectedCategory = category
                    if (category != null) {
                        val categoryId: Int = category.id
                        // Mode 1 marks a click; the same request made by entering a category uses
                        // mode 2, and onProgramListResult branches on it.
                        presenter.loadProgramList(categoryId, 1)
                    }
                }

                override fun onLeftEdgeReached() {
                    Log.i(Companion.tag, "category_list onPressLeft: ")
                    // Stepping left out of categories returns focus to the channel list and hides
                    // the category column.
                    channel_list.focusPreviousItem()
                    category_list.visibility = View.INVISIBLE
                }

                override fun onCategoryEntered(category: AiCategory?) {
                    Log.i(Companion.tag, "category_list onPressRight: ")
                    if (category != null) {
                        val categoryId: Int = category.id
                        presenter.loadProgramList(categoryId, 2)
                    }
                }
            }
            category_list.adapter = categoryAdapter
            programAdapter = ProgramListAdapter(aiprogram_list)
            programAdapter?.listener = object : ProgramListAdapter.OnProgramActionListener {
                override fun onProgramClicked(program: AiProgram?) {
                    Log.i(Companion.tag, "aiprogram_list onItemClick: ")
                    listener?.onProgramSelected(program)
                }

                override fun onLeftEdge() {
                    Log.i(Companion.tag, "aiprogram_list onPressLeft: ")
                    // Same step back, one level up: focus returns to categories and the program
                    // column hides.
                    category_list.focusPreviousItem()
                    aiprogram_list.visibility = View.INVISIBLE
                }
            }
            aiprogram_list.adapter = programAdapter
        }
    }

    fun show() {
        Log.i(Companion.tag, "show: ")
        if (currentProgram != null) {
            // Only the first show changes visibility and z-order; later calls just refocus and
            // restart the timer.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                bringToFront()
            }
            // Passes 2 to the player view here; dismiss passes 0.
            mAiPlayerView.setShowingView(2)
            // Focuses the row of the selected channel, or row 0 without an adapter; if that row is
            // not laid out, findViewByPosition returns null and focus stays where it was.
            channel_list.layoutManager.findViewByPosition(channelAdapter?.selectedPosition ?: 0)?.requestFocus()
            // Removing before sending keeps only one timeout pending, so the overlay hides 5000 ms
            // after the latest call.
            handler.removeMessages(1000)
            handler.sendEmptyMessageDelayed(1000, 5000)
        }
    }

    fun dismiss() {
        Log.i(Companion.tag, "dismiss: ")
        if (visibility == View.VISIBLE) {
            mAiPlayerView.setShowingView(0)
            // Hiding the inner columns too means the next show starts from the channel list alone.
            category_list.visibility = View.INVISIBLE
            aiprogram_list.visibility = View.INVISIBLE
            visibility = View.INVISIBLE
            // Moves the channel selection back to the playing program, undoing any browsing the
            // user did.
            channelAdapter?.selectChannelForProgram(currentProgram)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.i(Companion.tag, "dispatchKeyEvent: $event")
        // Every key event that reaches this view restarts the five-second timeout, whether or not
        // a child consumes it.
        handler.removeMessages(1000)
        handler.sendEmptyMessageDelayed(1000, 5000)
        return super.dispatchKeyEvent(event)
    }

    fun setCurrentProgram(program: AiProgram?) {
        Log.i(Companion.tag, "setCurrentProgram: ")
        currentProgram = program
        // A local copy lets the null check smart-cast, which the mutable property cannot.
        val current = currentProgram
        if (current != null) {
            channelAdapter?.selectChannelForProgram(current)
            categoryAdapter?.program = current
            programAdapter?.selectedProgram = current
        }
    }

    fun onCategoryListResult(channelId: Int, categoryList: ArrayList<AiCategory>) {
        Log.i(Companion.tag, "onCategoryListResult: $channelId")
        // Results for a channel that is no longer focused are ignored, so a slow reply cannot
        // replace a newer channel's categories.
        if (channelId == channelAdapter?.focusedChannelId) {
            if (categoryList.size == 0) {
                Toast.makeText(Libs.get().context, RePlugin.getPluginContext().getResources().getString(R.string.this_channel_has_no_catogory), Toast.LENGTH_SHORT).show()
                return
            }
            categoryAdapter?.apply {
                this.channelId = channelId
                categories = categoryList
                notifyDataSetChanged()
            }
            // The 200 ms delay lets the list lay out row 0 before findViewByPosition asks for it.
            category_list.scrollToPosition(0)
            // Only show the list if it still belongs to the focused channel
            postDelayed({
                if (categoryAdapter?.channelId == channelAdapter?.focusedChannelId) {
                    category_list.visibility = View.VISIBLE
                    category_list.bringToFront()
                    category_list.layoutManager.findViewByPosition(0)?.requestFocus()
                }
            }, 200)
        }
    }

    fun onProgramListResult(categoryId: Int, programList: ArrayList<AiProgram>, mode: Int) {
        Log.i(Companion.tag, "onProgramListResult: ")
        // Drops results whose category is no longer the selected one.
        if (categoryId == categoryAdapter?.selectedCategoryId) {
            if (programList.size == 0) {
                Toast.makeText(Libs.get().context, RePlugin.getPluginContext().getResources().getString(R.string.this_catogory_has_no_program), Toast.LENGTH_SHORT).show()
            } else if (mode == 1) {
                listener?.onCategorySelected(selectedCategoryPosition, selectedCategory)
            } else if (mode == 2) {
                programAdapter?.apply {
                    // selectedIndex holds the category id, not a row index; the delayed check
                    // below compares it with selectedCategoryId. For example, if results for
                    // category 7 arrive but category 9 is selected within 200 ms, the column stays
                    // hidden.
                    selectedIndex = categoryId
                    programs = programList
                    notifyDataSetChanged()
                }
                aiprogram_list.scrollToPosition(0)
                // Only show the list if it still belongs to the selected category
                postDelayed({
                    if (programAdapter?.selectedIndex == categoryAdapter?.selectedCategoryId) {
                        aiprogram_list.visibility = View.VISIBLE
                        aiprogram_list.bringToFront()
                        aiprogram_list.layoutManager.findViewByPosition(0)?.requestFocus()
                    }
                }, 200)
            }
        }
    }

    /**
     * Implemented by the owner of this view to act on a focused channel, a clicked category with
     * at least one program, or a clicked program.
     */
    interface ProgramListListener {
        fun onChannelSelected(channel: AiChannel)
        fun onCategorySelected(position: Int, category: AiCategory?)
        fun onProgramSelected(program: AiProgram?)
    }
}
