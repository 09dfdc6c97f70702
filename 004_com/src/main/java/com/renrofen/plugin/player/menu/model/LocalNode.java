/*
 * Treats a node as a leaf when its child list is null or empty.
 */
package com.renrofen.plugin.player.menu.model;

public class LocalNode extends Node {
    @Override
    public boolean isLeaf() {
        return child == null || child.size() <= 0;
    }
}
