/*
 * Holds a list of Program items plus an error code and an error message.
 */
package com.renrofen.plugin.player.menu.model;

import java.util.List;

public class SeriesContent {
  public List<Program> data;
  public String errorCode;
  public String errorMessage;
}
