/*
 * Mutable holder of a selected flag, an index that starts at -1, and autoPlay.
 */
package com.renrofen

class ConfigState {
    var selected = false
    var index = -1
    var autoPlay = true
}
