/*
 * Holds an error code, an error message and a nested Data with a categoryIDs string.
 */
package com.renrofen.plugin.player.menu.model;

public class Content {
  public String errorCode;
  public String errorMessage;
  public Data data;

  public class Data {
    public String categoryIDs;
  }
}
