/*
 * Builds the three AI TV requests (category list, programme list and live programme) through the
 * shared AiTvNetManager API. Each request sends the app key and channel id from Libs along with
 * the given player id. Each method returns the API's Observable unchanged and adds no scheduler or
 * error handling, so callers choose threads and subscribe.
 */
package com.renrofen.plugin.aitv.info;

import com.renrofen.libs.Libs;
import com.renrofen.plugin.aitv.bean.AiCategorys;
import com.renrofen.plugin.aitv.bean.AiPrograms;
import com.renrofen.plugin.aitv.net.AiTvNetManager;

import io.reactivex.Observable;

public final class AiRequests {

    /**
     * playerId is passed through untouched, while the app key and channel id are read from Libs
     * again on every call.
     */
    public static Observable<AiCategorys> fetchCategories(String playerId) {
        return AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getCategoryList(
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        playerId
                );
    }

    public static Observable<AiPrograms> fetchPrograms(String playerId) {
        return AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getProgramList(
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        playerId
                );
    }

    public static Observable<AiPrograms> fetchLivePrograms(String playerId) {
        return AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getLiveProgram(
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        playerId
                );
    }
}
