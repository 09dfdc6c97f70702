/*
 * Reports a missing one-click record as a success carrying "no exist".
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

internal fun UCCallback.notifyOneClickNotExist(){
    onSuccess("no exist")
}
