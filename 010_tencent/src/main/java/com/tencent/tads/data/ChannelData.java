/*
 * Groups a channel's orders, prioritized items, empty items and placeholder items, and builds a
 * debug string from them.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.tads.main.ChannelItem;
import com.tencent.tads.main.Prioritized;
import com.tencent.tads.util.Md5Util;

import java.util.ArrayList;

public class ChannelData extends BaseAdItem implements ChannelItem {

    private ArrayList<TadOrder> orders;

    private ArrayList<Prioritized> items;

    private ArrayList<TadEmptyItem> emptyItems;

    private ArrayList<TadEmptyItem> placeholderItems;

    @Override
    public String toString() {
        // The output starts with channel, then the inherited channel name when it is non-empty.
        // Each list that Md5Util.isEmpty reports as non-empty follows on its own line, inside
        // braces. For channel "news" with only orders, the result is channelnews{[...]\n}.
        StringBuilder builder = new StringBuilder("channel");
        if (!TextUtils.isEmpty(channel)) {
            builder.append(channel);
        }
        builder.append("{");
        if (!Md5Util.isEmpty(orders)) {
            builder.append(orders);
            builder.append("\n");
        }
        if (!Md5Util.isEmpty(items)) {
            builder.append(items);
            builder.append("\n");
        }
        if (!Md5Util.isEmpty(emptyItems)) {
            builder.append(emptyItems);
            builder.append("\n");
        }
        if (!Md5Util.isEmpty(placeholderItems)) {
            builder.append(placeholderItems);
            builder.append("\n");
        }
        builder.append("}");
        return builder.toString();
    }
}
