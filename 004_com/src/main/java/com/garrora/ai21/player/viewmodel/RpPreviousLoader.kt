/*
 * Loads past items for the programme's channel and program set through getPastHkLong. It keeps
 * only the entries that pass filterValid and converts each one with toRpProgramme into
 * previousList. The filled list is then posted to previousListLive. A request error or an empty
 * filtered result both go to clearPreviousList.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.net.HttpClient
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.ProgrammeConverter
import kotlinx.coroutines.flow.catch

internal suspend fun PlayerDataViewModel.getRpPreviousList(playerProgramme: PlayerProgramme) {
    val cfg = Ai21Config.instant
    HttpClient.cmsApi
        .getPastHkLong(cfg.region, cfg.userAgent, playerProgramme.channelId, playerProgramme.programSetId, cfg.appVersion)
        .catch {
            it.printStackTrace()
            Logger2.debug("PlayerDataViewModel","===getPastHkLong===${it.message}")
            clearPreviousList()
        }
        .collect {
            // The emptiness test runs on the filtered data, so a response with only invalid
            // entries clears the list.
            if (it.data?.filterValid().isNullOrEmpty()) {
                Logger2.debug("PlayerDataViewModel","过滤回看往期单点节目后往期数据为空")
                clearPreviousList()
            } else {
                previousList.clear()
                Logger2.debug("PlayerDataViewModel","===遍历转换腾讯RP子节目成playerProgram")
                // filterValid runs again here on the same data, so the list that is kept matches
                // the one just tested.
                it.data?.filterValid()!!.forEach { content ->
                    previousList.add(ProgrammeConverter.toRpProgramme(playerProgramme, content))
                }
                previousListLive.value = previousList//更新列表
            }
        }
}
