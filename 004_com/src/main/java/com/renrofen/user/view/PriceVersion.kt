package com.renrofen.user.view

import com.renrofen.utils.VersionUtils

/**
 * Whether this build has the new cashier, where a click on a price is passed on to the page
 * (PriceGroupLayout). Special versions (VersionUtils.isSpecialVersion: a device or flavor of
 * SystemUtils' special list) keep the older behaviour, as they do for Back and the user popups.
 */
fun VersionUtils.isNewVersion(): Boolean = !isSpecialVersion()
