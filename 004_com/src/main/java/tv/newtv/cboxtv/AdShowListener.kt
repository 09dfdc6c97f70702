/*
 * Callback asking a receiver to show one ad item and return a Boolean.
 */
package tv.newtv.cboxtv

import com.renrofen.bean.AdBeanV2

interface AdShowListener {

    fun showAd(ad: AdBeanV2.AdspacesItem?): Boolean

}
