/*
 * Drives a poster's ripple effect from focus: gaining focus starts the ripple with a color from
 * FocusResource and shows it, and losing focus hides and stops it. onPosterClassCreate converts
 * the generic poster into an ImmersiveItemPosterClass, binds its ripple view and playing icon from
 * the poster view, and also keeps it in a field. showRipper and changeRipper act on that field, so
 * they affect only the most recently created poster and do nothing before one exists. The
 * remaining lifecycle callbacks are empty.
 */
package tv.newtv.cboxtv.v2.widget.block.lowvip.delegate

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

@Keep
class ImmersiveItemPosterDelegate<T> : AbsStandardPosterDelegate<ImmersiveItemPosterClass>() {
    companion object {
        const val TAG = "LowMemVipPosterDelegate"
    }

    /**
     * Overwritten by every onPosterClassCreate call, and null until the first one.
     */
    private var posterClass: ImmersiveItemPosterClass? = null

    override fun onFocusChange(
        newHasFocus: Boolean,
        poster: ImmersiveItemPosterClass?,
        from: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        if (newHasFocus) {
            //下面1行使用资源颜色
            poster?.ripple_view?.start(
                FocusResource.getRippleColor(0))
            poster?.ripple_view?.visibility = View.VISIBLE
        } else {
            poster?.ripple_view?.visibility = View.GONE
            poster?.ripple_view?.stop()
        }
        // Runs in both branches so the view remeasures and redraws after its visibility changes.
        poster?.ripple_view?.requestLayout()
        poster?.ripple_view?.invalidate()
    }

    override fun onDestroy() {
    }

    override fun onMeasureLayout(
        context: Context?,
        poster: ImmersiveItemPosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {
    }

    override fun onPosterClassCreate(
        posterView: View,
        poster: PosterClass?
    ): ImmersiveItemPosterClass? {
        // This is null when no poster is passed, so both view lookups are skipped and null is
        // returned.
        posterClass = poster?.toInstance(ImmersiveItemPosterClass::class.java)
        posterClass?.ripple_view = posterView.findViewById(R.id.ripple_view)
        posterClass?.playingIcon = posterView.findViewById(R.id.iv_style_playing)
        return posterClass
    }

    override fun onReceiveNotify(data: Any?) {
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: ImmersiveItemPosterClass?,
        menuStyle: PageConfig?
    ) {

    }

    override fun setIsFirst(
        context: Context?,
        boolean: Boolean,
        poster: ImmersiveItemPosterClass?,
        from: IDataTransferTarget?
    ) {

    }

    override fun setIsLast(
        context: Context?,
        boolean: Boolean,
        poster: ImmersiveItemPosterClass?,
        from: IDataTransferTarget?
    ) {
    }

    /**
     * Unlike onFocusChange, showing the ripple here does not start it, while hiding it still stops
     * it.
     */
    fun showRipper(isShow: Boolean) {
        if (isShow) {
            posterClass?.ripple_view?.visibility = View.VISIBLE
        } else {
            posterClass?.ripple_view?.visibility = View.GONE
            posterClass?.ripple_view?.stop()
        }
    }

    fun changeRipper() {
        posterClass?.ripple_view?.requestLayout()
        posterClass?.ripple_view?.invalidate()
    }
}
