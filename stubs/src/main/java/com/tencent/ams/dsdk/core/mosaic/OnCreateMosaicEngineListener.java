/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.dsdk.core.mosaic;

public interface OnCreateMosaicEngineListener {
    void onWillCreateEngine();

    void onSoLoadStart();

    void onSoLoadSuccess(int cost);

    void onSoLoadFailed(int errorCode);

    void onEngineInitialized();

    void onEngineInitializeError(int errorCode);
}
