/*
 * Keeps one process-wide map from string keys to programme start and end times; adding an existing
 * key replaces its entry, and removing an absent key does nothing.
 */
package com.renrofen.aitv2.player.viewmodel

object LiveProgrammeTimeModel {

    var liveProgrammeTimeMap = mutableMapOf<String,ProgrammeTimeModel>()

    fun addMap(key: String, programmeTimeModel: ProgrammeTimeModel) {
        liveProgrammeTimeMap[key] = programmeTimeModel
    }

    fun remove(key:String) {
        if (liveProgrammeTimeMap[key] != null) {
            liveProgrammeTimeMap.remove(key)
        }
    }

    fun cleanMap() {
        liveProgrammeTimeMap.clear()
    }

}
