/*
 * Receives parsed CMS results: a Content item, or a TencentPs reply for the second path.
 */
package com.renrofen.plugin.player.player.content;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public interface ContentCallback {
    void setContent(Content content);

    // 腾讯
    void setTencentContent(TencentPs tencentPs);
}
