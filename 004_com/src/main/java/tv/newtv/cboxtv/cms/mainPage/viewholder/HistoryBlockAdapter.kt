/*
 * Binds a list of user-center beans into poster cards of a RecyclerView and reports exposure and
 * click analytics to a sensor target; the list is treated as either watch history or collections,
 * depending on a type string. The host passes the data, type, block id, title and layout code
 * through the setters, and binding reads them as they stand at that moment. onBindViewHolder loads
 * the poster, progress and titles, then attaches focus and click listeners that capture the bound
 * position. When a card gains focus it records mSelectPosition and sends exposure events once each
 * for the first five beans, tracked by each bean's isUpload flag, which resetDataUpload clears.
 * Clicks on positions 0 to 4 open the content and log a click; any later position opens a
 * collection detail screen for the current type.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.SuperscriptProcessor
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.usercenter.BaseUserCenterFragment
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.util.ProgressTextHelper
import com.renrofen.playback.ActionRouter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.BaseNavActivity
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class HistoryBlockAdapter(val mContext: Context) : RecyclerView.Adapter<HistoryBlockAdapter.HistoryBlockViewHolder>() {

    companion object {
        const val TAG = "HistoryBlockAdapter"
    }

    /**
     * Backing list; null counts as empty in getItemCount and in every loop below. setData only
     * swaps this reference and makes no notify call.
     */
    var mData: List<UserCenterPageBean.Bean>? = null
    /**
     * Index of the card that last gained focus. itemClickUpload reads it to pick the bean whose
     * ids go to the click tracker, and getSelectPosition exposes it. It starts at 0, so a click
     * before any focus reports the first bean.
     */
    private var mSelectPosition = 0
    private var mView: View? = null
    /**
     * May be null; every use goes through a safe call, so with no target all analytics calls are
     * skipped.
     */
    private var sensor: ISensorTarget? = SensorDataSdk.getSensorTarget(mContext)
    /**
     * Chooses history or collection behaviour: progress bar and progress text visibility, tracker
     * fields, and the playSource label. Any value other than the two known strings gives an empty
     * topic name and fires no tracker event on click.
     */
    private var mHistoryType: String? = "OPEN_COLLECTION"
    @JvmField var layoutCode: String? = ""
    @JvmField var blockId: String? = ""
    @JvmField var blockTitle: String? = ""

    /**
     * Looks up each child view once, mostly by tag, when the holder is created. Most fields are
     * nullable and uses below go through safe calls.
     */
    class HistoryBlockViewHolder : RecyclerView.ViewHolder {

        var allRootView: ViewGroup? = null
        var cornerContainer: FrameLayout? = null
        var mFloatTitleText: FloatTitleBuilder? = null
        var mFocusImageView: ScaleRelativeLayout? = null
        var mLightningView: LightningView? = null
        var mPosterImageView: ImageView? = null
        var mPosterTitle: TextView? = null
        var mProgressBar: ProgressBar? = null
        var mProgressTitle: TextView? = null
        var mTextGroup: LinearLayout? = null
        var mTime: TextView? = null

        constructor(itemView: View) : super(itemView) {
            // The title position is set once at creation, so it applies to every item later bound
            // to this holder.
            mFloatTitleText = itemView.findViewById<FloatTitleBuilder?>(R.id.float_title_view)?.apply {
                setTitlePosition("1", false)
            }
            mLightningView = itemView.findViewWithTag<LightningView?>("lightview")
            allRootView = itemView.findViewById<ViewGroup>(R.id.id_module_view_search)
            mPosterImageView = itemView.findViewWithTag<ImageView?>("cell_poster")
            mFocusImageView = itemView.findViewWithTag<ScaleRelativeLayout?>("cell_focus")
            mPosterTitle = itemView.findViewWithTag<TextView?>("cell_title")
            cornerContainer = itemView.findViewWithTag("corner")
            mProgressTitle = itemView.findViewWithTag<TextView?>("tag_poster_sub_title")
            mProgressBar = itemView.findViewById<ProgressBar>(R.id.id_progress_bar)
            mTime = itemView.findViewById<TextView>(R.id.time)
            mTextGroup = itemView.findViewById<LinearLayout?>(R.id.rl_text_group)
            // Makes the focus view scale the whole item view when focus changes.
            mFocusImageView?.setFocusScaleView(itemView)
        }
    }

    /**
     * Maps the type to the label sent as playSource, and as currentPageType outside the mine page.
     * Null or unknown types give an empty string.
     */
    private fun getTopicName(mHistoryType: String?): String {
        if (TextUtils.equals(mHistoryType, "OPEN_HISTORY")) {
            return "观看记录"
        } else if (TextUtils.equals(mHistoryType, "OPEN_COLLECTION")) {
            return "我的收藏"
        } else {
            return ""
        }
    }

    /**
     * True for the user-center activity, or for a nav activity whose current fragment is a
     * user-center fragment. Any other context, including a nav activity showing another fragment,
     * gives false.
     */
    private fun isMine(context: Context): Boolean{
        if(context is BaseNavActivity){
            if(context.currentFragment is BaseUserCenterFragment){
                return true
            }
        }else if(context is UserCenterActivity){
            return true
        }
        return false
    }

    /**
     * Writes click analytics in two places: substance fields from pageBean go into the sensor
     * value store, and public values (topic, recommendPosition, layout code, playSource) go in
     * through setPubValue. Then, for the history and collection types only, it creates a
     * HistoryClickTracker by reflection and fires its event with a small JSON payload. The
     * tracker's substance fields come from the bean at mSelectPosition, the last focused card, not
     * from pageBean.
     */
    private fun itemClickUpload(pageBean: UserCenterPageBean.Bean?, recommendPosition: String) {
        sensor?.putValue("substanceid", pageBean?.contentId ?: "")
        sensor?.putValue("substancename", pageBean?._title_name ?: "")
        sensor?.putValue("contentType", pageBean?._contenttype ?: "")

        sensor?.putValue("topicID", blockId ?: "")
        sensor?.putValue("topicName", blockTitle ?: "")

        // Reads topicPosition from the sensor's dataStore and stores it again through putValue
        // under the same key.
        sensor?.putValue("topicPosition", sensor?.dataStore?.get("topicPosition"))

        // getOrNull returns null for an index past the end of the list instead of throwing. The
        // tracker then gets empty strings for id, name and type.
        var data = mData?.getOrNull(mSelectPosition)

        // recommendPosition arrives 1-based from the click listener; for example, a click at index
        // 2 sends "3".
        sensor?.setPubValue(SensorDataSdk.PubData("topicID", blockId),
                SensorDataSdk.PubData("topicName", blockTitle),
                SensorDataSdk.PubData("recommendPosition", recommendPosition),
                SensorDataSdk.PubData("masterplateid", layoutCode),
                SensorDataSdk.PubData("playSource", getTopicName(mHistoryType))

        )

        if (TextUtils.equals(mHistoryType, "OPEN_HISTORY")){
            sensor?.putValue("firstLevelProgramType", data?.videoType ?: "")
            sensor?.putValue("secondLevelProgramType", "")
            sensor?.putValue("topicPosition", sensor?.dataStore?.get("topicPosition"))

            var json = JSONObject()
            json.put("original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY"))
            json.put("topicID", blockId)
            json.put("topicName", blockTitle)
            json.put("topicPosition", sensor?.dataStore?.get("topicPosition"))
            json.put("rePageName", "")
            json.put("pageType", "")

            val context: Context? = mContext
            if (context != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Any exception from
                    // it, from the casts or from trackEvent is caught and logged, so it never
                    // leaves the click listener.
                    val target = HistoryClickTracker::class.java.newInstance() as EventTracker
                    val pageClick: AbstractSensorPageClick = target as HistoryClickTracker
                    pageClick.substanceId = (data?.contentId ?: "")
                    pageClick.substanceName = data?._title_name ?: ""
                    pageClick.contentType = data?._contenttype ?: ""
                    pageClick.recommendPosition = recommendPosition
                    // History clicks carry a fixed template id and scene. The collection branch
                    // below sets neither and takes contentType from type instead of _contenttype.
                    pageClick.masterplateId = "layout_008"
                    pageClick.originalSubstanceName = "我的页"
                    pageClick.scene = "myPage_content_content"
                    pageClick.topicId = blockId
                    pageClick.topicName = blockTitle
                    pageClick.topicPosition = sensor?.dataStore?.get("topicPosition")?.toString()
                    TvLogHelper.debug(HistoryClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(context, json)
                } catch (e: Exception) {
                    TvLogHelper.logException("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(HistoryClickTracker::class.java.simpleName, "track: context is null...")
            }


        }else if (TextUtils.equals(mHistoryType, "OPEN_COLLECTION")){
            // Collection clicks clear the second-level panel id and set a fixed panel name. Their
            // JSON carries page names instead of topic fields.
            sensor?.putValue("secondLevelPanelID", "")
            sensor?.putValue("secondLevelPanelName", "收藏")

            var json = JSONObject()
            json.put("original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY"))
            json.put("rePageName", "用户中心")
            json.put("pageType", "用户中心")

            val context: Context? = mContext
            if (context != null) {
                try {
                    val target = HistoryClickTracker::class.java.newInstance() as EventTracker
                    val pageClick: AbstractSensorPageClick = target as HistoryClickTracker
                    pageClick.substanceId = (data?.contentId ?: "")
                    pageClick.substanceName = data?._title_name ?: ""
                    pageClick.contentType = data?.type ?: ""
                    pageClick.recommendPosition = recommendPosition
                    pageClick.originalSubstanceName = "我的页"
                    pageClick.topicId = blockId
                    pageClick.topicName = blockTitle
                    pageClick.topicPosition = sensor?.dataStore?.get("topicPosition")?.toString()
                    TvLogHelper.debug(HistoryClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(context, json)
                } catch (e: Exception) {
                    TvLogHelper.logException("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(HistoryClickTracker::class.java.simpleName, "track: context is null...")
            }
        }
    }

    /**
     * Sends one contentView exposure event for a bean, but only when the global content-view
     * switch equals "1". recommendPosition and subRecommendPosition both get the same 1-based
     * index. currentPageType is the mine-page label when isMine holds, and the type's topic name
     * otherwise.
     */
    private fun putAutoValue(valueData: UserCenterPageBean.Bean?, position: String, topicPosition: String) {
        if(!TextUtils.equals("1" , Constant.contentViewSwitch)){
            return
        }
        val json = JSONObject()
        json.put("substanceid", valueData?.contentId)
        json.put("substancename", valueData?._title_name)
        json.put("contentType", valueData?._contenttype)
        json.put("firstLevelProgramType", valueData?.videoType)
        json.put("secondLevelProgramType", "")
        json.put("recommendPosition", position)
        json.put("subRecommendPosition", position)
        json.put("topicID", blockId)
        json.put("topicName", blockTitle)
        json.put("recommendTitle", "")
        sensor?.putValue("topicPosition", sensor?.dataStore?.get("topicPosition"))
        json.put("currentPageType", if (isMine(mContext)) "我的页" else getTopicName(mHistoryType))
        json.put("original_substanceid", sensor?.getValue("original_substanceid", ""))
        json.put("original_substancename", sensor?.getValue("original_substancename", ""))
        json.put("original_contentType", "")
        json.put("original_firstLevelProgramType", "")
        json.put("actiontype", valueData?._actiontype)

        sensor?.trackEvent("contentView", json)

    }

    /**
     * Position 5 returns early and starts no image load. For other positions the poster source
     * falls back to the folder drawable when h_image is empty, is the literal string "null", or
     * the content type is TX-PG. The same drawable serves as placeholder and error image.
     */
    private fun setImageView(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        if (position == 5) return
        val versionStr =
            if (TextUtils.isEmpty(pageBean.h_image) || TextUtils.equals(pageBean.h_image, "null") || TextUtils.equals("TX-PG", pageBean._contenttype)) {
                R.drawable.block_poster_folder
            } else {
                pageBean.h_image
            }

        holder.mPosterImageView?.run {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    holder.mPosterImageView,
                    context,
                    versionStr
                ).setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true)
            )
        }
    }

    /**
     * position is captured when the listener is attached, so the card keeps that index until it is
     * bound again. Indices 0 to 4 route to the content and log a click with position + 1 as
     * recommendPosition. Index 5 and later start the detail activity, passing mHistoryType as
     * action_type.
     */
    private fun setItemClickListener(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        holder.itemView.setOnClickListener {
            if (position < 5) {
                ActionRouter.dispatchContentWithCallback(mContext, pageBean._contenttype, pageBean.contentId)
                TvLogHelper.error(TAG, ("itemClickUpload: " + holder.itemView.tag))
                itemClickUpload(pageBean, (position + 1).toString())
            }else {
                val intent = Intent(mContext, Class.forName("com.renrofen.user.v2.CollectionDetailActivity"))
                intent.putExtra("action_type", mHistoryType)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; it
                // is added whatever mContext is.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * On focus gain, if the float title shows, it hides the recent-message view (only when
     * autoHiddenOther allows), the progress text and the time. On focus loss, the recent-message
     * view and time come back only while the float title is not visible. Focus gain also runs
     * exposure reporting, records mSelectPosition and starts the lightning animation.
     */
    private fun setItemFocusChange(holder: HistoryBlockViewHolder, position: Int, isLoadMore: Boolean) {
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            holder.mFocusImageView?.onFocusChange(hasFocus)
            if (holder.mFloatTitleText != null) {
                holder.mFloatTitleText?.onFocusChange(hasFocus)
                // The recent-message view is looked up by tag inside the focus view on every
                // change and may be null.
                val view: View? = holder.mFocusImageView?.findViewWithTag<View?>("TEXT_RECENT_MSG")
                if (holder.mFloatTitleText?.show(hasFocus) == true) {
                    if (view != null && holder.mFloatTitleText?.autoHiddenOther() == true) {
                        view.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(holder.mProgressTitle?.text)) {
                        holder.mProgressTitle?.visibility = View.INVISIBLE
                    }
                    holder.mTime?.visibility = View.GONE
                }else {
                    if (!hasFocus && view != null) {
                        if (holder.mFloatTitleText?.visibility != View.VISIBLE) {
                            view.visibility = View.VISIBLE
                        }
                    }
                    if (!hasFocus) {
                        val tip = holder.mTime?.text ?: ""
                        // The time reappears only when it has text, so an empty time label stays
                        // hidden after focus leaves.
                        if (!TextUtils.isEmpty(tip)) {
                            if (holder.mFloatTitleText?.visibility != View.VISIBLE) {
                                holder.mTime?.visibility = View.VISIBLE
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(holder.mProgressTitle?.text)) {
                        holder.mProgressTitle?.visibility = View.VISIBLE
                    }
                }
            }
            // While focused, the poster title and text group hide only when the title text is
            // non-empty. The unfocused branch below always sets the title visible again.
            if (!TextUtils.isEmpty(holder.mPosterTitle?.text)) {
                holder.mPosterTitle?.visibility = if (hasFocus) View.INVISIBLE else View.VISIBLE
                holder.mTextGroup?.visibility = if (hasFocus) View.INVISIBLE else View.VISIBLE
            }
            if (hasFocus) {
                // Runs before mSelectPosition changes. It covers the first five beans whichever
                // card gained focus, and isUpload stops each one from being sent again until
                // resetDataUpload.
                uploadContentValue()
                mSelectPosition = position
                holder.mLightningView?.startAnimation()
                holder.mPosterTitle?.isSelected = true
            } else {
                holder.mLightningView?.stopAnimation()
                holder.mPosterTitle?.isSelected = false
                holder.mPosterTitle?.visibility = View.VISIBLE
            }
        }
    }

    private fun setProgressIndex(viewHolder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean) {

        val process = when {
            // An empty or null progress falls back to 0; any other string is parsed as an
            // integer, and a string that is not an integer also gives 0.
            !TextUtils.isEmpty(pageBean.progress) -> pageBean.progress.toIntOrNull() ?: 0
            else -> 0
        }
        // The bar is shown only for history; for other types it is hidden but its progress is
        // still set below. For example, progress "45" sets 45.
        if(TextUtils.equals("OPEN_HISTORY", mHistoryType)){
            viewHolder.mProgressBar?.visibility = View.VISIBLE
        }else {
            viewHolder.mProgressBar?.visibility = View.GONE
        }

        viewHolder.mProgressBar?.progress = process
    }

    private fun setSuperScript(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {

        //设置角标
        //图片父布局
        val parent =
        holder.mPosterImageView?.parent as ViewGroup

        //处理角标

        SuperScriptManager.getInstance().processSuperScript(
            SuperscriptProcessor.SuperscriptBuilder.of(holder.itemView.context, "008", pageBean).
                setLevel(0).setTitle(pageBean.recentMsg ?: "").setSubtitle(pageBean.grade).setIcon(pageBean.sub_title).
                setContainer(holder.cornerContainer).setVisible(true))
    }

    /**
     * The float subtitle starts as sub_title. For history items, a usable progress text from the
     * helper replaces it and fills mProgressTitle.
     */
    private fun setTitleText(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {

        holder.mFloatTitleText?.setTitle(pageBean._title_name)
        holder.mFloatTitleText?.setSubTitle(pageBean.sub_title)
        holder.mFloatTitleText?.setRecentMsg(pageBean.recentMsg)

        holder.mPosterTitle?.text = pageBean._title_name

        val progressTitle = ProgressTextHelper.getInstance().getProgressText(pageBean.progress)
        // A helper result that is empty or the literal string "null" hides and clears the progress
        // label for any type.
        if (!TextUtils.isEmpty(progressTitle) && !TextUtils.equals(progressTitle, "null")) {
            if(TextUtils.equals("OPEN_HISTORY", mHistoryType)) {
                holder.mProgressTitle?.visibility = View.VISIBLE
                holder.mProgressTitle?.text = progressTitle
                holder.mFloatTitleText?.setSubTitle(progressTitle)
            }
        }else {
            holder.mProgressTitle?.visibility = View.GONE
            holder.mProgressTitle?.text = ""
        }
    }

    /**
     * Walks only indices 0 to 4 and reports each bean whose isUpload is 0, then marks it 1. The
     * reported position is index + 1, so the first bean goes as "1".
     */
    private fun uploadContentValue() {
        mData?.forEachIndexed { index, bean ->
            if(index < 5){
                if(bean.isUpload == 0){
                    putAutoValue(bean, (index + 1).toString(), sensor?.getValue("topicPosition", "0") ?: "")
                    bean.isUpload = 1
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Last focused index; 0 until any card gains focus.
     */
    fun getSelectPosition(): Int {
        return mSelectPosition
    }

    /**
     * Sets isUpload back to 0 on the first five beans, so the next focus gain reports them again.
     * It changes the bean objects in place.
     */
    fun resetDataUpload() {
        mData?.forEachIndexed { index, bean ->
            if (index < 5) {
                bean.isUpload = 0
            }
        }
    }

    fun setBlockId(blockId: String?) {
        this.blockId = blockId
    }

    fun setBlockTitle(blockTitle: String?) {
        this.blockTitle = blockTitle
    }

    fun setData(result: List<UserCenterPageBean.Bean>?) {
        mData = result
    }

    fun setLayoutCode(layoutCode: String?) {
        this.layoutCode = layoutCode
    }

    fun setType(historyType: String?) {
        this.mHistoryType = historyType
    }

    /**
     * Items whose _actiontype is ICON get only a click listener; progress, image, title and focus
     * handling are not set for them. A null list or an index past its end binds nothing.
     */
    override fun onBindViewHolder(holder: HistoryBlockViewHolder, position: Int) {

        TvLogHelper.error(TAG, "data = $mData")
        mData?.run {
            getOrNull(position)?.apply {
                if(_actiontype != "ICON"){
                    setProgressIndex(holder, this)
                    setImageView(holder, this, position)
                    setTitleText(holder, this, position)
                    setItemFocusChange(holder, position, false)
                }
                setItemClickListener(holder, this, position)
            }
        }

    }

    /**
     * Position 5 reports type 100 and every other position reports 1, so RecyclerView recycles
     * holders for the two types separately. onCreateViewHolder ignores viewType and inflates the
     * same layout for both.
     */
    override fun getItemViewType(position: Int): Int {
        if(position == 5){
            return 100
        }
        return 1
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryBlockViewHolder {
        return HistoryBlockViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_history_block_land_view,
                parent,
                false
            )
        )
    }

}
