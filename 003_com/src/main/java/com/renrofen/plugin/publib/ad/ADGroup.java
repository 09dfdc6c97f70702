/*
 * Plain holder that pairs a group name with its list of ADItem2 entries.
 */
package com.renrofen.plugin.publib.ad;

import java.util.List;

public final class ADGroup {

    public String groupName;
    public List<ADItem2> items;
}
