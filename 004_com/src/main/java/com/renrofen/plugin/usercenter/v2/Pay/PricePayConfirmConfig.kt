/*
 * Mutable holder for one pay-confirm setup: an id, three nullable picture strings, a required
 * confirm count and an optional inner count.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class PricePayConfirmConfig(var id: String?,
                                           var overPic: String?,
                                           var expandPic: String?,
                                           var memoPic: String?,
                                           var confirmCount: Int,
                                           var innerConfirmCount: Int?)
