/*
 * Binds a ReservationData item to a reservation poster card and reports analytics for it.
 * onViewCreated finds the child views by tag or id and attaches click and focus listeners to the
 * focus layout once. bindData then fills the titles, poster, order button, type label and corner
 * superscript. Position and item are kept in fields, so the listeners report whichever item was
 * bound last. Gaining focus may send a "contentView" sensor event; a click sends a content click
 * event and then jumps through JumpScreenUtils.
 */
package com.renrofen.reservation.ui.main

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.renrofen.SuperscriptProcessor
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ReservationData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.image.loader.ImageLoader2
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.log.TvLogHelper as TvLogger
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.utils.StringHelper
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.container.ResizeCornerFrameLayout
import tv.newtv.cboxtv.views.custom.RecycleImageView
import tv.newtv.plugin.mainpage.R

@Keep
class ReservationDelegate() : IStubDelegate {
    var mPoserUrl: String? = null

    var corner: ResizeCornerFrameLayout? = null
    var container: RelativeLayout? = null
    var posterImage: RecycleImageView? = null
    var scaleLayout: ScaleRelativeLayout? = null
    var title: TextView? = null
    var subTitle: TextView? = null
    var videoType: TextView? = null
    var orderButtonLayout: OrderButtonLayout? = null
    var orderLayout: View? = null
    var orderPeople: TextView? = null
    var orderData: TextView? = null

    /**
     * The last bound position and item, read later by the click and focus listeners from
     * itemClickAndFocusEvent.
     */
    var mPosition = 0
    var mItem: Any? = null

    override fun bindData(context: Context, item: Any?, position: Int, onClick: (() -> Unit)?) {
        mPosition = position
        mItem = item
        // Any other item type is stored in mItem, but the views keep whatever an earlier bind put
        // in them.
        if (item is ReservationData) {
            TvLogger.d("ReservationPresenter", "onBindViewHolder item = $item")

            title?.apply {
                setText(item.title)
                visibility = TextView.VISIBLE
            }
            subTitle?.apply {
                visibility = TextView.VISIBLE
                text = item.subTitle
            }
            mPoserUrl = item.horImage
            // The poster URL is also the load tag, and one folder drawable serves as both the
            // placeholder and the fallback.
            ImageLoader2.loadDrawableWith {
                this.context = context
                targetView = posterImage
                model = item.horImage
                tag = item.horImage
                placeholderRes = R.drawable.block_poster_folder
                fallbackRes = R.drawable.block_poster_folder
            }

            orderPeople?.setText(item.reservationNum)
            orderData?.setText(item.playTime)
            // Only a click whose performClick flag is true is forwarded to the caller's onClick.
            // Focus changes on the order button are only logged.
            orderButtonLayout?.setOrderData(item, object : OrderButtonLayout.OnOrderItemClickListener {
                override fun onOrderItemClick(view: View?, performClick: Boolean) {
                    TvLogger.d("ReservationPresenter", "performClick = $performClick")
                    if (performClick) {
                        onClick?.invoke()
                    }
                }

                override fun onOrderItemFocus(view: View?, hasFocus: Boolean) {
                    TvLogger.d("ReservationPresenter", "onOrderItemFocus view = $view ,hasFocus = $hasFocus")
                }
            }, position)

            setVideoType(item)

            corner?.let {
                // Only the fourth and fifth of the six corner sizes get the width_12px dimension;
                // the other four are zero.
                it.setCornerSize(0, 0, 0,
                        it.context.resources.getDimensionPixelSize(R.dimen.width_12px),
                        it.context.resources.getDimensionPixelSize(R.dimen.width_12px), 0)
                // The superscript is built with code "008" and the item's subTitle as icon, and is
                // marked not clickable and not visible.
                SuperScriptManager.getInstance().processSuperScript(
                        SuperscriptProcessor.SuperscriptBuilder.of(it.context, "008", item)
                                .setContainer(it)
                                .setOffset(0)
                                .setLevel(0)
                                .setClickable(false)
                                .setIcon(item.subTitle)
                                .setVisible(false)
                )
            }
        }
    }

    /**
     * The first seven views are found by string tag and the last four by resource id; a lookup
     * that finds nothing leaves its field null.
     */
    override fun onViewCreated(view: View) {
        scaleLayout = view.findViewWithTag("focus")
        container = view.findViewWithTag("container")
        posterImage = view.findViewWithTag("poster")
        corner = view.findViewWithTag("corner")
        title = view.findViewWithTag("title")
        subTitle = view.findViewWithTag("sub_title")
        videoType = view.findViewWithTag("video_type")
        orderButtonLayout = view.findViewById(R.id.order_button_layout)
        orderLayout = view.findViewById(R.id.order_layout)
        orderPeople = view.findViewById(R.id.order_people_num)
        orderData = view.findViewById(R.id.order_data)

        // Listeners are attached once per view here, not on every bind, which is why they read
        // mPosition and mItem at event time.
        itemClickAndFocusEvent()
    }

