/*
 * Reports a found one-click record as a success carrying "exist".
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

internal fun UCCallback.notifyOneClickExist() {
    onSuccess("exist")
}
