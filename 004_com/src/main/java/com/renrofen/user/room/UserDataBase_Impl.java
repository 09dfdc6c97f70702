/*
 * Room database with two tables, user_table and user_state_table, at schema version 2.
 * createOpenHelper hands Room a delegate that creates, drops and validates both tables and
 * forwards create, open and destructive-migration events to registered callbacks; each SQL
 * statement goes to NBSSQLiteInstrumentation.execSQL when the handle is a framework SQLiteDatabase
 * and to execSQL otherwise. The two DAOs are built lazily on first request and then shared, and
 * clearAllTables empties both tables in one transaction before compacting the file.
 */
package com.renrofen.user.room;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.renrofen.user.room.dao.UserDao;
import com.renrofen.user.room.dao.UserDaoImpl;
import com.renrofen.user.room.dao.UserStateDao;
import com.renrofen.user.room.dao.UserStateDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
@SuppressWarnings("unchecked")
public final class UserDataBase_Impl extends UserDataBase {
    /**
     * Volatile so the unlocked null check in getUserDao sees a DAO that another thread finished
     * building.
     */
    private volatile UserDao _userDao;

    private volatile UserStateDao _userStateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's 2 is the schema version; the first hash string must equal the one written
        // to room_master_table in createAllTables, since Room compares them when opening an
        // existing file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The cast through Object lets the check compile although SQLiteDatabase does not
                // implement SupportSQLiteDatabase; the flag then picks the execution path for
                // every statement below.
                boolean isFrameworkDb = (Object) _db instanceof SQLiteDatabase;
                // IF NOT EXISTS makes creation harmless on a file that already has the table; the
                // NOT NULL columns here must match the notNull flags checked in onValidateSchema.
                if (!isFrameworkDb)
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `userId` TEXT, `header` TEXT, `refreshToken` TEXT, `extras` TEXT, `isLogin` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL)");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `user_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `userId` TEXT, `header` TEXT, `refreshToken` TEXT, `extras` TEXT, `isLogin` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL)");
                // Unique index: a second row with the same non-null userId is rejected, while
                // SQLite still allows several rows whose userId is NULL.
                if (!isFrameworkDb)
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_table_userId` ON `user_table` (`userId`)");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_user_table_userId` ON `user_table` (`userId`)");
                if (!isFrameworkDb)
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `user_state_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastLoginId` TEXT, `loginId` TEXT, `pkg` TEXT)");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `user_state_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastLoginId` TEXT, `loginId` TEXT, `pkg` TEXT)");
                if (!isFrameworkDb)
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row holding the identity hash,
                // even when tables are recreated.
                if (!isFrameworkDb)
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0a141a0284d4f5713d8eff8294a047a3')");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0a141a0284d4f5713d8eff8294a047a3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                boolean isFrameworkDb = (Object) _db instanceof SQLiteDatabase;
                // Only the two entity tables are dropped; room_master_table survives and its row
                // is rewritten by the next createAllTables.
                if (!isFrameworkDb)
                    _db.execSQL("DROP TABLE IF EXISTS `user_table`");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `user_table`");
                if (!isFrameworkDb)
                    _db.execSQL("DROP TABLE IF EXISTS `user_state_table`");
                else
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `user_state_table`");
                // Registered callbacks learn of the destructive migration after the tables are
                // gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Like the other hooks here, tolerates a null callback list and calls each
                // callback in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the invalidation tracker is set up and before
                // callbacks run, so both can already use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Library housekeeping before any migration step runs; onPostMigrate has nothing
                // to do.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Expected layout of user_table: each Column gives SQL type, not-null flag and
                // primary-key position, where 1 marks id as the sole key column and 0 means not
                // part of the key.
                final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<>(8);
                _columnsUserTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("header", new TableInfo.Column("header", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("extras", new TableInfo.Column("extras", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("isLogin", new TableInfo.Column("isLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<>(1);
                // Must match the CREATE UNIQUE INDEX statement: same name, unique, one ascending
                // column userId.
                _indicesUserTable.add(new TableInfo.Index("index_user_table_userId", true, Arrays.asList("userId"), Arrays.asList("ASC")));
                final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
                final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
                // The first mismatching table ends validation with its expected and found layouts
                // in the message, so user_state_table is not checked when user_table already
                // differs.
                if (! _infoUserTable.equals(_existingUserTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_table(com.renrofen.user.room.entity.UserEntity).\n"
                            + " Expected:\n" + _infoUserTable + "\n"
                            + " Found:\n" + _existingUserTable);
                }
                // user_state_table has only id as a non-null key column and no indices, matching
                // its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsUserStateTable = new HashMap<>(4);
                _columnsUserStateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserStateTable.put("lastLoginId", new TableInfo.Column("lastLoginId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserStateTable.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserStateTable.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserStateTable = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesUserStateTable = new HashSet<>(0);
                final TableInfo _infoUserStateTable = new TableInfo("user_state_table", _columnsUserStateTable, _foreignKeysUserStateTable, _indicesUserStateTable);
                final TableInfo _existingUserStateTable = TableInfo.read(_db, "user_state_table");
                if (! _infoUserStateTable.equals(_existingUserStateTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_state_table(com.renrofen.user.room.entity.UserStateEntity).\n"
                            + " Expected:\n" + _infoUserStateTable + "\n"
                            + " Found:\n" + _existingUserStateTable);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0a141a0284d4f5713d8eff8294a047a3", "06a1f4e6a5c2b2ee447db9c3c0f49a64");
        // The file name comes from the configuration Room passes in, and that configuration's
        // helper factory decides which SQLite implementation is used.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views: the tracker watches only the two entity tables by name.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_table","user_state_table");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, as Room requires unless main-thread queries are
        // allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs run in one transaction, so either both tables are emptied or, on
            // failure, neither.
            super.beginTransaction();
            if (!((Object) _db instanceof  SQLiteDatabase )) {
                _db.execSQL("DELETE FROM `user_table`");
            } else {
                NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DELETE FROM `user_table`");
            }
            if (!((Object) _db instanceof  SQLiteDatabase )) {
                _db.execSQL("DELETE FROM `user_state_table`");
            } else {
                NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DELETE FROM `user_state_table`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction, rolling back if setTransactionSuccessful was not reached; the
            // full WAL checkpoint then runs even after a failure.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // started by a caller is still open.
            if (!_db.inTransaction()) {
                if (!((Object) _db instanceof  SQLiteDatabase )) {
                    _db.execSQL("VACUUM");
                } else {
                    NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "VACUUM");
                }
            }
        }
    }

    @Override
    public UserDao getUserDao() {
        // Double-checked locking: the lock is taken only while the DAO is still null, and the
        // second check keeps two threads from each building one.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public UserStateDao getUserStateDao() {
        // Same lazy, locked construction as getUserDao, holding the same lock on this database.
        if (_userStateDao != null) {
            return _userStateDao;
        } else {
            synchronized(this) {
                if(_userStateDao == null) {
                    _userStateDao = new UserStateDaoImpl(this);
                }
                return _userStateDao;
            }
        }
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: no migration spec classes need to be supplied when building the database.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Each DAO interface is mapped to the converter classes its implementation reports
        // needing.
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserStateDao.class, UserStateDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
