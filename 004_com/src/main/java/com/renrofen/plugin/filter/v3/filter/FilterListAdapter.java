package com.renrofen.plugin.filter.v3.filter;

/**
 * The titles of the values the panel selected from a search condition, joined with "·"; the
 * filter screen reads them for its "chosen" label.
 */
public final class FilterListAdapter {
    private static final StringBuilder BUILDER = new StringBuilder();

    private FilterListAdapter() {
    }

    public static synchronized void resetBuilder() {
        BUILDER.setLength(0);
    }

    public static synchronized void append(String title) {
        if (title == null || title.length() == 0) {
            return;
        }
        if (BUILDER.length() > 0) {
            BUILDER.append("·");
        }
        BUILDER.append(title);
    }

    public static synchronized String getStringBuilder() {
        return BUILDER.toString();
    }
}
