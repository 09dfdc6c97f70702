/*
 * Reacts to a selection change in the leanback list of short videos by updating the owning
 * ShortVideoBlockV2. When hosted in MainActivity it first reports the position for analytics. It
 * then reloads the poster from the selected item, restores its stored like and stepon flags, and
 * toggles the like and dislike buttons from page flags. Last, it either requests data for the new
 * position or prepares the player for it.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.MainActivity

internal class ChildViewHolderSelectedListener(
    private val context: Context,
    private val block: ShortVideoBlockV2,
) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(
        parent: RecyclerView?,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        super.onChildViewHolderSelected(parent, child, position, subposition)
        if (context is MainActivity) {
            // The reported value is 1-based, so position 0 is sent as "1".
            val index = "${position + 1}"
            TvLogHelper.error("ShortVideoBlock", "onChildViewHolderSelected: $index")
            SensorDataSdk.getSensorTarget(context)?.putValue("recommendPosition_panel", index)
        }

        // A missing list or out-of-range position skips the poster and button updates, but the
        // playback step below still runs.
        block.listData?.getOrNull(position)?.let {
            block.poster?.apply {
                if (it.himage.isNullOrEmpty()
                ) {
                    // Clearing the drawable keeps the previous item's poster from staying on
                    // screen.
                    setImageDrawable(null)
                } else {
                    ImageLoader.loadImage(PosterImageBuilderSetter(it, block))
                }
            }
            TvLogHelper.info(block.TAG, "position: $position")
            // Like and stepon come from two different stores, both keyed by contentId and
            // defaulting to false when absent.
            block.changeLike(StorageManager.getSharedStore().getBoolean(it.contentId, false))
            block.changeStepon(StorageManager.getFileStore().getBoolean(it.contentId, false))

            // Only the exact string "1" shows a button; a null page or any other value hides it.
            block.dislike?.visibility = if (block.page?.hasShowDislike == "1") View.VISIBLE else View.GONE
            block.like?.visibility = if (block.page?.hasShowLike == "1") View.VISIBLE else View.GONE
        }

        // onEpisodeChange is one-shot. Resetting it here means only the first selection after it
        // is set goes through checkRequestData instead of prepareVideoPlayer.
        if(block.onEpisodeChange){
            block.onEpisodeChange = false
            block.mPosition = position
            block.checkRequestData(position)
        }else{
            block.prepareVideoPlayer(position, false)
        }

    }

    override fun onChildViewHolderSelectedAndPositioned(
        parent: RecyclerView?,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
    }
}
