/*
 * Returns the configured logger, or null before init sets a configuration.
 */
package com.renrofen.uc

internal fun getLogger(): UCLogger? {
    return UserCenterManager.instance.configuration?.getLogger()
}
