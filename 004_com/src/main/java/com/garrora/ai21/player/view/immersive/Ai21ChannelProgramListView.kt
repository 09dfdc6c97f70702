/*
 * Shows the programme rows of the currently selected channel in a horizontal leanback grid.
 * Whenever the selected channel index changes, the view re-subscribes to that channel's programme
 * LiveData. Each emission goes through setData, which builds the row list, and then setUI, which
 * scrolls to a remembered or time-derived position. A presenter selector routes rows by
 * cctvProgramType to three presenters, whose focus listeners record the focused row per channel in
 * mFocusIndexMap; setUI reads that map and onParentDismiss clears it. Both view models are fetched
 * from the hosting FragmentActivity, so the view only works inside one.
 */
package com.garrora.ai21.player.view.immersive

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PlayerProgrammeType
import com.garrora.ai21.ktx.AutoRemoveObserver
import com.garrora.ai21.ktx.LiveDataUtils
import com.garrora.ai21.ktx.SupportHorizontalGridView
import com.garrora.ai21.ktx.parseTimeMillis
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.showToast
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.viewmodel.DiffArrayList
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.SensorTracker
import com.garrora.ai21.utils.CornerUtils
import com.garrora.ai21.utils.DateUtils
import com.garrora.ai21.utils.DimenUtils
import com.garrora.ai21.utils.ListSearchUtils
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.view.RippleView
import kotlinx.coroutines.launch

/**
 * Nothing is observed until the view is attached to a window. The adapter is installed once in
 * init, and setData then replaces its whole item list.
 */
