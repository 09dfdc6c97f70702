package com.renrofen.plugin.usercenter.db;

import com.renrofen.libs.db.DbConfig;

/**
 * The user centre's old local database: the file UserDataDbHelper keeps (history, collections,
 * subscriptions, follows). The user centre copies its rows over once at start-up.
 */
public final class DbSql {

    /** Depends on the build flavor, as DbConfig decides. */
    public static final String DB_NAME = DbConfig.databaseName;

    private DbSql() {
    }
}
