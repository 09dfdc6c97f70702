/*
 * Sends broadcasts that record a new TV history entry with its playback position and state, or
 * that delete one history entry or all of them.
 */
package com.renrofen;

import com.renrofen.cms.bean.Content;

public interface IBroadcastSender {

    void sendNewTvHistoryBroadcast(Content content, int mCurrentPos, int contract, int what, int status);

    void deleteHistoryBroadcastSingle(String contentHistoryID);

    void deleteHistoryBroadcastAll();
}
