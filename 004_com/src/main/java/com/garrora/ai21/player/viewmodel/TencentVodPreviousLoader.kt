/*
 * Loads the previous-episode list for a program set through getTencentPsLong. ListSearchUtils
 * splits the program set id into a prefix and a suffix, and these are sent together with the full
 * id. Each returned item is converted with toTencentProgramme into previousList, which is then
 * posted to previousListLive. Unlike the RP loader, no filterValid step is applied. A request
 * error or null or empty data both end in clearPreviousList.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.utils.ListSearchUtils
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.ProgrammeConverter
import kotlinx.coroutines.flow.catch

internal suspend fun PlayerDataViewModel.getTencentVodPreviousList(playerProgramme: PlayerProgramme) {
    val cfg = Ai21Config.instant
    HttpClient.cmsApi
        .getTencentPsLong(cfg.region, cfg.userAgent, ListSearchUtils.getIdPrefix(playerProgramme.programSetId),
            ListSearchUtils.getIdSuffix(playerProgramme.programSetId), playerProgramme.programSetId, cfg.appVersion)
        .catch {
            it.printStackTrace()
            Logger2.debug("PlayerDataViewModel","===getTencentPsLong===${it.message}")
            clearPreviousList()
        }
        .collect {
            Logger2.debug("PlayerDataViewModel","===getTencentPsLong===success==${it.data?.size}")
            if (it.data.isNullOrEmpty()) {
                clearPreviousList()
            } else {
                // Old entries are cleared before new ones are added, so the list holds only this
                // response's items.
                previousList.clear()
                Logger2.debug("PlayerDataViewModel","===遍历转换腾讯子节目成playerProgram")
                it.data!!.forEach { content ->
                    previousList.add(ProgrammeConverter.toTencentProgramme(playerProgramme, content))
                }
                previousListLive.value = previousList//更新列表
            }
        }
}
