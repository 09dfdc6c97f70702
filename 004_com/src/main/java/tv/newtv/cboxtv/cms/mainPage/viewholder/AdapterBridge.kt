/*
 * Supplies the category id and panel level that a host panel exposes.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

interface AdapterBridge {
    fun getCateId() : String
    fun getPanelLevel() : Int
}
