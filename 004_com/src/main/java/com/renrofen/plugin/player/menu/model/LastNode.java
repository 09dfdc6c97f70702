package com.renrofen.plugin.player.menu.model;

/**
 * A leaf of the menu tree: what the player plays when it is chosen (an episode by its index, a
 * definition by its name, a carousel channel by its number).
 */
public class LastNode extends Node {
    /** the channel number of a carousel or live node */
    public String alternateNumber;
    /** the index of the episode in what plays; -1 for a node that is no episode */
    public int index = -1;

    /** for the menu trees parsed from the server's answers (CategoryContent) */
    public LastNode() {
    }

    public LastNode(String id, String title, String contentType) {
        super(id, title, contentType);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
