/*
 * Implements ContentListener by passing each Tencent or generic content callback, unchanged, to
 * the listener given at construction.
 */
package com.renrofen.plugin.player.player.content;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public final class ContentDelegate implements ContentListener {

  /**
   * When null, both callbacks are silently dropped.
   */
  private ContentListener listener;

  public ContentDelegate(ContentListener listener) {
    this.listener = listener;
  }

  @Override
  public void setTencentContent(TencentPs tencentPs) {
    if (listener != null) {
      listener.setTencentContent(tencentPs);
    }
  }

  @Override
  public void setContent(Content programInfoCdl) {
    if (listener != null) {
      listener.setContent(programInfoCdl);
    }
  }
}
