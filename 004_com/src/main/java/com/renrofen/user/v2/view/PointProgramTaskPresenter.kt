/*
 * Binds PointsProgramTask items into a leanback row cell. Each cell shows either a points task
 * (image, name, subname, status) or a program (image, title), and clears the text fields the other
 * kind uses. Each view holder subscribes to the shared PointsObservable while its view is attached
 * to the window and unsubscribes on detach. A PointItem broadcast therefore rebinds only an
 * attached holder whose stored index matches. A holder must be bound before a broadcast can match
 * it, because its index starts at -1.
 */
package com.renrofen.user.v2.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.v2.data.point.PointsProgramTask
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class PointProgramTaskPresenter : Presenter() {
    companion object {
        private const val TAG = "TypeTwoContentPresenter"
    }

    /**
     * Items arrive untyped, and bindData itself ignores anything that is not a PointsProgramTask.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any) {
        if (viewHolder is PointOrProgramViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.point_program_task_item, parent, false)
        return PointOrProgramViewHolder(view)
    }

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

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    class PointOrProgramViewHolder(view: View) : ViewHolder(view), Observer {
        val img: ImageView = view.findViewById(R.id.img)
        val name: TextView = view.findViewById(R.id.name)
        private val subName: TextView = view.findViewById(R.id.subName)
        private val statusName: TextView = view.findViewById(R.id.statusName)
        val title: TextView = view.findViewById(R.id.title)
        val itemView: ViewGroup = view.findViewById(R.id.itemView)

        /**
         * Index copied from the last bound PointsProgramTask and compared with broadcast indexes
         * in update; it stays -1 until the first successful bind.
         */
        var mCurIndex = -1
        fun bindData(data: Any?) {
            if (data !is PointsProgramTask) {
                return
            }
            mCurIndex = data.index
            val program = data.program
            val pointTaskBean = data.pointTaskBean
            // A points task takes priority over a program when both are present; if neither is
            // set, the views keep whatever the previous bind left in them.
            if (pointTaskBean != null) {
                val image = pointTaskBean.image
                // only the first of several comma-separated images is shown
                val imageUrl = if (image.contains(",")) {
                    // For "a.jpg,b.jpg" this yields "a.jpg"; a string with no comma is used whole.
                    image.split(",")[0]
                } else {
                    image
                }
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(img, img.context, imageUrl)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                )
                name.text = pointTaskBean.name
                subName.text = pointTaskBean.subname
                statusName.text = pointTaskBean.statusName
                // Cleared because a recycled holder may have shown a program, whose title would
                // otherwise remain.
                title.text = ""
            }else if(program != null){
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(img, img.context, program.img)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                )
                title.text = program.title
                // The points-task fields are emptied so text from an earlier points-task bind does
                // not linger on a program cell.
                name.text = ""
                subName.text = ""
                statusName.text = ""
            }
        }

        fun onAttach() {
            // Subscribing only while attached keeps detached holders from receiving updates, and
            // detaching removes the holder from the singleton's observer list.
            PointsObservable.get().addObserver(this)
        }

        fun onDetach() {
            PointsObservable.get().deleteObserver(this)
        }

        /**
         * java.util.Observable calls this on whichever thread called notifyChange, so the rebind
         * touches views on that thread; arg.data goes through the same type check in bindData.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is PointsObservable.PointItem) {
                if (arg.index == mCurIndex) {
                    bindData(arg.data)
                }
            }
        }
    }
}
