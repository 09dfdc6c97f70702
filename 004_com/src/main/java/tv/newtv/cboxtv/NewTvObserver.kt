/*
 * Extends java.util.Observer so each observer also reports a group name string.
 */
package tv.newtv.cboxtv

import java.util.Observer

interface NewTvObserver : Observer {
    fun getGroup(): String
}
