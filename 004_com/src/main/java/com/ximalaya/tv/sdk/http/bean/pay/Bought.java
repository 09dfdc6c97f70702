/*
 * Records, for one item id, whether it has been bought, read from the has_bought key.
 */
package com.ximalaya.tv.sdk.http.bean.pay;

import com.renrofen.gson.annotations.SerializedName;

public class Bought {

  private int id;
  @SerializedName("has_bought") private boolean hasBought;

  public int getId() {
    return id;
  }

  public boolean isHasBought() {
    return hasBought;
  }

  public void setHasBought(boolean hasBought) {
    this.hasBought = hasBought;
  }

  public void setId(int id) {
    this.id = id;
  }
}
