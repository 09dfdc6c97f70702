/*
 * Binds catalogue items into poster cards for a Leanback row. onCreateViewHolder inflates a card,
 * and StarViewHolder finds its views and drives the focus effects. onBindViewHolder fills the
 * poster, title, year and floating title from a SubContent and wires the click. The row index, the
 * owning person's data and the year-line flag are set through the setters and shared by every
 * card. The click handler reads them when the click happens, not at bind time. A click opens the
 * details page, then sends two tracking reports built from the item and that person data.
 */
package com.renrofen.plugin.details.views.adapter

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.SubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.PageClickTracker
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.playback.ActionRouter
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class StarPresenter(private val context: Context) : Presenter() {

    companion object {
        const val TAG = "StarActivity.StartPresenter"
    }

    private var starWidth: Int? = 0
    private val placeholderRes: Int = R.drawable.block_poster_folder
    /**
     * Sent as recommendPosition on click; a null index is reported as null.
     */
    private var index: Int? = 0

    /**
     * On click, a null person yields the id text "null", because toString is called on a nullable
     * value.
     */
    private var personData: PersonResponse.PersonData? = null

    private var imageVisible = true

    /**
     * Registers itself as focusLayout's focus listener, so the v passed to onFocusChange is that
     * layout, and that layout is what gets scaled.
     */
    class StarViewHolder(view: View?) : ViewHolder(view), View.OnFocusChangeListener {
        var focusLayout : ScaleRelativeLayout? = view?.findViewById(R.id.focus_layout)
        var starImage : ImageView? = view?.findViewById(R.id.iv_star_item)
        var titleView : TextView? = view?.findViewById(R.id.tv_star_item)
        var yearLineImage : ImageView? = view?.findViewById(R.id.iv_line_year)
        var yearView : TextView? = view?.findViewById(R.id.tv_line_year)
        var titleBuilder : FloatTitleBuilder? = view?.findViewById(R.id.float_title_view)
        var lightningView: LightningView? = view?.findViewById(R.id.id_suggest_lighting)

        init {
            focusLayout?.onFocusChangeListener = this
            titleBuilder?.setTitlePosition("1", false)
        }

        /**
         * On focus the card is enlarged, the lightning sweep starts and a visible year gets the
         * full colour. On blur all of that is undone, and the year is set to the translucent
         * variant whether or not it is shown.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            titleBuilder?.onFocusChange(hasFocus)
            titleBuilder?.show(hasFocus)
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(v, false)
                lightningView?.startAnimation()
                if (yearView?.visibility == View.VISIBLE) {
                    yearView?.setTextColor(Color.parseColor("#E5E5E5"))
                }
            } else {
                FocusScaleAnimator.getInstance().resetView(v, false)
                lightningView?.stopAnimation()
                yearView?.setTextColor(Color.parseColor("#66E5E5E5"))
            }
            // show is called a second time here to read its result. When it returns true the
            // floating title is covering the card, so the plain title is hidden; otherwise the
            // plain title shows only if it has text.
            if (titleBuilder?.show(hasFocus) == true) {
                titleView?.visibility = View.GONE
            } else {
                if (titleView?.text.isNullOrEmpty()) {
                    titleView?.visibility = View.GONE
                } else {
                    titleView?.visibility = View.VISIBLE
                }
            }

        }
    }

    fun setIndex(index: Int?) {
        this.index = index
    }

    fun setPersonData(data: PersonResponse.PersonData?) {
        personData = data
    }

    fun setImageVisible(visible: Boolean?) {
        // A null argument counts as false and hides the year line image.
        this.imageVisible = visible ?: false
    }

    @SuppressLint("LongLogTag")
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is StarViewHolder) {
            if (item is SubContent) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        viewHolder.starImage,
                        context,
                        item.vImage
                    ).setHasCorner(true).setPlaceHolder(placeholderRes)
                        .setErrorHolder(placeholderRes)
                )

                viewHolder.titleView?.text = item.title

                // The year shows only when it is non-empty and differs from lastYear. For example,
                // year "2020" with lastYear "2019" shows "2020", while "2020" with "2020", or an
                // empty year, hides it.
                if (!TextUtils.isEmpty(item.year) && item.year != item.lastYear) {
                    viewHolder.yearView?.visibility = View.VISIBLE
                    viewHolder.yearView?.text = item.year
                } else {
                    viewHolder.yearView?.visibility = View.GONE
                }

                // One flag for every card, independent of the item.
                viewHolder.yearLineImage?.visibility = if (imageVisible) View.VISIBLE else View.GONE

                viewHolder.titleBuilder?.setTitle(item.title)
                viewHolder.titleBuilder?.setSubTitle(item.subTitle)

                viewHolder.focusLayout?.setOnClickListener { v ->

                    ActionRouter.dispatchContent(
                        viewHolder.view?.context,
                        item.contentID,
                        "OPEN_DETAILS",
                        item.contentType
                    )

                    // The first report, sent before the reflective one; its empty strings and
                    // fixed codes such as "3" and "0" are passed as they stand.
                    SensorDetailViewLog.uploadSuggestPagedButtonClick(
                        viewHolder.view?.context, "", "作品集", "", (personData?.id).toString(),
                        personData?.name, personData?.contentType, item.contentID, item.title,
                        item.contentType, "", "3", "", "", "0",
                        "", "", ""
                    )

                    // Create the click event reflectively, fill it in and report it
                    val trackContext = viewHolder.view?.context
                    // Without a context nothing is tracked. Any exception from creating or filling
                    // the tracker is logged and swallowed, so navigation has already happened
                    // either way.
                    if (trackContext != null) {
                        try {
                            // newInstance needs a no-argument constructor on PageClickTracker.
                            val target: EventTracker = PageClickTracker::class.java.newInstance()
                            (target as PageClickTracker).apply {
                                actionType = ""
                                substanceSource = "作品集"
                                recommendPosition = this@StarPresenter.index?.toString()
                                originalSubstanceId = (this@StarPresenter.personData?.id).toString()
                                originalSubstanceName = this@StarPresenter.personData?.name
                                originalContentType = this@StarPresenter.personData?.contentType
                                substanceId = item.contentID
                                substanceName = item.title
                                contentType = item.contentType
                                pageType = item.actionType
                                detailPageType = "3"
                                firstLevelProgramType = item.typeName ?: ""
                                secondLevelProgramType = item.subType ?: ""
                                fromSourceCode = ""
                            }
                            TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $target")
                            target.trackEvent(trackContext, null)
                        } catch (e: Exception) {
                            TvLogHelper.error("TClass.java", "track: ", e)
                        }
                    }

                }
            } else {
                // Items that are not SubContent get a blank card, with background, plain title and
                // floating title all cleared.
                viewHolder.starImage?.background = null
                viewHolder.titleView?.text = ""
                viewHolder.titleBuilder?.setTitle("")
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // attachToRoot is false because the Leanback container adds the card to the parent itself.
        return StarViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_star_suggest,
                parent,
                false
            )
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }


}
