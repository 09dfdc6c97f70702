/*
 * Response holding an optional MediaProgramme, with its message and status code.
 */
package com.renrofen.aitv2.bean

class TopMediaProgrammes(val data: MediaProgramme?, val msg: String, val code: Int)
