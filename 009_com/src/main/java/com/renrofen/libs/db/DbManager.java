/*
 * Keeps one UserDataDbHelper inside a lazily created singleton and hands out DbOperation objects
 * preset for query, update, insert or delete on a named table. init must run before any for*
 * method, since each reads sInstance.db directly. The operation codes set here (2, 4, 6 and 7)
 * travel unchanged to DbExecutor when the operation executes.
 */
package com.renrofen.libs.db;

import android.content.Context;

public class DbManager {
    private static DbManager sInstance;
    private UserDataDbHelper db;

    public static void init(Context context) {
        // Double-checked creation: later init calls keep the helper built from the first context.
        if(sInstance == null){
            synchronized(DbManager.class){
                if(sInstance == null){
                    sInstance = new DbManager(context);
                }
            }
        }
    }

    private DbManager(Context context){
        db = new UserDataDbHelper(context);
    }

    /**
     * 查询数据库
     * @param table 表名
     * @return DbOperation
     */
    public static DbOperation forQuery(String table){
        DbOperation op = new DbOperation();
        op.operation = 2;
        op.table = table;
        op.values = null;
        // Every operation, queries included, gets the writable database from the helper.
        op.database = sInstance.db.getWritableDatabase();
        return op;
    }

    /**
     * 修改数据库
     * @param table 表名
     * @return DbOperation
     */
    public static DbOperation forUpdate(String table){
        DbOperation op = new DbOperation();
        op.operation = 4;
        op.table = table;
        op.values = null;
        op.database = sInstance.db.getWritableDatabase();
        return op;
    }

    /**
     * 向数据库插入记录
     *
     * @param table 表名
     * @return DbOperation
     */
    public static DbOperation forInsert(String table){
        DbOperation op = new DbOperation();
        op.operation = 6;
        op.table = table;
        op.database = sInstance.db.getWritableDatabase();
        return op;
    }

    /**
     * 从数据库删除记录
     * @param table 表名
     * @return DbOperation
     */
    public static DbOperation forDelete(String table){
        DbOperation op = new DbOperation();
        op.operation = 7;
        op.table = table;
        op.database = sInstance.db.getWritableDatabase();
        return op;
    }
}
