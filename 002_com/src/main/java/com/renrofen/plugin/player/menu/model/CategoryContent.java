/*
 * Holds a list of LastNode items in its public data field.
 */
package com.renrofen.plugin.player.menu.model;

import java.util.List;

public class CategoryContent {

  public List<LastNode> data;

}
