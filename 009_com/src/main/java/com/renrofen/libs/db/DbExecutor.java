package com.renrofen.libs.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a DbOperation of DbManager off the main thread and hands the result to its callback on the
 * main thread: code 0 and the result, or -1 and the error. The operation codes are the ones
 * DbManager's factories set, as their callers use them: 2 deletes the rows the selection matches
 * (all rows without one), 4 queries them (a JSON array of the rows, one object per row, column
 * to value), 5 inserts each of an array of values, 6 updates the matching rows with the values
 * and inserts them when none matched, 7 inserts the values (a row of the same _content_id is
 * replaced by the tables' UNIQUE ON CONFLICT REPLACE). A selection made invalid (an empty value)
 * runs nothing and reports -1.
 */
final class DbExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DbExecutor() {
    }

    static void run(final int operation, final String table, final SQLiteDatabase database,
                    final SelectionBuilder builder, final Object values,
                    final DBCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String result;
                try {
                    result = execute(operation, table, database, builder, values);
                } catch (Exception e) {
                    code = -1;
                    result = e.getMessage();
                }
                deliver(callback, code, result);
            }
        });
    }

    private static void deliver(final DBCallback<String> callback, final int code, final String result) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, result);
            }
        });
    }

    private static String execute(int operation, String table, SQLiteDatabase database,
                                  SelectionBuilder builder, Object values) throws Exception {
        if (builder != null && !builder.valid) {
            throw new IllegalArgumentException("invalid selection");
        }
        String selection = builder != null && builder.selection.length() > 0 ? builder.selection.toString() : null;
        String[] args = selection != null ? builder.getSelectionArgs() : null;
        switch (operation) {
            case 2:
                return String.valueOf(database.delete(table, selection, args));
            case 4:
                return query(table, database, builder, selection, args);
            case 5: {
                int count = 0;
                database.beginTransaction();
                try {
                    for (ContentValues row : (ContentValues[]) values) {
                        if (database.insert(table, null, row) != -1) {
                            count++;
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return String.valueOf(count);
            }
            case 6: {
                ContentValues row = (ContentValues) values;
                int updated = database.update(table, row, selection, args);
                if (updated > 0) {
                    return String.valueOf(updated);
                }
                return String.valueOf(database.insertOrThrow(table, null, row));
            }
            case 7:
                return String.valueOf(database.insertOrThrow(table, null, (ContentValues) values));
            default:
                throw new IllegalArgumentException("operation " + operation);
        }
    }

    private static String query(String table, SQLiteDatabase database, SelectionBuilder builder,
                                String selection, String[] args) throws Exception {
        Cursor cursor = database.query(builder != null && builder.distinct, table,
                builder != null ? builder.columns : null, selection, args,
                builder != null ? builder.groupBy : null, null,
                builder != null ? builder.sortOrder : null,
                builder != null && !TextUtils.isEmpty(builder.limit) ? builder.limit : null);
        JSONArray rows = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        default:
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                            break;
                    }
                }
                rows.put(row);
            }
        } finally {
            cursor.close();
        }
        return rows.toString();
    }
}
