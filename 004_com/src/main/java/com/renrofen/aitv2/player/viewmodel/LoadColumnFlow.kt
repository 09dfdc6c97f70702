/*
 * Builds a cold flow that asks CmsProgramRepository for the current column's programmes and emits
 * the single response body.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.otherpage.column.CmsProgramRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

internal fun MediaProgrammeModel.loadColumnFlow(): Flow<ResponseBody?> {
    // The request runs only when the flow is collected, once per collection.
    return flow {
        emit(
            CmsProgramRepository.getColumnProgrammes(
                playerViewModel.columnId(),
                playerViewModel.columnCode(),
                Int.MAX_VALUE,
                1,
                mediaId
            )
        )
    }
}
