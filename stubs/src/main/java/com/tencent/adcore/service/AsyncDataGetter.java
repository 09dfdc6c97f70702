/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public interface AsyncDataGetter {
    String getOmgId();

    String getOmgBizId();

    String getUin();

    String getGuid();

    String getMid();

    int getDeviceLevel();

    String getOTTBoard();

    String getOTTDevice();

    String getOTTDeviceExtend();

    String getOTTModel();
}
