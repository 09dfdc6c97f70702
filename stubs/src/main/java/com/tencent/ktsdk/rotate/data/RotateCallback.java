/* Stand-in for the Tencent ktsdk rotate data callback (not served by any registry): what a rotate channel or video list request answers to the code that sent it. */
package com.tencent.ktsdk.rotate.data;

import com.tencent.qqlive.core.RespErrorData;

public interface RotateCallback {
    /** data is a RotateDataChannelsHandler.ChannelsResult or a RotateResponseHandler.NextVideoResult; null when nothing was parsed. */
    void handleSuccess(Object data, boolean isRefresh);

    void handleFailure(RespErrorData errorData);
}
