package com.renrofen.plugin.details.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * A horizontal list of a person's programs on the person detail page: setHorizontalItemLayout
 * names the item layout, its poster placeholder and (for the dated style) the item and date views;
 * setContentUUID loads the list (0: the programs the person hosts, 1: the person's TV works) and
 * shows it; the view stays hidden while it has no items.
 */
open class EpisodeHorizontalListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CmsResultCallback {

    protected val items = ArrayList<SubContent>()
    private val list = RecyclerView(context)
    private var itemLayout = R.layout.program_horizontal_normal_land_layout
    private var placeHolder = 0
    private var itemId = 0
    private var dateTvId = 0
    private var onItemClick: OnItemClickListener<SubContent>? = null

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = Adapter()
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    fun setOnItemClick(listener: OnItemClickListener<SubContent>?) {
        onItemClick = listener
    }

    /**
     * [itemId] is the item's focusable view and [dateTvId] its date text (the item's newest
     * episode); the item layouts size themselves, so [count], [style] and [dateLayoutId] are not
     * read.
     */
    @JvmOverloads
    fun setHorizontalItemLayout(layout: Int, count: Int, placeHolder: Int, style: Int,
                                dateLayoutId: Int = 0, decoration: RecyclerView.ItemDecoration? = null,
                                itemId: Int = 0, dateTvId: Int = 0) {
        itemLayout = layout
        this.placeHolder = placeHolder
        this.itemId = itemId
        this.dateTvId = dateTvId
        if (decoration != null) list.addItemDecoration(decoration)
        list.adapter?.notifyDataSetChanged()
    }

    fun setContentUUID(type: Int, contentUUID: String?, target: EpisodeHorizontalListView) {
        if (type == 0) {
            CmsRequests.getPersonProgramList(contentUUID, target)
        } else {
            CmsRequests.getPersonTvList(contentUUID, target)
        }
    }

    override fun onCmsResult(result: String?, reqId: Long) {
        val model: ModelResult<ArrayList<SubContent>>? = try {
            Gson().fromJson(result, object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
        } catch (e: Exception) {
            null
        }
        setItems(model?.data)
    }

    protected fun setItems(data: List<SubContent>?) {
        items.clear()
        if (data != null) items.addAll(data)
        visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        list.adapter?.notifyDataSetChanged()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.person_item_title)?.text = item.title
            if (dateTvId != 0) view.findViewById<TextView>(dateTvId)?.text = item.recentMsg
            val poster = view.findViewById<ImageView>(R.id.person_item_poster)
            if (poster != null) {
                val img = if (item.hImage.isNullOrEmpty()) item.vImage else item.hImage
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(poster, context, img)
                    .setPlaceHolder(placeHolder).setErrorHolder(placeHolder))
            }
            val clickView = if (itemId != 0) view.findViewById<View>(itemId) ?: view else view
            clickView.isFocusable = true
            clickView.setOnClickListener {
                onItemClick?.onItemClick(holder.adapterPosition, item)
            }
        }
    }
}
