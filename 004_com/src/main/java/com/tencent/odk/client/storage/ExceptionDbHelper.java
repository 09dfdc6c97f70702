/*
 * Stores exception records in a local SQLite table so they can be sent later, and caps the table
 * near 5000 rows. getInstance builds one shared helper, which opens and self-checks the database,
 * recreates the file if the check fails, purges rows from another sdk_version, counts rows and
 * trims if over the cap. saveException either bumps the repeat count of a stored record with the
 * same md5 or inserts a new row. fetchOneException hands out one row at a time and marks its id as
 * in flight in sendingIds until onSendFailed releases it or deleteException removes the row.
 * exceptionCount mirrors the row count and is adjusted after every insert and delete.
 */
package com.tencent.odk.client.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.client.repository.AppRepository;
import com.tencent.odk.client.utils.CursorUtil;
import com.tencent.odk.client.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

@NBSInstrumented
public class ExceptionDbHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database;
	/**
	 * Becomes true only once initDatabase has an open handle; every public read and write does
	 * nothing while it is false.
	 */
	private volatile Boolean dbReady = false;
	/**
	 * Static because deleteDatabaseFile reads it, so getInstance must assign it before
	 * initDatabase runs.
	 */
	private static String dbFileName;
	private static volatile ExceptionDbHelper instance = null;
	/**
	 * In-memory row count, set from the table by refreshExceptionCount and then adjusted by each
	 * insert and delete, so the 5000 cap can be checked without a COUNT query.
	 */
	private AtomicLong exceptionCount = new AtomicLong(0L);
	// ids of exceptions handed out for sending and not yet confirmed
	private Set sendingIds = new HashSet(100);

	private ExceptionDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	/**
	 * Double-checked locking on the volatile instance; the helper is published only after
	 * initDatabase returns, so no caller sees a half-initialised database.
	 */
	public static ExceptionDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ExceptionDbHelper.class) {
				if (instance == null) {
					dbFileName = buildDbFileName(context);
					ExceptionDbHelper temp = new ExceptionDbHelper(context,
							buildDbFileName(context));
					temp.initDatabase(context);
					instance = temp;
				}
			}
		}
		return instance;
	}

	/**
	 * If the insert/delete self-check fails, the file is deleted and reopened without checking; if
	 * opening still fails, database stays null and dbReady stays false.
	 */
	private void initDatabase(Context context) {
		if (!checkDbStatus(false)) {
			deleteDatabaseFile(context);
			checkDbStatus(true);
		}
		if (database != null) {
			dbReady = true;
			// Removes rows whose sdk_version differs from the literal that buildContentValues
			// stores, so rows written by this code are kept.
			deleteOtherSdkExceptions("");
			refreshExceptionCount();
			if (exceptionCount.get() > 5000L)
				deleteOldestExceptions();
		}
	}

	private static String buildDbFileName(Context context) {
		return "" + AppRepository.getStoragePrefix(context) + "_exception.db";
	}

	/**
	 * Creates the table and an index on last_occur_time, which the subquery in
	 * deleteOldestExceptions sorts by.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("create table if not exists exception(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT,md5 TEXT, last_occur_time LONG, occur_times INTEGER, sdk_version TEXT, status INTEGER, times INTEGER)");
		} else {
			NBSSQLiteInstrumentation
					.execSQL(
							db,
							"create table if not exists exception(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT,md5 TEXT, last_occur_time LONG, occur_times INTEGER, sdk_version TEXT, status INTEGER, times INTEGER)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP INDEX IF EXISTS md5_idx");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"DROP INDEX IF EXISTS md5_idx");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE INDEX if not exists occur_time_idx ON exception(last_occur_time)");
		} else {
			NBSSQLiteInstrumentation
					.execSQL(
							db,
							"CREATE INDEX if not exists occur_time_idx ON exception(last_occur_time)");
		}
	}

	/**
	 * Schema version is 1 and no migration exists, so an upgrade leaves the table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A downgrade drops the table and both indexes and recreates them, so all stored rows are
	 * lost.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS exception");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"DROP TABLE IF EXISTS exception");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP INDEX IF EXISTS occur_time_idx");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"DROP INDEX IF EXISTS occur_time_idx");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP INDEX IF EXISTS md5_idx");
		} else {
			NBSSQLiteInstrumentation.execSQL(db,
					"DROP INDEX IF EXISTS md5_idx");
		}
		onCreate(db);
	}

	protected void saveException(ExceptionRecord exception) {
		// Records are silently dropped while the database is not ready.
		if (this.dbReady) {
			// existsLocally also copies the stored id and times into the record, which
			// updateException relies on.
			if (existsLocally(exception)) {
				updateException(exception);
			} else {
				ContentValues values = buildContentValues(exception);
				long rowId = !(this.database instanceof SQLiteDatabase) ? this.database
						.insert("exception", null, values)
						: NBSSQLiteInstrumentation.insert(
								this.database, "exception",
								null, values);
				// insert returns -1 on failure, and the count is then left unchanged.
				if (rowId != -1L) {
					this.exceptionCount.getAndIncrement();
					LogUtil.debug("save exception " + exception + " successful");
				} else {
					LogUtil.debug("save exception " + exception + " failed");
				}
				// The cap is checked only after a new insert, not after an update, since an update
				// adds no row.
				if (this.exceptionCount.get() > 5000L)
					deleteOldestExceptions();
			}
		}
	}

	/**
	 * Stores the stored count plus one, for example 3 becomes 4, and moves last_occur_time to now
	 * so the row is trimmed later.
	 */
	private void updateException(ExceptionRecord exception) {
		ContentValues values = new ContentValues();

		values.put("times", Integer.valueOf(1 + exception.getTimes()));
		values.put("last_occur_time", Long.valueOf(System.currentTimeMillis()));
		long updatedRows = !(this.database instanceof SQLiteDatabase) ? this.database
				.update("exception", values, ""
						+ exception.getId(), null)
				: NBSSQLiteInstrumentation.update(
						this.database, "exception", values, ""
								+ exception.getId(), null);
		LogUtil.debug("update exception sending where _id = " + exception.getId()
				+ exception.getMd5() + " times "
				+ values.getAsInteger("times") + " "
				+ (updatedRows == 0L ? " failed " : " successful"));
	}

	/**
	 * Looks up rows by md5 and returns the first one not currently being sent, so a repeat of an
	 * in-flight record gets a fresh row rather than changing the one being uploaded.
	 */
	private boolean existsLocally(ExceptionRecord exception) {
		Cursor cursor = null;
		try {
			cursor = !(this.database instanceof SQLiteDatabase) ? this.database
					.query("exception", new String[] { "", "times" }, "",
							new String[] { exception.getMd5() }, null,
							null, null)
					: NBSSQLiteInstrumentation.query(
							this.database, "exception",
							new String[] { "", "times" }, "",
							new String[] { exception.getMd5() }, null,
							null, null);
			if (CursorUtil.moveToFirst(cursor)) {
				do {
					long id = cursor.getLong(cursor
							.getColumnIndex(""));
					if (!this.sendingIds.contains(Long.valueOf(id))) {
						exception.setId(id);
						exception.setTimes(cursor.getInt(cursor
								.getColumnIndex("times")));
						return true;
					}
				} while (cursor.moveToNext());

			}
			return false;
		} catch (Throwable t) {
			LogUtil.error("localHasThisException", t);
		} finally {
			CursorUtil.close(cursor);
		}
		return false;
	}

	/**
	 * The id is not set; SQLite assigns it on insert.
	 */
	private ContentValues buildContentValues(ExceptionRecord exception) {
		ContentValues values = new ContentValues();

		values.put("content", exception.getContent());
		values.put("", exception.getMd5());
		values.put("last_occur_time", Long.valueOf(exception.getLastOccurTime()));
		values.put("times", Integer.valueOf(exception.getTimes()));
		values.put("sdk_version", "");
		values.put("status", Integer.valueOf(2));
		return values;
	}

	protected long refreshExceptionCount() {
		long count = DatabaseUtils.queryNumEntries(this.database, "exception");
		this.exceptionCount.set(count);
		LogUtil.debug("there has " + count + " exception");
		return count;
	}

	protected void deleteOtherSdkExceptions(String channel) {
		int deleted = !(this.database instanceof SQLiteDatabase) ? this.database
				.delete("exception", "sdk_version !=? ",
						new String[] { channel })
				: NBSSQLiteInstrumentation.delete(
						this.database, "exception",
						"sdk_version !=? ", new String[] { channel });
		this.exceptionCount.getAndAdd(-deleted);
		LogUtil.debug("delete last sdk exception " + deleted);
	}

	/**
	 * The subquery skips 500 rows and takes the 501st oldest last_occur_time; every row at or
	 * before it is deleted. For example, 5001 rows with distinct times lose 501 and keep 4500;
	 * ties at the boundary delete more.
	 */
	public void deleteOldestExceptions() {
		int deleted;
		deleted = !(this.database instanceof SQLiteDatabase) ? this.database
				.delete("exception",
						"last_occur_time <= (select last_occur_time from exception order by last_occur_time asc limit 500 , 1)",
						null)
				: NBSSQLiteInstrumentation
						.delete(this.database,
								"exception",
								"last_occur_time <= (select last_occur_time from exception order by last_occur_time asc limit 500 , 1)",
								null);
		LogUtil.debug("delete too old exception " + deleted);
		this.exceptionCount.getAndAdd(-deleted);
	}

	public void deleteException(ExceptionRecord exception) {
		if (this.dbReady) {
			long id = exception.getId();
			// The count is decremented by the rows actually removed, so a missing id leaves it
			// unchanged.
			int deleted = !(this.database instanceof SQLiteDatabase) ? this.database
					.delete("exception", "" + id, null)
					: NBSSQLiteInstrumentation.delete(
							this.database, "exception", ""
									+ id, null);
			this.exceptionCount.getAndAdd(-deleted);
			LogUtil.debug("delete exception " + exception.getId()
					+ (deleted == 0 ? " failed" : " successful"));
		}
	}

	/**
	 * Returns null when not ready, when every fetched row is already in flight, or on a query
	 * error.
	 */
	public ExceptionRecord fetchOneException() {
		if (!this.dbReady)
			return null;
		String queryLimit = "1";

		// rows already being sent are skipped, so fetch enough to find a free one
		if (this.sendingIds.size() != 0) {
			// At most sendingIds.size() of the fetched rows can be skipped. For example, with 3 in
			// flight the limit is 6, so any table of at least 4 rows yields a free one.
			queryLimit = String.valueOf(2 * this.sendingIds.size());
		}
		Cursor cursor = null;
		try {
			cursor = !(this.database instanceof SQLiteDatabase) ? this.database
					.query("exception", null, null, null, null, null,
							null, queryLimit)
					: NBSSQLiteInstrumentation.query(
							this.database, "exception", null,
							null, null, null, null, null, queryLimit);

			if (CursorUtil.moveToFirst(cursor)) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex(""));
					if (!this.sendingIds.contains(Long.valueOf(id))) {
						ExceptionRecord exception = new ExceptionRecord();
						exception.setId(id);

						exception.setContent(cursor.getString(cursor
								.getColumnIndex("content")));
						exception.setLastOccurTime(cursor.getLong(cursor
								.getColumnIndex("last_occur_time")));
						String md5 = cursor.getString(cursor
								.getColumnIndex(""));
						exception.setMd5(md5);
						exception.setTimes(cursor.getInt(cursor
								.getColumnIndex("times")));
						// Marks the id as in flight; it stays in sendingIds until onSendFailed
						// removes it.
						this.sendingIds.add(Long.valueOf(id));
						LogUtil.debug("get one exception id :" + id + ""
								+ md5);
						return exception;
					}
				} while (cursor.moveToNext());

			}
			return null;
		} catch (Throwable t) {
			LogUtil.error("getOneStoredException", t);
		} finally {
			CursorUtil.close(cursor);
		}
		return null;
	}

	/**
	 * Only releases the id so a later fetch can return the row again; the row itself stays stored.
	 */
	public void onSendFailed(ExceptionRecord toSend) {
		long id = toSend.getId();
		LogUtil.debug("exception id :" + toSend.getId() + " send failed ");
		this.sendingIds.remove(Long.valueOf(id));
	}

	/**
	 * Closes any open handle first, so the file is not deleted while this helper still holds it.
	 */
	private void deleteDatabaseFile(Context context) {
		if ((this.database != null) && (this.database.isOpen())) {
			this.database.close();
			this.database = null;
		}
		context.deleteDatabase(dbFileName);
	}

	// Opens the database; unless isConstruct is set, also checks it by
	// inserting and deleting a test row inside a transaction.
	private boolean checkDbStatus(boolean isConstruct) {
		try {
			this.database = getWritableDatabase();
			if (isConstruct) {
				return true;
			}
			ContentValues values = new ContentValues();
			values.put("content", "test");
			values.put("", "test");
			values.put("last_occur_time",
					Long.valueOf(System.currentTimeMillis()));
			values.put("times", Integer.valueOf(1));
			values.put("sdk_version", "");
			values.put("status", Integer.valueOf(2));
			// The test row is inserted and deleted inside one transaction, so it is never left in
			// the table.
			try {
				this.database.beginTransaction();
				long rowId = !(this.database instanceof SQLiteDatabase) ? this.database
						.insertOrThrow("exception", null, values)
						: NBSSQLiteInstrumentation.insertOrThrow(
								this.database, "exception",
								null, values);
				int deleteResult = !(this.database instanceof SQLiteDatabase) ? this.database
						.delete("exception", "",
								new String[] { "test" })
						: NBSSQLiteInstrumentation.delete(
								this.database, "exception",
								"", new String[] { "test" });
				this.database.setTransactionSuccessful();
				// The check passes only if the insert produced a positive row id and the delete
				// removed at least one row.
				if ((rowId > 0L) && (deleteResult > 0)) {
					LogUtil.info("db check ok");
					return true;
				}
			} catch (SQLiteFullException sqle) {
				LogUtil.warn("db is full");
				return true;
			} catch (Throwable t) {
				LogUtil.error("checkDbStatus", t);
			} finally {
				try {
					this.database.endTransaction();
				} catch (Exception e) {
					LogUtil.warnException("checkDbStatus endTransaction", e);
				}
			}
		} catch (Throwable t) {
			LogUtil.error("checkDbStatus", t);
			return false;
		}
		return false;
	}
}
