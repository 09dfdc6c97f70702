/*
 * Picks the database file name once, on first class load, from the Libs flavor: panda and xiaomi
 * get their own names, all others the default.
 */
package com.renrofen.libs.db;

import com.renrofen.libs.Libs;

public final class DbConfig {
    //数据库名称
    public static String databaseName;

    static {
        if (Libs.get().getFlavor().equals("panda")) {
            databaseName = "cbox_database_panda";
        } else if (Libs.get().getFlavor().equals("xiaomi")) {
            databaseName = "cbox_database_xiaomi";
        } else {
            databaseName = "cbox_database";
        }
    }
}
