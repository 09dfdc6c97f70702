/*
 * Holds the id of one ad load and turns it into a single log string, followed by the priority and
 * key of each collected item.
 */
package com.tencent.tads.data;

import com.tencent.tads.main.Prioritized;

import java.util.ArrayList;

/**
* 记录某次请求广告的信息
*/
public class AdLoadRecord {
    /** 本次请求id */
    public String loadId;

    private ArrayList<Prioritized> items;

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("loadId[");
        result.append(loadId);
        result.append("]");
        // The null check in the loop condition makes a null list print only the id part. Null
        // entries are skipped, so an item with priority 1 and key k adds 1[k].
        for (int i = 0; items != null && i < items.size(); i++) {
            Prioritized item = items.get(i);
            if (item != null) {
                result.append(item.getPriority());
                result.append("[");
                result.append(item.getItemKey());
                result.append("]");
            }
        }
        return result.toString();
    }
}
