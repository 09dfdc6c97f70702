/*
 * Loads a poster image into a block's view, either straight from a CMS picture URL or, when the
 * block is an ad slot, after asking the ad dispatcher for a creative and falling back to the CMS
 * picture when none comes back. Each loader stamps the view with its creation time, and every
 * asynchronous callback checks that stamp, so a loader replaced by a newer one on the same
 * recycled view cannot overwrite it. Callers build the loader and then call start, optionally with
 * a listener that learns whether an ad image was shown. loadPoster skips the ad logic, and destroy
 * drops the view and data references.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.renrofen.SuperscriptProcessor
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.ad.AdV2
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.plugin.mainpage.R
import java.util.HashMap

/**
 * adCorner has a default but the parameters after it do not, so a caller that leaves it out must
 * pass the later arguments by name.
 */
class StandardPosterLoader(
    var poster: PosterClass?,
    private val picUrl: String?,
    var posterItem: UniversalViewHolderV2.PosterItem?,
    val isAd: Boolean,
    val position: String,
    val mHolder: Int, var adCorner: View? = null,
    var transferTarget: IDataTransferTarget?,
    var transferClass: TransferClass?,
    val content: Content?
) {

    companion object {
        const val TAG = "StandardPoster"
    }

    /**
     * Each loader gets its own nanoTime stamp; a later loader built for the same view replaces the
     * tag, after which isCurrent returns false for this one.
     */
    private val mTimeStamp = System.nanoTime()

    init {
        // Stamp the poster view with the time this loader was created
        poster?.poster?.setTag(
            R.id.block_poster_request_stamp,
            mTimeStamp
        )
    }

    /**
     * Normalises a category string for ad targeting: null or empty gives "", otherwise each
     * literal "/s" and each "|" becomes a comma, so "a|b/sc" yields "a,b,c".
     */
    private fun format(t: String?): String? {
        return if (TextUtils.isEmpty(t)) {
            ""
        } else {
            t?.replace("/s".toRegex(), ",")?.replace("\\|".toRegex(), ",")
        }
    }

    private fun getValueWithDef(context: Context, key: String, defValue: String): String {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            if (sensorTarget.getValue(key) is String) {
                return sensorTarget.getValue(key).toString()
            }
        }
        return defValue
    }

    /**
     * Tags are boxed, so == compares the values through equals; a null view or a missing tag gives
     * false.
     */
    private fun isCurrent(view: View?): Boolean =
        view?.getTag(R.id.block_poster_request_stamp) == mTimeStamp

    private fun setPosterToHolder(view: ImageView?) {
        if (mHolder > 0) {
            view?.setImageResource(mHolder)
        }
    }

    /**
     * Requests an ad for this slot, sending targeting built from content when it is present, then
     * shows the ad creative or falls back to picUrl. On every fallback the listener hears null
     * before the CMS image is loaded; interruptPosterByCMS lets the caller stop after that notice
     * and draw the poster itself. Exceptions thrown while building or sending the request are
     * printed and swallowed, and the view is left as it was.
     */
    private fun showPosterByAD(
        view: View?,
        listener: IOnLoadPosterListener?,
        interruptPosterByCMS: Boolean
    ) {
        try {
            val jsonObject = JSONObject()
            val map = HashMap<String, String?>()
            // Without content the map stays empty, and the log below prints an empty JSON object.
            if (content != null) {
                map["programset"] = content.getContentID()
                map["type"] = content.getVideoType()
                map["secondtype"] = format(content.getVideoClass())
                map["tags"] = content.getTags()
                jsonObject.put("id", content.getContentID())
                jsonObject.put("content_type", content.getContentType())
                map["contentdata"] = jsonObject.toString()
            }
            TvLogHelper.debug(TAG, "contentData=$jsonObject")

            AdDispatcher
                .createRequest(view?.context)
                // AdRequestCreator's put* form of the request's source, channel, device ("desk"), position and extras
                .putPSource()
                .putColumn()
                .putAt("desk")
                .put("pos", position)
                .putAll(map)
                .request(object : AdResultListener {
                    override fun onAdResult(result: String) {
                        TvLogHelper.error(TAG, "onAdResult: $result")
                        // Drops results that arrive after a newer loader has taken over the same
                        // view.
                        if (!isCurrent(view)) {
                            return
                        }

                        // Stored before the AdV2 lookup, so the item keeps the parsed ad bean even
                        // when no usable ad is found.
                        posterItem?.adBean =
                            JsonUtil.fromJson(result, AdBeanV2::class.java)
                        val ad = AdDispatcher.getInstance().getValue(result, 2) as AdV2?
                        if (ad != null) {
                            // Each changeAD call reports an exposure first; if that report fails,
                            // the error is printed and the image is still shown.
                            ad.setAdListener(object : AdV2.ADListener {
                                override fun changeAD(item: AdBeanV2.AdspacesItem) {
                                    if (!isCurrent(view)) {
                                        return
                                    }
                                    try {
                                        AdDispatcher.getInstance().createUploader(item)
                                            .onExposure()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val filePath = item.filePath
                                    // An item without a file path is handled like no ad: the CMS
                                    // poster and its superscripts are shown instead.
                                    if (TextUtils.isEmpty(filePath)) {
                                        listener?.onLoadPosterAdFinish(null)
                                        if (interruptPosterByCMS) {
                                            return
                                        }

                                        showPosterByCMS(view, picUrl,
                                            transferTarget?.showAdCorner() == true)

                                        SuperScriptManager.getInstance()
                                            .processSuperScript(SuperscriptProcessor.SuperscriptBuilder
                                                .of(view?.context, "008", transferClass?.data)
                                                .setContainer(transferClass?.getCorner())
                                                .setOffset(transferClass?.vipStyle ?: 0)
                                                .setTitle(transferClass?.recentMsg)
                                                .setLevel(0)
                                                .setIcon(transferClass?.subTitle)
                                                .setVisible(true)
                                            )


                                    } else {
                                        // With an ad image, the item's event content replaces the
                                        // transfer data, marked as event content, and its click
                                        // list is attached, so the block now stands for the ad's
                                        // program; the ad corner is always made visible.
                                        val adProgram = JsonUtil.fromJson(item.eventContent, Program::class.java)
                                        adProgram?.isEventContent = true
                                        transferClass?.setData(adProgram)
                                        transferClass?.setClickList(item.click)

                                        showPosterByCMS(view, filePath, true)
                                        listener?.onLoadPosterAdFinish(filePath)
                                    }
                                }

                                override fun onTimeChange(
                                    itemTime: Int,
                                    currentTime: Int,
                                    total: Int
                                ) {
                                }

                                override fun onComplete() {}
                            })
                            ad.start()
                        } else {
                            listener?.onLoadPosterAdFinish(null)
                            if (interruptPosterByCMS) {
                                return
                            }
                            showPosterByCMS(view, picUrl,
                                transferTarget?.showAdCorner() == true)
                        }
                    }

                    // A request error takes the same fallback as a missing ad.
                    override fun onAdError(code: String, desc: String) {
                        if (!isCurrent(view)) {
                            return
                        }
                        listener?.onLoadPosterAdFinish(null)
                        if (interruptPosterByCMS) {
                            return
                        }
                        showPosterByCMS(view, picUrl,
                            transferTarget?.showAdCorner() == true)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ad corner is shown only when isAd is true and is otherwise made invisible while keeping
     * its space; a view that is not an ImageView gets only the corner update. mHolder serves as
     * both the placeholder and the error image, and resize, when given, is passed to the builder.
     */
    private fun showPosterByCMS(view: View?, imgUrl: String?, isAd: Boolean = false, resize: IImageLoader.Size? = null) {
        if (isAd) {
            adCorner?.visibility = View.VISIBLE
        } else {
            adCorner?.visibility = View.INVISIBLE
        }
        if (view is ImageView) {
            val builder = IImageLoader.Builder<Drawable>(view, view.context, imgUrl)
                .setPlaceHolder(mHolder)
                .setErrorHolder(mHolder)
            if(resize != null) {
                builder.resize(resize.width, resize.height)
            }
            ImageLoader.loadImage(builder)

        }
    }

    /**
     * After this, later start or loadPoster calls find no view. Callbacks already in flight keep
     * the view they captured but no longer update posterItem or transferClass.
     */
    fun destroy(){
        poster = null
        posterItem = null
        transferClass = null
    }

    /**
     * Loads any URL with the ad corner hidden and no ad request, whatever isAd says.
     */
    fun loadPoster(imgUrl: String?){
        showPosterByCMS(poster?.poster, imgUrl, false)
    }

    fun loadPoster(imgUrl: String?, size: IImageLoader.Size){
        showPosterByCMS(poster?.poster, imgUrl, false, size)
    }

    fun start() {
        start(null, false)
    }

    /**
     * Non-ad slots report null to the listener at once, then show picUrl, with the ad corner
     * visible only when showAdCorner returns true; ad slots hand off to showPosterByAD.
     */
    fun start(listener: IOnLoadPosterListener?, interruptPosterByCMS: Boolean = false) {
        if (!isAd) {
            listener?.onLoadPosterAdFinish(null)
            if (interruptPosterByCMS) {
                return
            }
            showPosterByCMS(poster?.poster, picUrl,
                transferTarget?.showAdCorner() == true)
        } else {
            showPosterByAD(poster?.poster, listener, interruptPosterByCMS)
        }
    }

    /**
     * url is the ad image path that was shown, or null when the CMS poster path was taken.
     */
    interface IOnLoadPosterListener {
        fun onLoadPosterAdFinish(url: String?)
    }
}
