/*
 * Contract for starting a paid live stream and reporting its progress through a listener.
 */
package com.renrofen;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;

public interface LivePayPlayer {

    void playPayLive(LiveInfo liveInfo, LiveListener liveListener);
}
