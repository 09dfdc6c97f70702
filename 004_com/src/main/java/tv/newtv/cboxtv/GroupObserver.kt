/*
 * Extends java.util.Observer with a read-only group string that every implementer supplies.
 */
package tv.newtv.cboxtv

import java.util.Observer

interface GroupObserver : Observer {

    val group: String
}
