/*
 * Holds one saved focus index shared between save and restore calls.
 */
package tv.newtv.cboxtv.cms.mainPage

class FocusMemory {
    var position: Int = 0
}
