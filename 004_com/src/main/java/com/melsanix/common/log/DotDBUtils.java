/*
 * Stores log entries (type, log text, time) in SQLite and reads or deletes them again, acting as a
 * process-wide singleton. createDB must run first so that DatabaseManager is initialized with
 * DBOpenHelper. Each operation then gets the database from DatabaseManager, returns early when it
 * is null, and takes the one-permit semaphore so that only one operation uses the database at a
 * time. Writes run inside a transaction that ends in finally, and each operation calls
 * closeDatabase when it is done.
 */
package com.melsanix.common.log;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.melsanix.common.log.bean.LogInfo;
import com.melsanix.common.player.logic.common.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

@NBSInstrumented
public class DotDBUtils {
    private static String TAG = "DotDBUtils";
    private static DotDBUtils dbUtils;
    /**
     * This value is also passed as the table name to every query, insert and delete below.
     */
    private String DB_NAME = "tvbclog";
    private int DB_VERSION = 1;
    /**
     * Has a single permit, so it works as a mutex around each database operation.
     */
    private Semaphore semaphoreTransaction = new Semaphore(1);

    /**
     * The null check is repeated inside the class lock so that two threads racing past the first
     * check still create only one instance.
     */
    public static DotDBUtils getInstance() {
        if (dbUtils == null) {
            synchronized (DotDBUtils.class) {
                if (dbUtils == null) {
                    dbUtils = new DotDBUtils();
                }
            }
        }
        return dbUtils;
    }

    public void createDB(Context context) {

        // An Activity is swapped for its application context, so the helper is not built on a
        // short-lived Activity.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }

        try {

            // Holding the permit keeps initialization from overlapping a read or write that is
            // already running.
            semaphoreTransaction.acquire();
            DatabaseManager.initializeInstance(DBOpenHelper.getInstance(context));

            LogUtil.i(TAG, "create tvbclogdb");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphoreTransaction.release();
        }
    }

    /**
     * Each element gets its own deleteDataByTime call and its own transaction; a null array or a
     * null element throws NullPointerException when unboxed.
     */
    public void deleteByTime(Long[] times) {

        for (int i = 0; i < times.length; i++) {
            deleteDataByTime(times[i]);
        }

    }

    public void deleteDataById(long id) {
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return;
        }
        try {
            semaphoreTransaction.acquire();

            // The transaction is marked successful only after the delete; if the delete throws,
            // the exception is not caught, and endTransaction in finally rolls it back before the
            // exception propagates.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            String whereClause = LogInfo.COLUMN_ID + " = ?";
            String[] whereArgs = new String[]{String.valueOf(id)};
            int delete = !(database instanceof SQLiteDatabase) ? database.delete(DB_NAME, whereClause, whereArgs)
                    : NBSSQLiteInstrumentation.delete(database, DB_NAME, whereClause, whereArgs);
            LogUtil.i(TAG, "deleted BY ID==============" + delete);
            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // A transaction exists only if the acquire succeeded, so after an interrupted acquire
            // nothing is ended here.
            if (DatabaseManager.getInstance().openDatabase() != null && DatabaseManager.getInstance().openDatabase().inTransaction()) {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            semaphoreTransaction.release();

            DatabaseManager.getInstance().closeDatabase();

        }
    }


    /**
     * Returns the number of rows whose time column equals time, for example 3 when three rows
     * carry time 5000, and returns 0 when the database is null or the wait is interrupted.
     */
    public int deleteDataByTime(long time) {
        int delete = 0;
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return delete;
        }
        try {
            semaphoreTransaction.acquire();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            String whereClause = LogInfo.COLUMN_TIME + " = ?";
            String[] whereArgs = new String[]{String.valueOf(time)};
            delete = !(database instanceof SQLiteDatabase) ? database.delete(DB_NAME, whereClause, whereArgs)
                    : NBSSQLiteInstrumentation.delete(database, DB_NAME, whereClause, whereArgs);
            LogUtil.i(TAG, "deleted==============" + delete);
            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (DatabaseManager.getInstance().openDatabase() != null && DatabaseManager.getInstance().openDatabase().inTransaction()) {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            semaphoreTransaction.release();

            DatabaseManager.getInstance().closeDatabase();

        }
        return delete;
    }

