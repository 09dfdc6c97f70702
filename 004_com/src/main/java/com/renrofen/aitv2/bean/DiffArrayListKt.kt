/*
 * Builds a DiffArrayList of MediaProgramme keyed by the shared mediaProgrammeDiff callback.
 */
package com.renrofen.aitv2.bean

fun mediaProgrammeDiffList(): DiffArrayList<MediaProgramme> {
    return DiffArrayList(mediaProgrammeDiff)
}