    /**
     * Fields and listeners stay in place, so the next bindData simply overwrites them.
     */
    override fun unBind() {
    }

    private fun itemClickAndFocusEvent() {
        scaleLayout?.also { v ->
            v.setOnClickListener {
                // The click is reported before the jump, using the position and item stored at the
                // last bind.
                uploadPageClick(v.context, mPosition, mItem as ReservationData?)
                JumpScreenUtils.jump(mItem)
            }
            v.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // Losing focus sends nothing; only gaining it reports a content view.
                    uploadContentView(view.context, mPosition, mItem as ReservationData?)
                }
            }
            v.setBackgroundResource(R.drawable.poster_vip_high_light_selector)
            v.setMenuStyle(0, "1", null, null)
        }
    }

    /**
     * Sends nothing when SensorDataSdk returns no target. Values go onto the target itself and
     * also into a JSON payload, and the event is tracked only when Constant.contentViewSwitch
     * equals "1". A JSONException is logged and the event is dropped.
     */
    private fun uploadContentView(context: Context, position: Int, item: ReservationData?) {
        try {
            SensorDataSdk.getSensorTarget(context)?.also { target ->
                target.putValue("substanceid", item?.contentId)
                target.putValue("substancename", item?.title)
                target.putValue("contentType", item?.contentType)
                target.putValue("actiontype", item?.actionType)
                target.putValue("firstLevelProgramType", "")
                target.putValue("secondLevelProgramType", "")
                target.putValue("scene", "reservePage_content_content")
                val data = JSONObject()
                data.put("topicID", "")
                data.put("topicName", "")
                data.put("topicPosition", "")
                // Positions are zero-based here, so position 3 is sent as 3, while the click event
                // sends 4. A null item sends empty strings instead.
                data.put("subRecommendPosition", if (item != null) position else "")
                data.put("recommendPosition", if (item != null) position else "")
                // Reads the tab title from the target's data store and sends an empty string when
                // none is stored.
                data.put("tabTitle", target.dataStore["tabTitle"] ?: "")
                data.put("buttonName", "")
                data.put("firstLevelPanelID", "")
                data.put("firstLevelPanelName", "")
                data.put("secondLevelPanelID", "")
                data.put("secondLevelPanelName", "")
                // Under org.json, putting a null value removes the key, so with a null item
                // actiontype and recommendTitle are left out.
                data.put("actiontype", item?.actionType)
                data.put("recommendTitle", item?.title)

                TvLogger.d("ReservationPresenter", "contentViewSwitch = " + Constant.contentViewSwitch)
                if (TextUtils.equals("1", Constant.contentViewSwitch)) {
                    target.trackEvent("contentView", data)
                }
            }
        } catch (e: JSONException) {
            TvLogger.e("ReservationPresenter", "e = " + e.message)
        }
    }

    /**
     * Builds the click payload and hands it to a ContentClickTracker. Later puts replace earlier
     * ones under the same key, so recommendPosition ends as the position and actiontype ends as
     * the item's actionType.
     */
    private fun uploadPageClick(context: Context?, position: Int, item: ReservationData?) {
        val data = JSONObject()
        data.put("ClickType", "内容")
        data.put("scene", "reservePage_content_content")
        data.put("contentType", item?.contentType)
        data.put("substanceid", item?.contentId)
        data.put("substancename", item?.title)
        data.put("recommendPosition", item?.title)
        data.put("recommendTitle", "")
        data.put("actiontype", "")
        data.put("original_substanceid", "")
        data.put("original_substancename", "")
        data.put("original_Secsubstanceid", "")
        data.put("original_Secsubstancename", "")
        data.put("rePageID", "")
        data.put("rePageName", "")
        data.put("pageType", "")
        // With no sensor target or no stored title the value is null, so under org.json the
        // tabTitle key is removed.
        data.put("tabTitle", SensorDataSdk.getSensorTarget(context)?.dataStore?.get("tabTitle"))
        // One-based: position 0 is sent as 1. A null item sends an empty string.
        data.put("recommendPosition", if (item != null) position + 1 else "")
        data.put("subRecommendPosition", if (item != null) position + 1 else "")
        data.put("masterplateid",  "")
        data.put("topicID",  "")
        data.put("topicName",  "")
        data.put("actiontype", item?.actionType)
        data.put("buttonName", "")
        data.put("scene", "reservePage_content_content")

        // A null context skips sending, although the payload has already been built.
        if (context != null) {
            try {
                // A new tracker is created by reflection on every click, and any exception from
                // creating or tracking is logged and ignored.
                val tracker: EventTracker = ContentClickTracker::class.java.newInstance()
                TvLogger.d(ContentClickTracker::class.java.simpleName, "track: $tracker")
                tracker.trackEvent(context, data)
            } catch (e: Exception) {
                TvLogger.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * 设置标签
     */
    private fun setVideoType(item: ReservationData) {
        // The label style is looked up by the item's typeName, e.g. typeName "movie" gives the key
        // FEED_BLOCK_TAG_movie.
        val key = "FEED_BLOCK_TAG_${item.typeName}"
        val tagStyle = BootGuide.getBaseUrl(key)
        TvLogger.d("ReservationPresenter", "key = $key ,tagStyle = ,result = $tagStyle")

        try {
            // An empty style string hides the label even when the item has a themeType.
            if (tagStyle.isEmpty()) {
                videoType?.apply {
                    text = ""
                    visibility = TextView.GONE
                }
                return
            }
            // Malformed JSON throws here, and the catch below hides the label.
            val jsonObject = JSONObject(tagStyle)
            val txt = jsonObject.optString("txt")
            // A missing or empty txtColor falls back to the same orange used for themeType labels.
            val txtColor = jsonObject.optString("txtColor").let {
                if (it.isEmpty()) {
                    "#E16B15"
                } else {
                    it
                }
            }
            val bgColor = jsonObject.optString("bgColor").let {
                if (it.isEmpty()) {
                    "#40F19C1C"
                } else {
                    it
                }
            }

            videoType?.apply {
                val tag = item.themeType
                // Configured text wins; otherwise themeType is shown with the fixed default
                // colors; otherwise the label is hidden.
                when {
                    !TextUtils.isEmpty(txt) -> {
                        // Color.parseColor throws on an unparsable colour string, which the catch
                        // turns into a hidden label.
                        setTextColor(Color.parseColor(txtColor))
                        text = txt
                        background = getUpdateBackgroundDrawable(bgColor)
                        visibility = TextView.VISIBLE
                    }
                    !TextUtils.isEmpty(tag) -> {
                        setTextColor(Color.parseColor("#E16B15"))
                        text = tag
                        background = getUpdateBackgroundDrawable("#40F19C1C")
                        visibility = TextView.VISIBLE
                    }
                    else -> {
                        text = ""
                        visibility = TextView.GONE
                    }
                }
            }
        } catch (e: Exception) {
            videoType?.apply {
            text = ""
            visibility = TextView.GONE
            }
            TvLogger.e("ReservationPresenter", "e = ${e.message}", e)
        }
    }

    /**
     * Loads the type-label selector from the application context and tints its background with the
     * given colour. Returns null only when the resource cannot be loaded.
     */
    private fun getUpdateBackgroundDrawable(backgroundColor: String): Drawable? {
        val updateBackgroundDrawable =
            ContextCompat.getDrawable(Libs.get().context, R.drawable.update_double_item_type_bg_selector)
                ?: return null

        // When StringHelper.isHashPrefixed rejects the colour, the selector is returned untinted.
        if (!StringHelper.isHashPrefixed(backgroundColor)) {
            return updateBackgroundDrawable
        }
        // mutate gives this drawable its own state, so tinting does not change other drawables
        // loaded from the same resource.
        val mutableDrawable = updateBackgroundDrawable.mutate()
        try {
            if (mutableDrawable is StateListDrawable
                    && mutableDrawable.getConstantState() is DrawableContainer.DrawableContainerState) {
                (mutableDrawable.getConstantState() as DrawableContainer.DrawableContainerState?)?.children?.let { drawables ->
                    if (drawables.size >= 2) {
                        // Only the first two child drawables are tinted, and only when they are
                        // GradientDrawables. A selector with fewer than two children comes back
                        // mutated but untinted.
                        val first = drawables[0]
                        if (first is GradientDrawable) {
                            first.setColor(Color.parseColor(backgroundColor))
                        }
                        val second = drawables[1]
                        if (second is GradientDrawable) {
                            second.setColor(Color.parseColor(backgroundColor))
                        }
                    }
                }
                return mutableDrawable
            }
        } catch (e: Exception) {
            // On failure, for example an unparsable colour, the drawable is returned as it stands.
            e.printStackTrace()
        }
        return updateBackgroundDrawable
    }
}
