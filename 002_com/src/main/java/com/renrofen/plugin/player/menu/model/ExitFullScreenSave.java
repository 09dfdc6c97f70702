/*
 * Holds a content id with live and alternate flags; the equals overload compares all three, and
 * reset sets an empty id and both flags to false.
 */
package com.renrofen.plugin.player.menu.model;

import android.text.TextUtils;

public class ExitFullScreenSave {

  public String contentId;
  /**
   * 是否直播
   */
  public boolean isLive;
  public boolean isAlternate;

  /**
   * This is an overload, not Object.equals; TextUtils.equals treats two null ids as equal.
   */
  public boolean equals(String contentId,
      boolean isLive,
      boolean isAlternate) {
    return TextUtils.equals(this.contentId, contentId) && this.isLive == isLive && this.isAlternate == isAlternate;
  }

  public void reset() {
    this.contentId = "";
    this.isLive = false;
    this.isAlternate = false;
  }
}
