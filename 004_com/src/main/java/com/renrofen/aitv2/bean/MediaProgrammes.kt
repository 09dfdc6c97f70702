/*
 * Wraps a list response: an error code plus a possibly null programme list.
 */
package com.renrofen.aitv2.bean

class MediaProgrammes(val errorCode: String, val data: List<MediaProgramme>?)
