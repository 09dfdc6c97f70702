/*
 * Implements ProgramModel by issuing CmsRequests calls and parsing each JSON response into a bean
 * with JsonUtil. Every result goes to the listener given at construction, and a null listener
 * means results are dropped. Video, live and list requests report failure by passing null.
 * getPlayingEpg ignores errors, so its listener method is not called on failure.
 */
package com.renrofen.plugin.player.screening;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.utils.JsonUtil;

public class ScreeningPlayModel implements ProgramModel {

    private static final String TAG = "ScreeningPlayModel";
    /**
     * Set once in the constructor and checked for null before every callback.
     */
    private ProgramListener listener;

    public ScreeningPlayModel(ProgramListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestVideoProgram(String videoId) {
        CmsRequests.getVideoProgram(videoId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String responseString, long delay) {
                TvLogHelper.error(TAG, "onCmsResult: " + responseString);
                // The bean is passed on exactly as fromJson returns it, so the listener must cope
                // with null here as well as on the error path.
                CntvVideoProgram program = JsonUtil.fromJson(responseString, CntvVideoProgram.class);
                if (listener != null) {
                    listener.onVideoProgramLoaded(program);
                }
            }

            // A failure is passed on as a null program.
            @Override
            public void onCmsError(long id, String code, String message) {
                if (listener != null) {
                    listener.onVideoProgramLoaded(null);
                }
            }
        });
    }

    @Override
    public void requestLiveProgram(String liveId) {
        // The error callback is declared before the result callback here; the order has no effect
        // on behaviour.
        CmsRequests.getLiveProgram(liveId, new CmsResultCallback() {
            // A failure here is passed on as a null program.
            @Override
            public void onCmsError(long id, String code, String message) {
                if (listener != null) {
                    listener.onLiveProgramLoaded(null);
                }
            }

            @Override
            public void onCmsResult(String responseString, long delay) {
                TvLogHelper.info(TAG, "getNewPrograms onNext: responseString = " + responseString);
                CntvLiveProgram program = JsonUtil.fromJson(responseString, CntvLiveProgram.class);
                if (listener != null) {
                    listener.onLiveProgramLoaded(program);
                }
            }
        });

    }

    @Override
    public void requestProgramList(String programSetId) {
        CmsRequests.getProgramList(programSetId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String responseString, long delay) {
                TvLogHelper.error(TAG, "onCmsResult: " + responseString);
                // Parses into the same CntvEpgInfo type as getPlayingEpg, but is delivered through
                // onProgramListLoaded.
                CntvEpgInfo info = JsonUtil.fromJson(responseString, CntvEpgInfo.class);
                if (listener != null) {
                    listener.onProgramListLoaded(info);
                }
            }

            // A failure is passed on as a null list.
            @Override
            public void onCmsError(long id, String code, String message) {
                if (listener != null) {
                    listener.onProgramListLoaded(null);
                }
            }
        });
    }

    @Override
    public void getPlayingEpg(String channelId) {
        CmsRequests.getPlayingEpg(channelId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String responseString, long delay) {
                TvLogHelper.error(TAG, "onCmsResult: " + responseString);
                // Delivered through onPlayingEpgLoaded, so listeners can tell this result apart
                // from a program list.
                CntvEpgInfo info = JsonUtil.fromJson(responseString, CntvEpgInfo.class);
                if (listener != null) {
                    listener.onPlayingEpgLoaded(info);
                }
            }

            // No callback fires on failure, unlike the other three requests, so a caller waiting
            // for onPlayingEpgLoaded gets no signal.
            @Override
            public void onCmsError(long id, String code, String message) {

            }
        });
    }
}
