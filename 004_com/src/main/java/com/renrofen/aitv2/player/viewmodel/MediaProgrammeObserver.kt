/*
 * Holds a single mutable isNeedInit flag, false until set.
 */
package com.renrofen.aitv2.player.viewmodel

class MediaProgrammeObserver {
    var isNeedInit = false
}
