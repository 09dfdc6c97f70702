/*
 * Wraps another ContentCallback and forwards both calls to it unchanged. When the wrapped callback
 * is null, each call is quietly dropped, so code holding the proxy can call it without a null
 * check.
 */
package com.renrofen.plugin.player.player.content;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public class ContentCallbackProxy implements ContentCallback {

    /**
     * Set only in the constructor, so a proxy built with null drops every call for its whole life.
     */
    private ContentCallback delegate;

    public ContentCallbackProxy(ContentCallback contentCallback) {
        this.delegate = contentCallback;
    }

    @Override
    public void setContent(Content content) {
        if (delegate != null) {
            delegate.setContent(content);
        }
    }

    @Override
    public void setTencentContent(TencentPs tencentPs) {
        if (delegate != null) {
            delegate.setTencentContent(tencentPs);
        }
    }
}
