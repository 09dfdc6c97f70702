/*
 * Holds one channel's title with nullable id, pid and sid values.
 */
package com.renrofen.aitv2.bean

class AiChannel(val id: Int?, val title: String, val pid: String?, val sid: String?) {
}
