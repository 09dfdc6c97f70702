/*
 * Holds an ordered list of program ids, picked out by position.
 */
package com.renrofen.plugin.player.player.cntv;

import java.util.List;

public class CntvBean {

    public List<String> programs;
}
