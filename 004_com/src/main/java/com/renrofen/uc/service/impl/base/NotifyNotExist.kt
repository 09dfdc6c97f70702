/*
 * Reports a missing record as a success, not a failure, carrying "no exist".
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

internal fun UCCallback.notifyNotExist(){
    onSuccess("no exist")
}
