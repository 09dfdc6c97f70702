/*
 * Joins the given strings with " | " between them, skipping parts that
 * StringHelper.isNullOrNullString flags; if no parts remain, the result is an empty string.
 */
package com.renrofen.plugin.details.util;

import com.renrofen.utils.StringHelper;

/**
 * PipeJoiner：用" | " 连接非空字符串.
 */
public final class PipeJoiner {

    /**
     * joinNonEmpty：使用" | "连接所有非空字符串.
     *
     * @param parts 可变参数的字符串数组
     * @return 连接后的字符串，使用" | "分隔
     */
    public static String joinNonEmpty(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (StringHelper.isNullOrNullString(p)) {
                continue;
            }
            // A separator goes only before the later kept parts, so none leads or trails.
            if (sb.length() != 0) {
                sb.append(" | ");
            }
            sb.append(p);
        }
        return sb.toString();
    }
}
