/*
 * First step of loading Tencent content. It parses the first CMS response into TencentPs and, when
 * its data is present, requests the long-form list for the same cid, passing itself and that data
 * to TencentPsLongCallback. A request error reports onError. A response that fails to parse or has
 * no data ends the chain without calling back.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.utils.JsonUtil;

class TencentPsCallback implements CmsResultCallback {
    final TxPlayStrategy strategy;
    final String cid;
    final StrategyCallback callback;

    TencentPsCallback(TxPlayStrategy strategy, String cid, StrategyCallback callback) {

        this.strategy = strategy;
        this.cid = cid;
        this.callback = callback;
    }

    @Override
    public void onCmsResult(String cmsResult, long costTime) {
        TencentPs content = JsonUtil.fromJson(cmsResult, TencentPs.class);
        if(content != null && content.data != null){
            CmsRequests.getTencentPsLong(cid,new TencentPsLongCallback(this,content.data));
        }
    }

    @Override
    public void onCmsError(long errorCode, String errorType, String errorMsg) {
        if (callback != null) {
            callback.onError();
        }
    }
}
