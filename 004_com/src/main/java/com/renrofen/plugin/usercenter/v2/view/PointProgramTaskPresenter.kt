/*
 * Shows points tasks and programs as leanback cards and keeps each visible card in step with later
 * change broadcasts. The presenter inflates the card layout and passes each item to
 * PointOrProgramViewHolder. It registers that holder with the shared PointsObservable only while
 * the holder's view is attached to the window. When a PointItem broadcast arrives, a holder
 * rebinds only if the broadcast index equals the index it last bound, so one broadcast refreshes
 * one row.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import java.util.Observable
import java.util.Observer

import tv.newtv.plugin.mainpage.R

class PointProgramTaskPresenter : Presenter() {
    companion object {
        private const val TAG = "TypeTwoContentPresenter"
    }

    /**
     * Only holders made by onCreateViewHolder are bound; any other holder type is ignored.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any) {
        if (viewHolder is PointOrProgramViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the list container adds the inflated view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.point_program_task_item, parent,
            false
        )
        return PointOrProgramViewHolder(
            v
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }


    /**
     * Observer registration follows attach and detach, so holders that are off screen or recycled
     * stop receiving updates and the singleton drops its reference to them.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if (holder is PointOrProgramViewHolder) {
            holder.onAttach()
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PointOrProgramViewHolder) {
            holder.onDetach()
        }
    }

    class PointOrProgramViewHolder(view: View) : Presenter.ViewHolder(view), Observer {
        val img: ImageView = view.findViewById(R.id.img)
        val name: TextView = view.findViewById(R.id.name)
        private val subName: TextView = view.findViewById(R.id.subName)
        private val statusName: TextView = view.findViewById(R.id.statusName)
        val title: TextView = view.findViewById(R.id.title)
        val itemView: ViewGroup = view.findViewById(R.id.itemView)
        /**
         * Index of the last bound PointsProgramTask, or -1 before the first bind; update compares
         * broadcasts against it.
         */
        var mCurIndex = -1

        /**
         * Data that is not a PointsProgramTask is ignored. A non-null pointTaskBean wins over
         * program. If both are null, only mCurIndex changes and the views keep what they showed
         * before.
         */
        fun bindData(data: Any?) {
            if (data is PointsProgramTask) {
                mCurIndex = data.index
                val program = data.program
                val pointTaskBean = data.pointTaskBean
                if (pointTaskBean != null) {
                    var url = pointTaskBean.image
                    // Only the first image of a comma-separated list is used, so "a.jpg,b.jpg"
                    // loads "a.jpg"; a value without a comma is used whole.
                    url = if (url.contains(",")) url.split(",")[0] else url
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(img, img.context, url)
                            .setScaleType(ImageView.ScaleType.FIT_XY)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                    )

                    name.text = pointTaskBean.name
                    subName.text = pointTaskBean.subname
                    statusName.text = pointTaskBean.statusName

                    // The title is cleared so a recycled holder that last showed a program does
                    // not keep that program's title.
                    title.text = ""
                } else if (program != null) {
                    //节目
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(img, img.context, program.img)
                            .setScaleType(ImageView.ScaleType.FIT_XY)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                    )
                    title.text = program.title

                    // The task fields are cleared for the same reason when a program replaces a
                    // task in a recycled holder.
                    name.text = ""
                    subName.text = ""
                    statusName.text = ""
                }
            }
        }

        fun onAttach() {
            PointsObservable.get().addObserver(this)
        }

        fun onDetach() {
            PointsObservable.get().deleteObserver(this)
        }

        /**
         * java.util.Observable calls this on the thread that called PointsObservable.notifyChange.
         * Because this writes to views, that call must be made on the main thread.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is PointsObservable.PointItem) {
                if (arg.index == mCurIndex) {//只刷新对应位置的条目
                    // The new data also resets mCurIndex to its own index, if it is a
                    // PointsProgramTask.
                    bindData(arg.data)
                }
            }
        }
    }
}
