/*
 * Reports a finished data report through onSuccess with no argument.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

internal fun UCCallback.notifyReportDataSuccess() {
    onSuccess()
}
