/*
 * Holds a list of Node items in its public data field.
 */
package com.renrofen.plugin.player.menu.model;

import java.util.List;

public class CategoryTree {

  public List<Node> data;
}
