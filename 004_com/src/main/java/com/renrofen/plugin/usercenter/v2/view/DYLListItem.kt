/*
 * A focusable FrameLayout that shows a gift bag's title, price, image and a horizontal strip of
 * its goods, inflating the layout named by the item_layout attribute. initialized finds the views
 * by tag and builds one adapter over DYLItemPresenter, plus a runnable that keeps reposting itself
 * to advance the strip. setData must run before focusChange: it stores the config, fills the
 * strip, sets its margin and picks the unfocused and focused image URLs. focusChange then swaps
 * the image, text colours and presenter colour, and starts or stops the auto-scroll.
 * onDetachedFromWindow also stops the auto-scroll.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter

import com.renrofen.intToPx
import com.renrofen.huawei.Callback2
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsEntity
import com.renrofen.plugin.usercenter.v2.Pay.GoodEntity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView

import java.math.BigDecimal

import tv.newtv.plugin.mainpage.R

/**
 * 描述:权益项
 */
class DYLListItem(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Config stored by setData. focusChange reads its colours and arrow image from here, so before
     * setData those lookups are null and the colour steps are skipped.
     */
    private var response2: DYLConfigResponse? = null
    private var bagName: TextView? = null
    private var yang: TextView? = null
    private var price: TypeFaceTextView? = null
    private var image: ImageView? = null
    private var arrow: ImageView? = null
    /**
     * Last resource passed to setData. A value of 2 selects the small-image branch, and any other
     * value selects the big-image branch.
     */
    private var resource: Int? = null
    private var recycler: HorizontalGridView? = null
    private var presenter: DYLItemPresenter? = null
    /**
     * Unfocused image URL, taken from smallImg or bigImg in setData.
     */
    private var url1: String = ""
    /**
     * Focused counterpart of url1, loaded when focusChange receives true.
     */
    private var url2: String = ""

    /**
     * Auto-scroll task built in initialized. setData sets it to null when there are too few goods
     * to loop, and after that focus changes no longer start or stop scrolling.
     */
    private var runnable: Runnable? = null
    /**
     * Main-looper handler, so each posted scroll step runs on the UI thread that owns the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds between auto-scroll steps, and also the wait before the first step after focus.
     */
    private val SCROLL_DELAY: Long = 2000L
    /**
     * Adapters behind the strip. initialized adds exactly one, and setData clears and refills
     * every entry.
     */
    private val mAdapterList =
            ArrayList<ArrayObjectAdapter>()

    init {
        initialized(attrs)
    }

    /**
     * Converts an amount in hundredths to its exact decimal string. For example, 1990 gives
     * "19.9", 1000 gives "10" and 5 gives "0.05".
     */
    private fun tranPrices(price: Int): String {
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }

    /**
     * Switches between the focused and unfocused look, using url1, url2 and response2 as setData
     * left them.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun focusChange(hasFocus: Boolean) {
        // Ties the title's selected state to focus.
        bagName?.isSelected = hasFocus
        if (hasFocus) {
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                            image,
                            image?.context,
                            url2
                    )
            )
            // Existing rows only pick up the new presenter colour when notifyDataSetChanged
            // rebinds them. A missing config colour becomes an empty string.
            presenter?.color =  response2?.data?.txtColorFocus ?: ""
            recycler?.adapter?.notifyDataSetChanged()

            val priceColorFoucs = response2?.data?.priceColorFocus
            // Colours are applied only when configured, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (!priceColorFoucs.isNullOrEmpty()) {
                yang?.setTextColor(Color.parseColor(priceColorFoucs))
                price?.setTextColor(Color.parseColor(priceColorFoucs))
            }

            val titleColorFoucs = response2?.data?.titleColorFocus
            if (!titleColorFoucs.isNullOrEmpty()) {
                bagName?.setTextColor(Color.parseColor(titleColorFoucs))
            }
            arrow?.visibility = View.VISIBLE
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                            arrow,
                            arrow?.context,
                            response2?.data?.arrowImg
                    )
            )
            // Starts the auto-scroll after SCROLL_DELAY. The runnable reposts itself, so it keeps
            // running until focus is lost or the view detaches.
            runnable?.let {
                handler.postDelayed(it, SCROLL_DELAY)
            }
        } else {
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                            image,
                            image?.context,
                            url1
                    )
            )
            // INVISIBLE hides the arrow but it still takes its layout space.
            arrow?.visibility = View.INVISIBLE
            presenter?.color =  response2?.data?.txtColor ?: ""
            recycler?.adapter?.notifyDataSetChanged()

            val priceColor = response2?.data?.priceColor
            if (!priceColor.isNullOrEmpty()) {
                yang?.setTextColor(Color.parseColor(priceColor))
                price?.setTextColor(Color.parseColor(priceColor))
            }

            val titleColor = response2?.data?.titleColor
            if (!titleColor.isNullOrEmpty()) {
                bagName?.setTextColor(Color.parseColor(titleColor))
            }
            /**
             * 停止循环播放
             */
            runnable?.let {
                // Returns the strip to its first item before cancelling the pending step, so each
                // new focus starts scrolling from the beginning.
                recycler?.smoothScrollToPosition(0)
                handler.removeCallbacks(it)
            }
        }

    }

    /**
     * Runs from init. It uses the item_layout attribute, falls back to dyl_list_item_style_1, and
     * inflates that layout into this view.
     */
    fun initialized(attrs: AttributeSet?) {
        val mTypeArray =
                context.resources.obtainAttributes(
                        attrs,
                        R.styleable.DYLListItem
                )
        var layoutId: Int = R.layout.dyl_list_item_style_1
        if (mTypeArray != null) {
            layoutId = mTypeArray.getResourceId(
                    R.styleable.DYLListItem_item_layout,
                    layoutId
            )
            mTypeArray.recycle()
        }

        // Views are located by tag, so if the layout lacks one of these tags, that field stays
        // null and every later safe call on it is skipped.
        val rootView =
                LayoutInflater.from(context).inflate(layoutId, this, true)
        price = rootView.findViewWithTag(
                "price"
        )
        bagName = rootView.findViewWithTag(
                "bagName"
        )

        yang = rootView.findViewWithTag(
                "yang"
        )
        image = rootView.findViewWithTag(
                "image"
        )
        recycler = rootView.findViewWithTag(
                "recycler"
        )
        arrow = rootView.findViewWithTag(
                "arrow"
        )
        // An exception here is only printed, which can leave presenter or runnable null.
        try {
            val spacing =
                    context.resources
                            .getDimensionPixelSize(R.dimen.height_0px)
            recycler?.setItemSpacing(spacing)
            presenter = DYLItemPresenter()
            val adapter =
                    ArrayObjectAdapter(presenter)
            val itemBridgeAdapter = ItemBridgeAdapter(adapter)
            recycler?.adapter = itemBridgeAdapter
            mAdapterList.add(adapter)
            runnable =
                            object : Runnable {
                                override fun run() {
                                    // The next target is one past the selection, or two past when
                                    // the selection is 0. For example, from 0 it scrolls to 2, and
                                    // from 3 it scrolls to 4.
                                    val mCurrentPosition =
                                            recycler?.selectedPosition ?: 0
                                    var index: Int =
                                            mCurrentPosition +
                                                    1
                                    if (mCurrentPosition == 0) {
                                                index += 1
                                            }
                                    recycler?.smoothScrollToPosition(
                                                    index
                                            )
                                    // Reposts itself, so the loop continues until removeCallbacks
                                    // ends it.
                                    handler.postDelayed(
                                            this,
                                            SCROLL_DELAY
                                    )
                                }
                            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only GiftBagsEntity data is rendered; for any other type this just stores resource and
     * response2.
     */
    @SuppressLint("SetTextI18n")
    fun setData(
            data: Any?, resource: Int,
            response2: DYLConfigResponse?
    ) {
        this.resource = resource
        this.response2 = response2
        when (data) {
            is GiftBagsEntity -> {
                price?.text = tranPrices(
                        data.price ?: 0
                )
                bagName?.text = data.bagName.toString()

                // The presenter gets resource 2 only when resource is 2 and there are more than
                // three goods. With exactly 3 goods and resource 2, it still gets 1.
                if ((data.goods?.size ?: 0) > 3 && resource == 2) {
                    presenter?.resource = resource
                } else {
                    presenter?.resource = 1
                }

                if (resource == 2) {
                    // Five or more goods set a start margin of 288, and fewer set 398, both passed
                    // through intToPx.
                    val left = when {
                        (data.goods?.size ?: 0) >= 5 -> {
                            288.intToPx()
                        }
                        else -> {
                            398.intToPx()
                        }
                    }
                    // Five or fewer goods do not loop, so the scroll task is cancelled and dropped
                    // for the life of this view.
                    if ((data.goods?.size ?: 0) <= 5) {
                        if (runnable != null)
                            handler
                                    .removeCallbacks(
                                            runnable!!
                                    )
                        runnable = null
                    }

                    val lp = recycler?.layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.marginStart = left
                    }
                    presenter?.color =  response2?.data?.txtColor ?: ""
                    // Clears the old rows so that rebinding with new data does not append to them.
                    mAdapterList.forEach {
                        it.clear()
                    }
                    val list = arrayListOf<GoodEntity>()
                    // More than five goods builds a looping list: the goods, then 50 repetitions
                    // of a blank entry with disAdd set followed by the goods again. With 6 goods
                    // this gives 6 + 50 × 7 = 356 entries.
                    if ((data.goods?.size ?: 0) > 5) {
                        for (i in 0 until (data.goods?.size
                                ?: 0)) {
                            if (i == (data.goods?.size ?: 0) -
                                    1) {
                                // Sets disAdd on the last real goods item, changing the caller's
                                // entity in place.
                                data.goods?.get(i)?.disAdd =
                                        true
                            }
                            data.goods?.get(i)?.let { it1 ->
                                list.add(it1)
                            }
                        }
                        // 补充空view
                        for (i in 0 until 50) {
                            list.add(
                                    GoodEntity(
                                            disAdd = true
                                    )
                            )
                            list.addAll(
                                    data.goods ?: arrayListOf()
                            )
                        }
                    } else {
                        if ((data.goods?.size ?: 0) > 0) {
                            // With one to five goods, only the last one gets disAdd. An empty or
                            // null list leaves the strip empty.
                            data.goods?.lastOrNull()?.disAdd =
                                    true
                            list.addAll(data.goods ?: arrayListOf())
                        }
                    }
                    mAdapterList.forEach {
                        // On a just-cleared adapter, inserting at index 0 is the same as
                        // appending.
                        it.addAll(0, list)
                    }

                } else {
                    // Same scheme as the resource-2 branch, with a threshold of four goods: four
                    // or more give a margin of 253, and fewer give 398.
                    val left = when {
                        (data.goods?.size ?: 0) >= 4 -> {
                            253.intToPx()
                        }
                        else -> {
                            398.intToPx()
                        }
                    }
                    // Four or fewer goods drop the auto-scroll for the life of this view.
                    if ((data.goods?.size ?: 0) <= 4) {
                        if (runnable != null)
                            handler
                                    .removeCallbacks(
                                            runnable!!
                                    )
                        runnable = null
                    }

                    val lp = recycler?.layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.marginStart = left
                    }
                    presenter?.color =  response2?.data?.txtColor ?: ""
                    mAdapterList.forEach {
                        it.clear()
                    }
                    val list = arrayListOf<GoodEntity>()
                    // More than four goods builds the same looping list: the goods plus 50
                    // repetitions of a blank entry and the goods.
                    if ((data.goods?.size ?: 0) > 4) {
                        for (i in 0 until (data.goods?.size
                                ?: 0)) {
                            if (i == (data.goods?.size ?: 0) -
                                    1) {
                                data.goods?.get(i)?.disAdd =
                                        true
                            }
                            data.goods?.get(i)?.let { it1 ->
                                list.add(it1)
                            }
                        }
                        // 补充空view
                        for (i in 0 until 50) {
                            list.add(
                                    GoodEntity(
                                            disAdd = true
                                    )
                            )
                            list.addAll(
                                    data.goods ?: arrayListOf()
                            )
                        }
                    } else {
                        if ((data.goods?.size ?: 0) > 0) {
                            data.goods?.lastOrNull()?.disAdd =
                                    true
                            list.addAll(data.goods ?: arrayListOf())
                        }
                    }
                    mAdapterList.forEach {
                        it.addAll(0, list)
                    }
                }
                // resource 2 selects the small image pair and any other value the big pair. A
                // missing URL becomes an empty string.
                if (resource == 2) {
                    url1 = response2?.data?.smallImg ?: ""
                    url2 = response2?.data?.smallImgFocus ?: ""
                } else {
                    url1 = response2?.data?.bigImg ?: ""
                    url2 = response2?.data?.bigImgFocus ?: ""
                }
                // Starts in the unfocused look, with the url1 image and the unfocused colours.
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        image,
                        image?.context,
                        url1
                    )
                )

                val priceColor = response2?.data?.priceColor
                if (!priceColor.isNullOrEmpty()) {
                    yang?.setTextColor(Color.parseColor(priceColor))
                    price?.setTextColor(Color.parseColor(priceColor))
                }

                val titleColor = response2?.data?.titleColor
                if (!titleColor.isNullOrEmpty()) {
                    bagName?.setTextColor(Color.parseColor(titleColor))
                }
            }
        }
    }

    /**
     * Passes the listener on to the presenter. Nothing happens if the presenter setup in
     * initialized threw.
     */
    fun setTouchOnClickListener(listener: Callback2) {
        presenter?.setTouchOnClickListener(listener)
    }

    /**
     * Removes any pending step so the self-reposting task stops once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        runnable?.let {
            handler.removeCallbacks(it)
        }
        super.onDetachedFromWindow()
    }
}
