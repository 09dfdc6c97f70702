/*
 * Names three item background states: claimable, details and expired.
 */
package com.renrofen.user.v2.presenter

enum class ItemBackgroundType {
	CLAIMABLE,
	DETAILS,
	EXPIRED
}
