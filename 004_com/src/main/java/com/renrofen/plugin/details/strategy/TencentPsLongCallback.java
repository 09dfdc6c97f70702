/*
 * Second step of the Tencent load. It parses the long-form response and, only when its total is
 * above zero, caches the TencentContent from the first step in the owning strategy's tencentCache
 * under the cid. It then attaches the parsed items as that content's sub-data and reports success.
 * Errors and empty results call nothing.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.utils.JsonUtil;

class TencentPsLongCallback implements CmsResultCallback {
    final TencentPsCallback parent;
    final TencentContent content;

    TencentPsLongCallback(TencentPsCallback parent, TencentContent content) {
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void onCmsResult(String cmsResult, long costTime) {
        TencentPsLong content = JsonUtil.fromJson(cmsResult, TencentPsLong.class);
        if (content != null && content.getTotal() > 0) {
            parent.strategy.tencentCache.put(parent.cid, this.content);

            // The cache holds this same object, so setting subData after the put still changes
            // what later lookups see.
            this.content.subData = content.getData();

            if (parent.callback != null) {
                parent.callback.onSuccess(parent.cid, this.content);
            }
        }
    }

    @Override
    public void onCmsError(long errorCode, String errorType, String errorMsg) {

    }
}
