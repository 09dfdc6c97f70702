/*
 * Poster delegate that fills a race-schedule match block from a match record. onPosterClassCreate
 * runs first: it converts the generic poster into a RaceSheduleMatchBlockPosterClass and resolves
 * its team, score and state views by tag. onUpdate then hands the match and the poster's item view
 * to a MatchDataBinder, which does the actual view binding. onFocusChange scrolls the title as a
 * marquee only while the block is focused. Measuring, notify, initialize, destroy and the
 * first/last hooks do nothing here.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDataBinder
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

@Keep
class RaceSheduleMatchBlockDelegate : AbsStandardPosterDelegate<RaceSheduleMatchBlockPosterClass>() {

    /**
     * One binder instance serves every onUpdate call made on this delegate.
     */
    private val mBinder: MatchDataBinder = MatchDataBinder()

    override fun onMeasureLayout(context: Context?, poster: RaceSheduleMatchBlockPosterClass?, posterWidth: Int, posterHeight: Int) {
    }

    override fun onReceiveNotify(data: Any?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onUpdate(
            ctx: Context?,
            transferTarget: IDataTransferTarget?,
            data: Any?,
            page: Page?,
            poster: RaceSheduleMatchBlockPosterClass?,
            menuStyle: PageConfig?
    ) {
        // Data of any type other than MatchBean.Match, or a missing poster, leaves the views
        // unchanged.
        if (poster != null && data is MatchBean.Match) mBinder.bindRaceItemData(data, poster.itemView, menuStyle)
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    override fun onDestroy() {
    }

    override fun setIsFirst(
            context: Context?,
            first: Boolean,
            poster: RaceSheduleMatchBlockPosterClass?,
            transferTarget: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(context: Context?, last: Boolean, poster: RaceSheduleMatchBlockPosterClass?, transferTarget: IDataTransferTarget?) {
    }

    override fun onFocusChange(
            gainFocus: Boolean,
            poster: RaceSheduleMatchBlockPosterClass?,
            transferTarget: IDataTransferTarget?,
            transferClass: ITransferClass?
    ) {
        // Only a MarqueeTextView title scrolls; other title views are left alone.
        poster?.title?.let {
            if (it is MarqueeTextView) {
                it.setMarqueeEnable(gainFocus)
            }
        }
    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): RaceSheduleMatchBlockPosterClass? {
        // The lookups use view tags, so a layout lacking a tag leaves that field null, and a null
        // input poster returns null.
        return poster?.toInstance(RaceSheduleMatchBlockPosterClass::class.java)?.apply {
            leftTeamIcon = posterView.findViewWithTag<ImageView>("home_logo")
            scaleLayout = posterView.findViewWithTag<ScaleRelativeLayout>("focus")
            rightTeamIcon = posterView.findViewWithTag<ImageView>("guest_logo")
            leftTeamName = posterView.findViewWithTag<TextView>("home_name")
            rightTeamName = posterView.findViewWithTag<TextView>("guest_name")
            scoreText = posterView.findViewWithTag<TextView>("score")
            stateText = posterView.findViewWithTag<TextView>("description")
            // Title width measurement is turned off for this block.
            measureTitleWidth = false
            scaleLayout?.setMenuStyle(0, "1", null, null)
        }
    }
}
