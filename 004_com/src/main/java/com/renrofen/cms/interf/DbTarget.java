/*
 * Lets a content item give its id and a list of sub-items, each of which gives a play id.
 */
package com.renrofen.cms.interf;

import java.util.List;

public interface DbTarget<T extends DbTarget.DbSubContentTarget> {
    String getDbTargetContentId();

    List<T> getDbTargetSubList();

    interface DbSubContentTarget {
        String getDbTargetPlayId();
    }
}
