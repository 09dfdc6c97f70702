package com.renrofen.plugin.details.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.bean.AdBeanV2
import com.renrofen.plugin.details.presenter.AdPresenter

/**
 * Base of the detail page's ad tiles (ADPOSWindowView): holds the AdPresenter that requests the
 * tile's ad. An ad the presenter delivers comes to showAd; destroy releases the presenter.
 */
abstract class BaseAdView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context!!, attrs, defStyleAttr) {

    @JvmField
    protected var mADPresenter: AdPresenter? = AdPresenter(AdPresenter.AdShowListener { ad ->
        if (ad != null) {
            showAd(ad)
        }
    })

    init {
        mADPresenter?.let { getAD(it) }
    }

    /**
     * Shows an ad delivered by the presenter.
     */
    abstract fun showAd(adItem: AdBeanV2.AdspacesItem)

    /**
     * Called once the presenter exists, so a tile can start its own request.
     */
    protected open fun getAD(mADPresenter: AdPresenter) {}

    open fun destroy() {
        mADPresenter?.destroy()
        mADPresenter = null
    }
}
