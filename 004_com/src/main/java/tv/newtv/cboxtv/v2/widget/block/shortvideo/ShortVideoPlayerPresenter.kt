/*
 * Presents player list entries that show only a poster image. Binding picks the image URL field
 * that matches the item's class and loads it through ImageLoader, stretched to fit. Items that are
 * null, of an unlisted type or without a URL show the folder placeholder instead.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class ShortVideoPlayerPresenter: Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.player_list_item_layout, parent, false)
        return ShortVideoPlayerViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is ShortVideoPlayerViewHolder) {
            viewHolder.bindData(item)
        }
    }

    /**
     * Nothing is cleared here, so the holder keeps its poster and data until its next bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    open class ShortVideoPlayerViewHolder(view: View) : ViewHolder(view) {
        private val mVideoContainer: ViewGroup = view.findViewById(R.id.video_container)
        private val mPosterView: ImageView = view.findViewById(R.id.video_ppster)
        /**
         * Holds the last bound item, whatever its type.
         */
        var data: Any? = null

        fun bindData(program: Any?) {
            this.data = program
            var url:String? = null

            // Each branch reads that bean's own image field. Program uses img, ShortData uses
            // himage, and the other types use hImage. Any other type leaves url null.
            if(program == null){
                url = null
            }else if(program is Program){
                url = program.img
            }else if(program is AutoSuggest.DataBean){
                url = program.hImage
            }else if(program is Row){
                url = program.hImage
            }else if(program is SensorAutoData.DataBean){
                url = program.hImage
            }else if(program is ShortData){
                url = program.himage
            }

            // Only a null check applies here, so an empty string is still passed to the loader,
            // which falls back to the error placeholder.
            if(url != null){
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(mPosterView,view.context,url)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                )
            }else{
                mPosterView.setImageResource(R.drawable.block_poster_folder)
            }

        }

    }
}
