/*
 * Callback contract for receiving either Tencent-specific program data or generic content.
 */
package com.renrofen.plugin.player.player.content;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public interface ContentListener {
  void setTencentContent(TencentPs tencentPs);

  void setContent(Content programInfoCdl);
}
