/*
 * Reports a found record as a success carrying the string "exist".
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

internal fun UCCallback.notifyExist() {
    onSuccess("exist")
}
