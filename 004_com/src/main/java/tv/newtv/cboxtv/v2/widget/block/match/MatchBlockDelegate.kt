/*
 * Adapts the match poster block to the shared standard-poster delegate. When a poster is created,
 * it finds the home and guest logo, name, score and description views by tag and stores them in a
 * MatchBlockPosterClass. Each update passes a MatchBean.Match, the poster's item view and the menu
 * style to one shared MatchDataBinder. Focus changes only turn the title marquee on or off, and
 * the other callbacks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDataBinder
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class MatchBlockDelegate : AbsStandardPosterDelegate<MatchBlockPosterClass>() {
    /**
     * One binder instance serves every poster this delegate updates.
     */
    private val mBinder = MatchDataBinder()

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: MatchBlockPosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        // The marquee runs only while the poster is focused; a missing poster or title, or a title
        // that is not a MarqueeTextView, is left alone.
        poster?.title?.let {
            if (it is MarqueeTextView) {
                it.setMarqueeEnable(gainFocus)
            }
        }
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): MatchBlockPosterClass? {
        // A null poster gives a null result with no lookups. findViewWithTag searches the poster
        // view and its descendants, so any tag missing from the layout leaves that field null.
        val mbpc = poster?.toInstance(MatchBlockPosterClass::class.java)
        mbpc?.leftTeamIcon = posterView.findViewWithTag("home_logo")
        mbpc?.rightTeamIcon = posterView.findViewWithTag("guest_logo")
        mbpc?.leftTeamName = posterView.findViewWithTag("home_name")
        mbpc?.rightTeamName = posterView.findViewWithTag("guest_name")
        mbpc?.scoreText = posterView.findViewWithTag("score")
        mbpc?.stateText = posterView.findViewWithTag("description")
        // Set to false on every poster this delegate creates.
        mbpc?.measureTitleWidth = false
        return mbpc
    }

    override fun onMeasureLayout(
        context: Context?,
        poster: MatchBlockPosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {

    }

    @SuppressLint("SetTextI18n")
    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: MatchBlockPosterClass?,
        menuStyle: PageConfig?
    ) {
        // A null poster, or data that is not a MatchBean.Match, is ignored and the views keep
        // their earlier content.
        if(poster != null && data != null && data is MatchBean.Match) {
             mBinder.bindRaceItemData(data, poster.itemView, menuStyle)
        }
    }

    override fun onReceiveNotify(data: Any?) {

    }

    override fun setIsFirst(
        context: Context?,
        first: Boolean,
        poster: MatchBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: MatchBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun onDestroy() {

    }
}
