/*
 * Carries one pending database call: an operation code, the table, a database handle, optional
 * values and a lazily built SelectionBuilder. execute hands all of these to DbExecutor. Instances
 * come from DbManager's factories, since the constructor is package-private.
 */
package com.renrofen.libs.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 */

public final class DbOperation {
    /**
     * 操作类型
     */
    int operation;
    /**
     * 数据集合
     */
    private ContentValues[] valuesArray;
    /**
     * 数据
     */
    public ContentValues values;
    /**
     * 选择操作创建者
     */
    private SelectionBuilder selectionBuilder;
    /**
     * 数据库实例
     */
    SQLiteDatabase database;
    /**
     * 表名
     */
    String table;

    /**
     * 用于返回数据
     */
    public DBCallback<String> callback;

    DbOperation() {
    }

    /**
     * 返回选择操作创建者
     *
     * @return SelectionBuilder
     */
    public SelectionBuilder getSelectionBuilder() {
        // Created once, so repeated calls keep adding conditions to the same builder.
        if (null == selectionBuilder) {
            selectionBuilder = new SelectionBuilder(this);
        }
        return selectionBuilder;
    }

    /**
     * 执行插入,查询等操作
     */
    public void execute() {
        // Code 5 sends valuesArray instead of values, though no DbManager factory sets 5. The
        // builder stays null unless getSelectionBuilder was called.
        DbExecutor.run(operation, table, database, selectionBuilder,
                (operation == 5) ? valuesArray : values
                , callback);
    }
}
