/* Stand-in for the Tencent TVK player SDK's smart-speed request (an outside service, not served by any registry): no smart-speed service is reached here, so each request reports an error for its segment. */
package com.tencent.qqlive.tvkplayer.aispeed.request;

import app.speed.SpeedResultCallback;

public class TVKAISpeedRequest {
    private final String segmentUrl;
    private final int segmentIndex;
    private SpeedResultCallback callback;

    public TVKAISpeedRequest(String segmentUrl, int segmentIndex) {
        this.segmentUrl = segmentUrl;
        this.segmentIndex = segmentIndex;
    }

    public void setResultCallback(SpeedResultCallback callback) {
        this.callback = callback;
    }

    public void executeRequest() {
        if (callback != null) {
            callback.onError(segmentIndex, 0, -1, "no smart-speed service: " + segmentUrl);
        }
    }
}
