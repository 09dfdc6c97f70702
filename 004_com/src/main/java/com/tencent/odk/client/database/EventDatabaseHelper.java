/*
 * Creates and maintains the version 1 schema: an events table with a status index, plus config,
 * user and io_stat tables. An upgrade only logs and keeps the existing tables. A downgrade drops
 * every table and recreates the schema in one transaction, then reports code 7001 with both
 * versions.
 */
package com.tencent.odk.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.client.report.ErrorReporter;
import com.tencent.odk.client.utils.LogUtil;

@NBSInstrumented
public class EventDatabaseHelper extends SQLiteOpenHelper {

	private String name = "";
	private Context context = null;
	private static final int DATABASE_VERSION = 1;

	public EventDatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
		this.name = name;
		// Keeps the application context rather than the caller's one, and uses it for the error
		// report in onDowngrade.
		this.context = context.getApplicationContext();
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so onCreate can also be rerun from onDowngrade
		// after the drops.
		String createEventsTbSQL = "create table if not exists events(event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " content TEXT, status INTEGER, send_count INTEGER, timestamp LONG)";
		NBSSQLiteInstrumentation.execSQL(db, createEventsTbSQL);

		String createStatusIndexSQL = "CREATE INDEX if not exists status_idx ON events(status)";
		NBSSQLiteInstrumentation.execSQL(db, createStatusIndexSQL);


		NBSSQLiteInstrumentation.execSQL(db, "create table if not exists config(type INTEGER PRIMARY KEY NOT NULL,"
				+ " content TEXT, md5sum TEXT, version INTEGER)");

		// The same local is reused for the user table statement.
		createEventsTbSQL = "create table if not exists user(uid TEXT PRIMARY KEY, user_type INTEGER, app_ver TEXT, ts LONG)";
		NBSSQLiteInstrumentation.execSQL(db, createEventsTbSQL);

		String createIoStatTbSQL = "create table if not exists io_stat(event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + " content TEXT)";
		NBSSQLiteInstrumentation.execSQL(db, createIoStatTbSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
		LogUtil.info("upgrade DB from oldVersion " + version_old + " to newVersion "
				+ version_new);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// If any drop or create throws, setTransactionSuccessful is never reached and
		// endTransaction rolls everything back, leaving the old tables in place. The exception is
		// logged and not rethrown, and the 7001 report is still sent.
		try {
			db.beginTransaction();
			dropAllTables(db);
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (Throwable ex) {
			LogUtil.error("onDowngrade", ex);
		} finally {
			db.endTransaction();
		}
		ErrorReporter.getInstance(context).reportError(null, 7001,
				"current version is " + oldVersion + " down to version :" + newVersion, 0L);
	}

	private void dropAllTables(SQLiteDatabase db) {
		NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS events ");
		NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS config ");
		NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS user ");
		// SQLite removes an index together with its table, so after events is dropped this IF
		// EXISTS statement finds nothing to drop.
		NBSSQLiteInstrumentation.execSQL(db, "DROP INDEX IF EXISTS status_idx ");
		NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS io_stat ");
	}
}
