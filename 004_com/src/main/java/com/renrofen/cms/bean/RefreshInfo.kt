/*
 * Holds a pullStream string together with a list of LiveParam entries.
 */
package com.renrofen.cms.bean

class RefreshInfo {
    var pullStream: String? = null
    var liveParam: List<LiveParam>? = null
}