    /**
     * Despite the parameter name, each value is matched against the id column through
     * deleteDataById, one transaction per value.
     */
    public void deleteLogInfos(long[] times) {
        for (int i = 0; i < times.length; i++) {
            deleteDataById(times[i]);
        }
    }

    /**
     * Counts rows with queryNumEntries without taking the semaphore; the long count is narrowed to
     * int by a cast.
     */
    public int getLogInfoCount() {
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return 0;
        }
        long count = DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().openDatabase(), DB_NAME);
        LogUtil.i(TAG, "get DB COUNT:" + count);
        DatabaseManager.getInstance().closeDatabase();
        return (int) count;
    }

    /**
     * Reads every row, with no selection or ordering, into LogInfo objects built from the type,
     * log and time columns, with time filling both the first and last constructor arguments.
     * Returns an empty list when the database is null or the wait is interrupted.
     */
    public ArrayList<LogInfo> getLogInfos() {
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return new ArrayList<LogInfo>();
        }
        ArrayList<LogInfo> dataList = new ArrayList<>();
        try {
            semaphoreTransaction.acquire();
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query(DB_NAME, null, null, null, null, null, null)
                    : NBSSQLiteInstrumentation.query(database, DB_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(LogInfo.COLUMN_TYPE));
                String log = cursor.getString(cursor.getColumnIndex(LogInfo.COLUMN_LOG));
                long time = cursor.getLong(cursor.getColumnIndex(LogInfo.COLUMN_TIME));
                LogInfo li = new LogInfo(time, type, log, time);
                dataList.add(li);
                LogUtil.i(TAG, "getLogInfos=" + li.toString());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphoreTransaction.release();
            DatabaseManager.getInstance().closeDatabase();
        }

        return dataList;
    }

    /**
     * All inserts share one transaction, so it commits only if the whole loop finishes; any
     * exception skips setTransactionSuccessful and endTransaction discards the entire batch.
     */
    public void insertAllArrList(ArrayList<LogInfo> list) {
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return;
        }
        // When the database is not open, nothing is inserted and the semaphore is never taken.
        if (DatabaseManager.getInstance().openDatabase().isOpen()) {
            try {
                semaphoreTransaction.acquire();

                DatabaseManager.getInstance().openDatabase().beginTransaction();
                for (LogInfo di : list) {
                    ContentValues values = new ContentValues();
                    values.put(LogInfo.COLUMN_TYPE, di.getType());
                    values.put(LogInfo.COLUMN_LOG, di.getLog());
                    values.put(LogInfo.COLUMN_TIME, di.getTime());
                    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                    long insert = !(database instanceof SQLiteDatabase) ? database.insert(DB_NAME, null, values)
                            : NBSSQLiteInstrumentation.insert(database, DB_NAME, null, values);
                    LogUtil.i(TAG, "inserted==============" + insert);

                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (DatabaseManager.getInstance().openDatabase() != null && DatabaseManager.getInstance().openDatabase().inTransaction()) {
                    DatabaseManager.getInstance().openDatabase().endTransaction();
                }
                DatabaseManager.getInstance().closeDatabase();
                semaphoreTransaction.release();
            }

        }

    }

    /**
     * Works like getLogInfos() but passes limit as the query's LIMIT clause: limit 50 returns at
     * most 50 rows, 0 returns none, and in SQLite a negative value sets no upper bound.
     */
    public List<LogInfo> getLogInfos( int limit) {
        if (DatabaseManager.getInstance().openDatabase() == null) {
            return new ArrayList<>();
        }
        ArrayList<LogInfo> dataList = new ArrayList<>();
        try {
            semaphoreTransaction.acquire();
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            String limitArg = String.valueOf(limit);
            Cursor cursor = !(database instanceof SQLiteDatabase) ? database.query(DB_NAME, null, null, null, null, null, null, limitArg)
                    : NBSSQLiteInstrumentation.query(database, DB_NAME, null, null, null, null, null, null, limitArg);
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(LogInfo.COLUMN_TYPE));
                String log = cursor.getString(cursor.getColumnIndex(LogInfo.COLUMN_LOG));
                long time = cursor.getLong(cursor.getColumnIndex(LogInfo.COLUMN_TIME));
                LogInfo li = new LogInfo(time, type, log, time);
                dataList.add(li);
                LogUtil.i(TAG, "getLogInfos=" + li.toString());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphoreTransaction.release();
            DatabaseManager.getInstance().closeDatabase();
        }

        return dataList;
    }
}