class Ai21ChannelProgramListView @JvmOverloads  constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SupportHorizontalGridView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "Ai21ProgramListView"
    }

    // 以 Activity 为作用域获取 ViewModel
    private val playerDataViewModel: PlayerDataViewModel by lazy {
        val activity = this@Ai21ChannelProgramListView.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        // The key is a fixed prefix plus the class's qualified name, so every request for this key
        // from the same activity returns the same instance. It differs from the default key that
        // get(Class) would use.
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName
        ViewModelProviders.of(activity).get(fullKey, PlayerDataViewModel::class.java)
    }
    private val playerControllerViewModel: PlayerControllerViewModel by lazy {
        val activity = this@Ai21ChannelProgramListView.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerControllerViewModel::class.qualifiedName
        ViewModelProviders.of(activity).get(fullKey, PlayerControllerViewModel::class.java)
    }


    /**
     * Row positions in this adapter include the placeholder rows, and focus listeners call indexOf
     * on it to turn an item into a position. Its items come only from setData.
     */
    private val mArrayObjectAdapter = ArrayObjectAdapter(Ai21CCTVListPresenterSelector())

    /**
     * Only one source at a time feeds this observer, because it is detached before being attached
     * to the next channel's LiveData. setUI must run after setData so that scrollToPosition
     * targets the freshly set rows.
     */
    private val mProgramsObserver = object : AutoRemoveObserver<DiffArrayList<PlayerProgramme>>() {
        override fun onChanged(data: DiffArrayList<PlayerProgramme>) {
            setData(data)
            setUI()
        }
    }

    init {
        val itemSpace = DimenUtils.dp(10)
        setItemSpacing(itemSpace)

        setAdapter(ItemBridgeAdapter(mArrayObjectAdapter))
    }

    /**
     * Both observers use the view itself as the LifecycleOwner, so they follow the view's
     * lifecycle rather than the activity's.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val self = this;

        playerDataViewModel.selectedIndexData.observe(self) {

            Logger2.info(TAG, "currentFocusChannelIndex: onChanged ${it}")

            // The 1 to 0 to 1 alpha animation runs only while the list holds focus, so a focused
            // list blinks on a channel switch and an unfocused one changes silently.
            if (hasFocus()) {
                val anim = ObjectAnimator.ofFloat(
                    self,
                    "alpha",
                    *floatArrayOf(1f, 0f, 1f)
                ).setDuration(500)
                anim.start()
            }

            // The flag is cleared on the old source before it is detached. If that channel is
            // selected again, its rows are reported again by onBindViewHolder.
            mProgramsObserver.source?.get()?.value?.forEach {
                // 在切换频道的时候重置 埋点标志
                it.hasReportItemShowAI21 = false
            }

            // Without this detach, the previous channel's emissions would keep calling setData and
            // overwrite the new channel's rows.
            mProgramsObserver.detach()
            // 再次订阅新的数据源
            self.playerDataViewModel.selectedChannel()?.channelId?.let {
                self.playerDataViewModel.getProgrammesLive(it)?.let {
                    LiveDataUtils.observeAutoRemove(
                        it,
                        self,
                        mProgramsObserver
                    )
                }
            }

        }


        playerDataViewModel.playingProgramme.observe(self) {
            Logger2.info(TAG, "playerProgramme: onChanged")

            // Rows are rebound, which refreshes the playing marker and ripple, only when
            // selectedIndexData equals channelIndexData. Otherwise the markers stay as they were
            // last bound.
            if (playerDataViewModel.selectedIndexData.value == playerDataViewModel.channelIndexData.value)
                self.adapter?.notifyDataSetChanged()
        }
    }

    fun onParentDismiss() {
        Logger2.info(TAG, "onParentDismiss: ")
        visibility = View.GONE
        // Clearing the map means the next setUI for any channel starts again from index 0 or the
        // time-based lookup.
        mFocusIndexMap.clear()
    }

    fun onParentShow(playerViewHasFocus:Boolean ) {
        Logger2.info(TAG, "onParentShow: $playerViewHasFocus")
        visibility = View.VISIBLE

        // Scrolling happens only when a channel, its loaded programme list and a playing programme
        // all exist. Example: on an "OPEN_AI_MYCCTVCHANNEL" channel, a playing programme at list
        // index 3 sits at grid row 5.
        playerDataViewModel.selectedChannel()?.channelId?.let { channelId ->
            playerDataViewModel.getProgrammesLive(channelId)?.value?.let { programList ->
                playerDataViewModel.playingProgramme.value?.let { currentProgram ->
                    when (playerDataViewModel.selectedChannel()?.actionType) {
                        // 列表前面多出两个本地占位项
                        "OPEN_AI_MYCCTVCHANNEL" ->{
                            scrollToPosition(programList.indexOf(currentProgram) + 2)
                        }
                        else -> {
                            scrollToPosition(programList.indexOf(currentProgram))
                        }
                    }

                }
            }
        }

        // Focus is taken only when the caller reports that the player view had focus. Otherwise
        // only visibility and scroll change.
        if (playerViewHasFocus) {
            requestFocus()
        }

    }

    /**
     * For "OPEN_AI_MYCCTVCHANNEL" channels, real programmes start at row 2, which is why
     * onParentShow and setUI add 2. The LOADING row appears only when the combined list is empty.
     * A null list on an ordinary channel therefore gives a single LOADING row, while a placeholder
     * channel with no programmes shows just its two placeholder rows.
     */
    fun setData(list: List<PlayerProgramme>?) {

        val combinationList: MutableList<PlayerProgramme> = ArrayList()
        // 本地添加
        if (playerDataViewModel.selectedChannel()?.actionType == "OPEN_AI_MYCCTVCHANNEL") {
            // 自定义项 占位符
            val customProgram =  PlayerProgramme()
            customProgram.cctvProgramType = 1
            combinationList.add(0,customProgram)
            // 录播刷新 占位符
            val refreshProgram = PlayerProgramme()
            refreshProgram.cctvProgramType = 2
            combinationList.add(1,refreshProgram)
        }

        list?.let { it -> combinationList.addAll(it) }

        if (combinationList.isEmpty()) {
            val programme = PlayerProgramme()
            programme.type = PlayerProgrammeType.LOADING
            combinationList.add(0, programme)
        }
        Logger2.debug(TAG, "setData: ${combinationList[0]}")
        // Passing a null diff callback replaces all items and reports a full change instead of
        // computing a diff.
        mArrayObjectAdapter.setItems(combinationList, null)

    }

    // 现场 和 录播 维护焦点位置 的数据结构
    // channelId -> focusIndex
    private val mFocusIndexMap = HashMap<String, Int>()


    private fun setUI() {
        // Without a selected channel, nothing is scrolled.
        val channelId = playerDataViewModel.selectedChannel()?.channelId ?: return

        // A stored 0 and a missing entry are treated the same, so they fall through to the lookup
        // below. That is why focusing the custom placeholder, which stores 0, does not pin the
        // position.
        var focusIndex = mFocusIndexMap[channelId] ?: 0
        if (focusIndex == 0) {
            val channelModel = playerDataViewModel.selectedChannel()
            when (channelModel?.contentType) {
                "TX-LB" -> { // 按当前时间定位焦点
                    val programs = playerDataViewModel.getProgrammesLive(channelId)
                    programs?.value?.let {
                        val millis = DateUtils.getInstance().currentTimeMillis()
                        // The search runs over the channel's raw programme list with the current
                        // time and bounds 0 to size minus 1, so its result is shifted by 2 for
                        // placeholder channels. Example: a result of 4 on such a channel scrolls
                        // to row 6. Content types other than "TX-LB" stay at 0.
                        focusIndex = ListSearchUtils.findFocusIndex(it, millis, 0, it.size -1) +
                                if (channelModel?.actionType == "OPEN_AI_MYCCTVCHANNEL") 2 else 0
                    }
                }
                else -> {
                }
            }
        }

        Logger2.info(TAG, "setUI: currentChannelId = ${channelId}, focusIndex = $focusIndex")
        scrollToPosition(focusIndex)
    }

    /**
     * Binds real programme rows and the LOADING or ERROR rows. Listeners are attached on every
     * bind, so recycled views always call back with the item currently bound.
     */
    inner class Ai21ChannelProgramListPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return Ai21ChannelProgramListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai21_channel_program_list_item, parent, false)
            )
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

        /**
         * On gaining focus, this records the row position, starts the ripple for real programmes,
         * and may switch the title to marquee. On losing focus, it stops the ripple and restores
         * end ellipsizing and the unfocused colours.
         */
        private fun onProgramFocusChanged(
            itemView: View,
            self: Ai21ChannelProgramListView,
            item: PlayerProgramme,
            v: View,
            hasFocus: Boolean
        ) {
            itemView.findViewById<TextView>(R.id.program_title).isSelected = hasFocus
            if (hasFocus) {

                val channelId = self.playerDataViewModel.selectedChannel()?.channelId.orEmpty()
                // Because indexOf counts placeholder rows, the stored value is exactly the row
                // that setUI later passes to scrollToPosition.
                self.mFocusIndexMap[channelId] = self.mArrayObjectAdapter.indexOf(item)



                if (item.type != PlayerProgrammeType.LOADING && item.type != PlayerProgrammeType.ERROR) {
                    itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).visibility = View.VISIBLE
                    itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).start(R.color.ripple_default)
                }

                // 跑马灯执行的前置条件是控件单行
                if (itemView.findViewById<TextView>(R.id.program_title).lineCount == 1 && (
                            item.contentType == ProgrammeType.NEWTV_LIVE.value
                                    || item.contentType == ProgrammeType.TENCENT_LIVE.value
                                    || item.contentType == ProgrammeType.TENCENT_RP.value
                            )
                ) { // 切换时直接是设置类型，不影响textview内容
                    // 还要判断textview 控件内容是单行
                    itemView.findViewById<TextView>(R.id.program_title).ellipsize = TextUtils.TruncateAt.MARQUEE
                }
                itemView.findViewById<TextView>(R.id.program_title).setTextColorRes(R.color.channel_program_title_focus_color)
                itemView.findViewById<TextView>(R.id.program_start_time).setTextColorRes(R.color.channel_program_start_time_focus_color)
            } else {

                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).stop()

                // The empty branch leaves the playing programme's stopped ripple visible, matching
                // how onBindViewHolder shows it for that item.
                if (item == self.playerDataViewModel.playingProgramme.value) {
                } else {
                    itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.program_title).ellipsize = TextUtils.TruncateAt.END
                itemView.findViewById<TextView>(R.id.program_title).setTextColorRes(R.color.channel_program_title_unfocus_color)
                itemView.findViewById<TextView>(R.id.program_start_time).setTextColorRes(R.color.channel_program_start_time_unfocus_color)
            }
        }

        private fun onProgramClick(
            item: PlayerProgramme,
            self: Ai21ChannelProgramListView,
            itemView: View,
            v: View?
        ) {
            // Placeholder rows ignore clicks.
            if (item.type == PlayerProgrammeType.LOADING || item.type == PlayerProgrammeType.ERROR
            )
                return
            // An item with openChannelModel 1 that is not at adapter row 0 only shows a toast. Any
            // other item is switched to without autoplay, and the channel list view is then
            // hidden.
            if (item.openChannelModel == 1 && self.mArrayObjectAdapter.indexOf(item) != 0) {
                itemView.context.showToast(itemView.resources.getString(R.string.ai_tv_player_no_start))
            } else {

                self.playerDataViewModel.changeProgramme(item, autoPlay = false)
                self.playerControllerViewModel.hideViews(ChildViewType.CHANNEL_LIST)
            }
        }

        private fun onProgramKey(
            self: Ai21ChannelProgramListView,
            item: PlayerProgramme,
            itemView: View,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            // Only the key-down of DPAD_RIGHT asks the view model to check for more items. The
            // method always returns false, so the grid still handles the key and moves focus.
            if (event?.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> self.playerDataViewModel.checkLoadMore(
                        item
                    )
                }
            }
            return false
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, value: Any) {
            val item = value as PlayerProgramme
            val self = this@Ai21ChannelProgramListView

            Logger2.info(TAG, "onBindViewHolder: ${mArrayObjectAdapter.indexOf(item)}")

            val itemView = viewHolder.view


            // Live types replace this default title with wondrousTitle when that field is
            // non-empty.
            var title = item.title
            when (item.contentType) {
                ProgrammeType.NEWTV_VOD.value,
                ProgrammeType.TENCENT_VOD.value -> {
                    itemView.findViewById<TextView>(R.id.program_title).setSingleLine(false)
                    itemView.findViewById<TextView>(R.id.program_title).maxLines = 2
                    itemView.findViewById<TextView>(R.id.program_start_time).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.program_start_time).text = ""
                }
                ProgrammeType.NEWTV_LIVE.value,
                ProgrammeType.TENCENT_LIVE.value -> {
                    if (item.wondrousTitle.isNotEmpty()) title =
                        item.wondrousTitle

                    itemView.findViewById<TextView>(R.id.program_title).setSingleLine(true)
                    itemView.findViewById<TextView>(R.id.program_start_time).visibility = View.VISIBLE
                    // wondrousStartTime is used unless it is an empty string, in which case
                    // startTime is used. A parsed value of 0 leaves the time text blank instead of
                    // being formatted.
                    val millis =
                        parseTimeMillis(if ("" == item.wondrousStartTime) item.startTime else item.wondrousStartTime)
                    itemView.findViewById<TextView>(R.id.program_start_time).text = when (millis) {
                        0L -> ""
                        else -> DateUtils.getInstance().format(millis, "yyyy.MM.dd HH:mm")
                    }
                }
                ProgrammeType.TENCENT_RP.value -> {

                    itemView.findViewById<TextView>(R.id.program_title).setSingleLine(true)
                    itemView.findViewById<TextView>(R.id.program_start_time).visibility = View.VISIBLE
                    val millis = parseTimeMillis(item.startTime)
                    itemView.findViewById<TextView>(R.id.program_start_time).text = when (millis) {
                        0L -> ""
                        else -> DateUtils.getInstance().format(millis, "yyyy.MM.dd HH:mm")
                    }

                }
                else -> {
                    itemView.findViewById<TextView>(R.id.program_title).setSingleLine(true)
                    itemView.findViewById<TextView>(R.id.program_start_time).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.program_start_time).text = ""
                }
            }
            itemView.findViewById<TextView>(R.id.program_title).text = title


            // The corner badge image is chosen by CornerUtils from the programme.
            CornerUtils.instance.setCornerByProgramme(itemView.findViewById(R.id.program_vip_image), item)


            // The playing programme is matched with equals against the view model's
            // playingProgramme value. That row gets the playing icon and a visible, selected
            // ripple.
            if (item == self.playerDataViewModel.playingProgramme.value) {
                itemView.findViewById<ImageView>(R.id.ai21_iv_playing)
                    .setImageResource(R.drawable.cell_focus_play_v2)

                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).visibility = View.VISIBLE
                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).selected = true

            } else {
                itemView.findViewById<ImageView>(R.id.ai21_iv_playing)
                    .setImageResource(R.drawable.cell_focus_play_default_v2)

                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).visibility = View.GONE
                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).selected = false
            }

            // This runs after the title and ripple were set above, so LOADING and ERROR rows
            // always end up with an empty title and a hidden ripple, even if they equal the
            // playing programme.
            if (item.type == PlayerProgrammeType.LOADING || item.type == PlayerProgrammeType.ERROR) {

                itemView.setBackgroundResource(R.drawable.ai21_block_poster_folder)
                itemView.findViewById<TextView>(R.id.program_title).text = ""
                itemView.findViewById<AppCompatImageView>(R.id.program_vip_image).visibility = View.GONE
                itemView.findViewById<RippleView>(R.id.ai21_rv_ripple).visibility = View.GONE


            } else {
                itemView.setBackgroundResource(R.drawable.ai21_channel_program_list_item_bg)

                // The flag is set only when a report is actually sent. Items from skipped channels
                // are therefore rechecked on every bind.
                val first = item.hasReportItemShowAI21
                if (!first) {
                    val channel = self.playerDataViewModel.findChannel(item.channelId)

                    /// 过滤掉 channelType 为 3 的频道的上报
                    if (channel?.channelType != 3) {
                        SensorTracker.trackItemShow(itemView.context, item, self.playerDataViewModel)
                        item.hasReportItemShowAI21 = true
                    }


                }
            }


            itemView.setOnFocusChangeListener { v, hasFocus ->
                onProgramFocusChanged(itemView, self, item, v, hasFocus)
            }
            // autoSize runs on every bind of the row view.
            DimenUtils.autoSize(itemView)


            itemView.setOnClickListener {
                onProgramClick(item, self, itemView, it)
            }
            itemView.setOnKeyListener { v, keyCode, event ->
                onProgramKey(self, item, itemView, keyCode, event)
            }



        }
    }

    class Ai21ChannelProgramListViewHolder(view: View) : Presenter.ViewHolder(view)


    /**
     * Binding does nothing here. All behaviour is attached in CustomViewHolder's init, which runs
     * once per created holder, not once per bind.
     */
    inner class CustomPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

            return CustomViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai21_cctv_channel_custom_item, parent, false)
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

    }

    inner class CustomViewHolder(view: View) : Presenter.ViewHolder(view) {
        init {
            val self = this@Ai21ChannelProgramListView

            // The QR code request is issued each time a custom row holder is created.
            self.playerDataViewModel.getQrCode()

            view.setOnClickListener {
                onCustomClick(self, it)
            }

            view.setOnFocusChangeListener { v, hasFocus ->
                onCustomFocusChanged(view, self, v, hasFocus)
            }
            DimenUtils.autoSize(view)
        }
        private fun onCustomClick(self: Ai21ChannelProgramListView, view: View) {
            // A click only opens the CCTV_CHANNEL_QRCODE child view, without changing the
            // programme.
            self.playerControllerViewModel.showView(ChildViewType.CCTV_CHANNEL_QRCODE)
        }

        private fun onCustomFocusChanged(
            view: View,
            self: Ai21ChannelProgramListView,
            v: View,
            hasFocus: Boolean
        ) {

            if (hasFocus) {
                (view as AppCompatButton).setTextColorRes(R.color.channel_program_title_focus_color)
                // The stored 0 is treated by setUI the same as having no entry.
                self.mFocusIndexMap[self.playerDataViewModel.selectedChannel()?.channelId.orEmpty()] = 0
            } else {
                (view as AppCompatButton).setTextColorRes(R.color.channel_program_title_unfocus_color)
            }
        }

    }

    // 录播刷新item
    inner class RefreshPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

            return RefreshiewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai21_cctv_channel_refresh_item, parent, false)
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

    }

    /**
     * Like CustomViewHolder, the listeners are attached once at creation because RefreshPresenter
     * binds nothing.
     */
    inner class RefreshiewHolder(view: View) : Presenter.ViewHolder(view) {
        init {
            val self = this@Ai21ChannelProgramListView
            view.setOnClickListener {
                onRefreshClick(self, it)
            }

            view.setOnFocusChangeListener { v, hasFocus ->
                onRefreshFocusChanged(view, self, v, hasFocus)
            }
            DimenUtils.autoSize(view)
        }
        /**
         * The reload runs in the view model's scope, so it keeps running if the view goes away.
         * Nothing happens without a selected channel.
         */
        private fun onRefreshClick(self: Ai21ChannelProgramListView, v: View?) {
            SensorTracker.trackRefresh(self.context)
            // 重新加载当前频道的节目数据
            self.playerDataViewModel.selectedChannel()?.channelId?.let {
                self.playerDataViewModel.viewModelScope.launch {
                    self.playerDataViewModel.getPlayerModel(it).loadMore()
                }
            }
        }

        private fun onRefreshFocusChanged(
            view: View,
            self: Ai21ChannelProgramListView,
            v: View?,
            hasFocus: Boolean
        ) {

            if (hasFocus) {

                (view as AppCompatButton).setTextColorRes(R.color.channel_program_title_focus_color)
                // Storing 1 makes setUI scroll back to the refresh row for this channel, until
                // onParentDismiss clears the map.
                self.mFocusIndexMap[self.playerDataViewModel.selectedChannel()?.channelId.orEmpty()] = 1

            } else {
                (view as AppCompatButton).setTextColorRes(R.color.channel_program_title_unfocus_color)
            }

        }

    }


    /**
     * The three presenters are created once per selector and reused. Items that are not
     * PlayerProgramme, or that have any cctvProgramType other than 1 or 2, go to the programme
     * presenter.
     */
    inner class Ai21CCTVListPresenterSelector : PresenterSelector() {
        private val customPresenter = CustomPresenter()
        private val refreshPresenter = RefreshPresenter()
        private val programListPresenter = Ai21ChannelProgramListPresenter()
        override fun getPresenter(item: Any?): Presenter = when (
            (item as? PlayerProgramme)?.cctvProgramType
        ) {
            1 -> customPresenter
            2 -> refreshPresenter
            else -> programListPresenter
        }
    }

}
