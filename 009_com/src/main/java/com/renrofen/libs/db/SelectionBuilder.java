/*
 * Builds a where clause with ? placeholders, plus a parallel list of argument values, for one
 * DbOperation. Each where call joins its condition to the earlier ones with and. An empty or null
 * value clears valid instead of adding a condition, so callers can check valid before running the
 * query. sortOrder, limit, groupBy, columns and distinct are plain fields that are set directly.
 */
package com.renrofen.libs.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择操作创建者
 */

public final class SelectionBuilder {
    public String sortOrder = null;
    String groupBy = null;
    public String limit = null;
    String[] columns = null;
    boolean distinct = false;

    /**
     * 判断操作是否有效
     */
    boolean valid = true;
    /**
     * 选择语句
     */
    StringBuilder selection = new StringBuilder();
    /**
     * 选择参数集合
     */
    private List<String> selectionArgs = new ArrayList<>();
    private DbOperation owner;

    SelectionBuilder(DbOperation owner) {
        this.owner = owner;
    }

    /**
     * 返回所属的表操作类，没有时新建一个
     */
    public DbOperation getOwner() {
        return null == owner ? new DbOperation() : owner;
    }

    /**
     * 返回选择值
     *
     * @return String[]
     */
    final String[] getSelectionArgs() {
        // Values appear in the order their ? placeholders were appended to selection.
        return selectionArgs.toArray(new String[]{});
    }

    /**
     * 范围引用选择
     *
     * @param key    项键
     * @param values 值
     * @return SelectionBuilder
     */
    public SelectionBuilder whereIn(String key, String... values) {
        StringBuilder sb = new StringBuilder();
        if (selection.length() > 0) {
            selection.append(" and ");
        }

        String value;
        for (int i = 0; i < values.length; i++) {
            value = values[i];
            if (TextUtils.isEmpty(value)) {
                // An empty value stops the loop and marks the whole builder invalid.
                valid = false;
                break;
            }
            // whereIn("id", "1", "2") on an empty selection builds "id = ?  or id = ? ", appended
            // as "(id = ?  or id = ? )", with args [1, 2].
            sb.append((sb.length() > 0) ? " or " : "").append(key).append(" = ? ");
            selectionArgs.add(value);
        }
        // valid also reflects earlier calls, so once any condition has failed no later whereIn
        // group is appended.
        if (valid) {
            selection.append("(").append(sb).append(")");
            System.out.println(sb);
            System.out.println(selectionArgs);
        }
        return this;
    }

    /**
     * 相等
     *
     * @param key   键
     * @param value 值
     * @return SelectionBuilder
     */
    public SelectionBuilder whereEquals(String key, String value) {
        // whereEquals("a", "1") then whereEquals("b", "2") gives "a = ?  and b = ? " with args [1,
        // 2]; an empty value adds nothing and invalidates the builder.
        if (TextUtils.isEmpty(value)) {
            valid = false;
        } else {
            if (selection.length() > 0) {
                selection.append(" and ");
            }
            selection.append(key).append(" = ? ");
            selectionArgs.add(value);
        }
        return this;
    }

    /**
     * 不相等
     *
     * @param key   项键
     * @param value 值
     * @return SelectionBuilder
     */
    public SelectionBuilder whereNotEquals(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            valid = false;
        } else {
            if (selection.length() > 0) {
                selection.append(" and ");
            }
            // Same joining and invalidation rules as whereEquals, with != as the comparison.
            selection.append(key).append(" != ? ");
            selectionArgs.add(value);
        }
        return this;
    }
}
