/*
 * Fetches a Tencent match's content through MatchModel and turns it into listener events. When the
 * reply carries a non-empty live parameter list, refresh copies it into the LiveInfo and
 * dispatches the content. It then reports the LiveInfo's current times. Failures become a refresh
 * error.
 */
package com.renrofen.live;

import android.content.Context;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.log.TvLogHelper;
import com.renrofen.model.MatchModel;

import org.jetbrains.annotations.Nullable;

public class TencentRaceLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TencentRaceLiveRefresh";
    private LiveInfo liveInfo;
    private String matchId;
    private MatchModel matchModel;
    /**
     * Set by cancel and never reset, so a cancelled instance drops every later result for good.
     */
    private boolean cancelled;

    public TencentRaceLiveRefresh(LiveInfo liveInfo, String matchId, Context context) {
        this.liveInfo = liveInfo;
        this.matchId = matchId;
        // The model is taken from the context once, at construction.
        this.matchModel = MatchModel.fromContext(context);
    }

    private void dispatchMatchData(MatchBean.TxMatchContent txMatchContent) {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.refreshData(txMatchContent);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void refresh() {
        TvLogHelper.error(TAG, "refresh: ");
        matchModel.getTxMatchContent(matchId, new MatchModel.TxMatchContentCallback() {
            @Override
            public void onTxMatchContent(@Nullable MatchBean.MatchResult<MatchBean.TxMatchContent> result) {
                TvLogHelper.error(TAG, "onTxMatchResult: " + (result != null ? result.getData() : null));
                // cancel makes no call on the model. Instead, both callbacks check this flag and
                // return before any listener is told.
                if (cancelled) {
                    return;
                }

                try {
                    // A null result makes result.getData() throw. The catch below turns that into
                    // notifyRefreshError.
                    if (result.getData() != null) {
                        MatchBean.TxMatchContent content = result.getData();
                        // A null or empty parameter list leaves liveInfo unchanged, so the times
                        // reported next are the old ones.
                        if (content.getLiveParam() != null && content.getLiveParam().size() > 0) {
                            liveInfo.setLiveParamList(content.getLiveParam());
                            dispatchMatchData(content);
                        }
                    }
                    // This runs even without new data, so a listener can always reschedule from
                    // the current times.
                    notifyRefreshTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyRefreshError();
                }
            }

            @Override
            public void onFailed(@Nullable String code, @Nullable String desc, @Nullable Throwable throwable) {
                TvLogHelper.error(TAG, "onFailed: " + code + ",desc:" + desc);
                if (cancelled) {
                    return;
                }
                notifyRefreshError();
            }
        });
    }
}
