/*
 * Controls marquee scrolling and visibility for a title and a subtitle TextView, each wrapped in a
 * TextViewMarquee. setPageData reads from the page whether cell titles are supported and whether
 * each title is enabled. onFocusChange then applies those flags, running a marquee only while the
 * view has focus.
 */
package tv.newtv.cboxtv.views.custom

import android.widget.TextView
import com.renrofen.cms.bean.Page
import com.renrofen.user.log.TagLogger
import tv.newtv.cboxtv.v2.widget.block.BlockSupport

class FloatTitleMarquee(title: TextView?, subTitle: TextView?) {

    private var mTitle:TextViewMarquee? = null
    private var mSubTitle:TextViewMarquee? = null
    private var mEnableSetting = false
    private var mMainEnabled = false
    private var mSubMainEnabled = false
    /**
     * The focus state is stored even while marquee is disabled, so setPageData can replay it
     * through onFocusChange.
     */
    private var mHasFocus = false

    private val logger = TagLogger.create("FloatTitleMarquee")

    init {
        mTitle = TextViewMarquee(title)
        mSubTitle = TextViewMarquee(subTitle)
    }

    fun onFocusChange(hasFocus:Boolean){
        mHasFocus = hasFocus
        if (!mEnableSetting) {
            logger.error("onFocusChange: mEnableSetting is false")
            return
        }
        mTitle?.setVisible(mMainEnabled)
        mSubTitle?.setVisible(mSubMainEnabled)
        if (hasFocus) {
            // At most one marquee runs. The subtitle scrolls only when the main title is disabled.
            val validOnlySub = !mMainEnabled && mSubMainEnabled
            logger.debug("onFocusChange: $mMainEnabled, $validOnlySub")
            if (mMainEnabled) {
                mTitle?.start()
            } else {
                mTitle?.stop()
            }
            if (validOnlySub) {
                mSubTitle?.start()
            } else {
                mSubTitle?.stop()
            }
        } else {
            logger.debug("onFocusChange: false")
            mTitle?.stop()
            mSubTitle?.stop()
        }
    }

    fun setPageData(pageData:Page?){
        // Page data that disables marquee stops any marquee an earlier page started.
        if (mEnableSetting && !BlockSupport.isSupportHaveCellTitle(pageData)) {
            mTitle?.stop()
            mSubTitle?.stop()
        }
        mEnableSetting = BlockSupport.isSupportHaveCellTitle(pageData)
        // Only the value "1" enables a title. A null page disables both titles.
        mMainEnabled = pageData?.haveCellMainTitleWithDef()=="1"
        mSubMainEnabled = pageData?.haveCellSubTitleWithDef()=="1"
        logger.debug("setPageData: $mMainEnabled, $mSubMainEnabled")
        onFocusChange(mHasFocus)
    }
}
