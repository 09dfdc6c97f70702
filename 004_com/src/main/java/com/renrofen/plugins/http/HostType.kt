/*
 * Holds the host_type header values that ApiService requests send.
 */
package com.renrofen.plugins.http

object HostType {

  const val PLUGIN = "PLUGIN"
}
