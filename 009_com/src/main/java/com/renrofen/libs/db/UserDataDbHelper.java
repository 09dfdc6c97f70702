package com.renrofen.libs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Opens the user-data database at schema version 4 and defines ten tables. Four are local
 * (history, collect, subscribe, attention), each has a remote_ twin with identical columns, and
 * the last two are the lb collect tables. Every create statement is written out in full, both in
 * onCreate and in each upgrade branch that rebuilds tables. A column change must be made in every
 * copy, or fresh installs and upgraded installs end up with different schemas.
 */
@NBSInstrumented
final class UserDataDbHelper extends SQLiteOpenHelper {
    /**
     * Package-private, so only classes in com.renrofen.libs.db can open this database through the
     * helper.
     */
    UserDataDbHelper(Context context) {
        // The file name always comes from DbConfig.databaseName, so every helper built here opens
        // the same database file.
        this(context, DbConfig.databaseName);
    }

    private UserDataDbHelper(Context context, String name) {
        // SQLiteOpenHelper compares version 4 with the version stored in the file. A database with
        // no version gets onCreate, and a lower version gets onUpgrade with newVersion 4. A higher
        // stored version reaches the default onDowngrade, which throws. Raising this number needs
        // matching upgrade branches for every older version. A null cursor factory means the
        // default cursors are used.
        super(context, name, (SQLiteDatabase.CursorFactory) null, 4);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Schema rules that hold for every table in this class. SQLite does not enforce the length
        // in varchar2(1000): the type name contains CHAR, so the column gets TEXT affinity and a
        // string of any length is stored. The type name long matches none of SQLite's INT,
        // CHAR/CLOB/TEXT, BLOB or REAL/FLOA/DOUB rules, so _update_time gets NUMERIC affinity, and
        // the text "12345" written there is stored as the integer 12345. UNIQUE ON CONFLICT
        // REPLACE on _content_id applies to plain inserts and updates as well. A row whose
        // _content_id already exists first deletes the old row and then inserts the new one. The
        // new row gets a fresh AUTOINCREMENT id: if the last id handed out was 7, a replaced row
        // with id 3 comes back as id 8. Columns the new row does not supply become NULL rather
        // than keeping their old values. The key is _content_id alone, not paired with _user_id,
        // so a table holds at most one row per content id whatever the user. Rows with a NULL
        // _content_id never collide with each other.
        String sqlcollect = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
        Log.d("db", "onCreate");
        // db is declared as SQLiteDatabase, so this test passes for any non-null db and the
        // statement goes through NBSSQLiteInstrumentation.execSQL. Every statement in this class
        // follows the same pattern.
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlcollect);
        } else {
            db.execSQL(sqlcollect);
        }
        // This statement creates user_attention_info. It has only nine columns and no superscript,
        // play or episode fields.
        String sqlhistory = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlhistory);
        } else {
            db.execSQL(sqlhistory);
        }
        // user_history_info has 22 columns. It is the only local table with _play_progress,
        // _play_position, _content_duration and _play_id.
        String sqlhistory2 = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlhistory2);
        } else {
            db.execSQL(sqlhistory2);
        }
        // Has the same 17 columns as user_collect_info but in a different order. Reads by column
        // name are unaffected, but code that reads cursor columns by position must use each
        // table's own order.
        String sqlsubscribe = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe);
        } else {
            db.execSQL(sqlsubscribe);
        }
        // The remote_ tables repeat their local twin's column list exactly, so any change to one
        // must be made to the other.
        String sqlcollect2 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlcollect2);
        } else {
            db.execSQL(sqlcollect2);
        }
        String sqlhistory3 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlhistory3);
        } else {
            db.execSQL(sqlhistory3);
        }
        String sqlhistory4 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlhistory4);
        } else {
            db.execSQL(sqlhistory4);
        }
        String sqlsubscribe2 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe2);
        } else {
            db.execSQL(sqlsubscribe2);
        }
        // The table name is lb_user_colllect_info, spelled this way in every create statement in
        // this class, so any query must use it exactly. Its twin below is named
        // remote_user_lb_collect_info, with lb in a different position. Its columns differ from
        // user_collect_info: it adds is_finish, the issue and publish dates, sub_title, h_image,
        // vip_flag and alternate_number, and has no superscript, play or episode columns.
        String sqllbcollect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqllbcollect);
        } else {
            db.execSQL(sqllbcollect);
        }
        String sqllbcollect2 = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sqllbcollect2);
        } else {
            db.execSQL(sqllbcollect2);
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("db", "onUpgrade oldversion : " + oldVersion + ", newVersion : " + newVersion);
        // Upgrade from 1 to 2. This adds _update_time to the four local tables. Because the column
        // is added with default 0, rows that already exist read 0 rather than NULL.
        if (newVersion == 2 && oldVersion == 1) {
            String alterSql = "alter table user_collect_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, alterSql);
            } else {
                db.execSQL(alterSql);
            }
            String alterSql2 = "alter table user_attention_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, alterSql2);
            } else {
                db.execSQL(alterSql2);
            }
            String alterSql3 = "alter table user_subscribe_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, alterSql3);
            } else {
                db.execSQL(alterSql3);
            }
            String altersql4 = "alter table user_history_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql4);
            } else {
                db.execSQL(altersql4);
            }
        }
        // Upgrade from 2 to 3. The loop runs 2 tables × 10 columns = 20 alter statements, then
        // adds 9 columns to user_history_info and creates the four remote_ tables. Columns added
        // without a default read as NULL in rows that already exist. Every name in attributes must
        // be absent from both tables, because adding an existing column throws and the whole
        // upgrade rolls back.
        if (newVersion == 3 && oldVersion == 2) {
            String[] attributes = {"superscript", "_play_index", "grade", "_play_position", "_video_type", "_update_superscript", "_play_id", "_episode_num", "_total_count", "_recent_msg"};
            String[] tablenames = {"user_collect_info", "user_subscribe_info"};
            for (String str : tablenames) {
                for (String attribute : attributes) {
                    // The table and column names come only from the two fixed arrays above. Each
                    // added column has TEXT affinity.
                    String sql = "alter table " + str + " add " + attribute + " varchar2(1000)";
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    } else {
                        db.execSQL(sql);
                    }
                }
            }
            String altersql1 = "alter table user_history_info add superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql1);
            } else {
                db.execSQL(altersql1);
            }
            String altersql2 = "alter table user_history_info add grade varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql2);
            } else {
                db.execSQL(altersql2);
            }
            String altersql3 = "alter table user_history_info add _video_type varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql3);
            } else {
                db.execSQL(altersql3);
            }
            String altersql4 = "alter table user_history_info add _update_superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql4);
            } else {
                db.execSQL(altersql4);
            }
            String altersql5 = "alter table user_history_info add _episode_num varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql5);
            } else {
                db.execSQL(altersql5);
            }
            String altersql6 = "alter table user_history_info add _total_count varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql6);
            } else {
                db.execSQL(altersql6);
            }
            String altersql7 = "alter table user_history_info add _recent_msg varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql7);
            } else {
                db.execSQL(altersql7);
            }
            String altersql8 = "alter table user_history_info add _content_duration varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql8);
            } else {
                db.execSQL(altersql8);
            }
            String altersql9 = "alter table user_history_info add _play_progress varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql9);
            } else {
                db.execSQL(altersql9);
            }
            // Plain create table, so none of these four remote_ tables may exist at version 2.
            String sqlhistory4 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory4);
            } else {
                db.execSQL(sqlhistory4);
            }
            String sqlcollect2 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlcollect2);
            } else {
                db.execSQL(sqlcollect2);
            }
            String sqlhistory5 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory5);
            } else {
                db.execSQL(sqlhistory5);
            }
            String sqlsubscribe2 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe2);
            } else {
                db.execSQL(sqlsubscribe2);
            }
        }
        // Upgrade from 1 to 3. This is the 2-to-3 work with _update_time added as well, so the
        // loop runs 2 × 11 = 22 alter statements. user_history_info then gets _update_time with
        // default 0 plus the same 9 columns, and user_attention_info gets _update_time. The
        // remote_ tables are created with plain create table, so they must not exist at version 1.
        if (newVersion == 3 && oldVersion == 1) {
            String[] attributes2 = {"_update_time", "superscript", "_play_index", "grade", "_play_position", "_video_type", "_update_superscript", "_play_id", "_episode_num", "_total_count", "_recent_msg"};
            String[] tablenames2 = {"user_collect_info", "user_subscribe_info"};
            for (String str2 : tablenames2) {
                for (String attribute2 : attributes2) {
                    String sql2 = "alter table " + str2 + " add " + attribute2 + " varchar2(1000)";
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL(db, sql2);
                    } else {
                        db.execSQL(sql2);
                    }
                }
            }
            String altersql10 = "alter table user_history_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql10);
            } else {
                db.execSQL(altersql10);
            }
            String altersql12 = "alter table user_history_info add superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql12);
            } else {
                db.execSQL(altersql12);
            }
            String altersql13 = "alter table user_history_info add grade varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql13);
            } else {
                db.execSQL(altersql13);
            }
            String altersql14 = "alter table user_history_info add _video_type varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql14);
            } else {
                db.execSQL(altersql14);
            }
            String altersql15 = "alter table user_history_info add _update_superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql15);
            } else {
                db.execSQL(altersql15);
            }
            String altersql16 = "alter table user_history_info add _episode_num varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql16);
            } else {
                db.execSQL(altersql16);
            }
            String altersql17 = "alter table user_history_info add _total_count varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql17);
            } else {
                db.execSQL(altersql17);
            }
            String altersql18 = "alter table user_history_info add _recent_msg varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql18);
            } else {
                db.execSQL(altersql18);
            }
            String altersql19 = "alter table user_history_info add _content_duration varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql19);
            } else {
                db.execSQL(altersql19);
            }
            String altersql20 = "alter table user_history_info add _play_progress varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql20);
            } else {
                db.execSQL(altersql20);
            }
            // Apart from the new _update_time column with default 0, user_attention_info is left
            // unchanged on this path.
            String altersql21 = "alter table user_attention_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, altersql21);
            } else {
                db.execSQL(altersql21);
            }
            String sqlhistory6 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory6);
            } else {
                db.execSQL(sqlhistory6);
            }
            String sqlcollect3 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlcollect3);
            } else {
                db.execSQL(sqlcollect3);
            }
            String sqlhistory7 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory7);
            } else {
                db.execSQL(sqlhistory7);
            }
            String sqlsubscribe3 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe3);
            } else {
                db.execSQL(sqlsubscribe3);
            }
        }
        // Upgrade from 3 to 4. All eight local and remote history, collect, subscribe and
        // attention tables are dropped and then created again, so every row in them is lost. Only
        // the two lb tables are new, and they start empty. They are created first with plain
        // create table, so they must not exist in a version-3 database.
        if (newVersion == 4 && oldVersion == 3) {
            // Created before any drop. It must not exist in a version-3 database, or this
            // statement throws and the upgrade rolls back.
            String sql_collect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect);
            } else {
                db.execSQL(sql_collect);
            }
            String remote_sql_collect = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_collect);
            } else {
                db.execSQL(remote_sql_collect);
            }
            // The drops come before the matching creates because create table fails on a name that
            // still exists. The order among the drops does not matter, since no table references
            // another.
            String sql_history_drop = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_history_drop);
            } else {
                db.execSQL(sql_history_drop);
            }
            String remote_sql_history_drop = "drop table remote_user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_history_drop);
            } else {
                db.execSQL(remote_sql_history_drop);
            }
            String sql_collect_drop = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect_drop);
            } else {
                db.execSQL(sql_collect_drop);
            }
            String remote_sql_collect_drop = "drop table remote_user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_collect_drop);
            } else {
                db.execSQL(remote_sql_collect_drop);
            }
            String sql_subscribe_drop = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_subscribe_drop);
            } else {
                db.execSQL(sql_subscribe_drop);
            }
            String remote_sql_subscribe_drop = "drop table remote_user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_subscribe_drop);
            } else {
                db.execSQL(remote_sql_subscribe_drop);
            }
            String sql_attention_drop = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_attention_drop);
            } else {
                db.execSQL(sql_attention_drop);
            }
            String remote_sql_attention_drop = "drop table remote_user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_attention_drop);
            } else {
                db.execSQL(remote_sql_attention_drop);
            }
            // Recreated with the same definitions as in onCreate, so an upgraded database ends
            // with the same columns as a fresh one. These copies must be kept in step with
            // onCreate.
            String sqlhistory8 = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory8);
            } else {
                db.execSQL(sqlhistory8);
            }
            String sqlcollect4 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlcollect4);
            } else {
                db.execSQL(sqlcollect4);
            }
            String sqlhistory9 = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory9);
            } else {
                db.execSQL(sqlhistory9);
            }
            String sqlhistory10 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory10);
            } else {
                db.execSQL(sqlhistory10);
            }
            String sqlsubscribe4 = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe4);
            } else {
                db.execSQL(sqlsubscribe4);
            }
            String sqlhistory11 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory11);
            } else {
                db.execSQL(sqlhistory11);
            }
            String sqlhistory12 = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory12);
            } else {
                db.execSQL(sqlhistory12);
            }
            String sqlhistory13 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory13);
            } else {
                db.execSQL(sqlhistory13);
            }
        }
        // Upgrade from 2 to 4. This is the same as the 3-to-4 branch except that only the four
        // local tables are dropped. The remote_ tables are created here without a drop first. This
        // branch therefore relies on a version-2 database having no remote_ tables, which the
        // 2-to-3 branch also assumes when it creates them. Dropping a table that does not exist
        // would throw, and so would creating one that already exists. All local history, collect,
        // subscribe and attention rows are discarded.
        if (newVersion == 4 && oldVersion == 2) {
            String sql_collect2 = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect2);
            } else {
                db.execSQL(sql_collect2);
            }
            String remote_sql_collect2 = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_collect2);
            } else {
                db.execSQL(remote_sql_collect2);
            }
            String sql_history_drop2 = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_history_drop2);
            } else {
                db.execSQL(sql_history_drop2);
            }
            String sql_collect_drop2 = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect_drop2);
            } else {
                db.execSQL(sql_collect_drop2);
            }
            String sql_subscribe_drop2 = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_subscribe_drop2);
            } else {
                db.execSQL(sql_subscribe_drop2);
            }
            String sql_attention_drop2 = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_attention_drop2);
            } else {
                db.execSQL(sql_attention_drop2);
            }
            String sqlhistory14 = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory14);
            } else {
                db.execSQL(sqlhistory14);
            }
            String sqlcollect5 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlcollect5);
            } else {
                db.execSQL(sqlcollect5);
            }
            String sqlhistory15 = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory15);
            } else {
                db.execSQL(sqlhistory15);
            }
            String sqlhistory16 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory16);
            } else {
                db.execSQL(sqlhistory16);
            }
            String sqlsubscribe5 = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe5);
            } else {
                db.execSQL(sqlsubscribe5);
            }
            String sqlsubscribe6 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe6);
            } else {
                db.execSQL(sqlsubscribe6);
            }
            String sqlhistory17 = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory17);
            } else {
                db.execSQL(sqlhistory17);
            }
            String sqlhistory18 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory18);
            } else {
                db.execSQL(sqlhistory18);
            }
        }
        // Upgrade from 1 to 4. It runs the same statements as the 2-to-4 branch and makes the same
        // assumption that the remote_ tables do not exist. Because the four local tables are
        // dropped and recreated, it does not matter which columns they had at version 1.
        if (newVersion == 4 && oldVersion == 1) {
            String sql_collect3 = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect3);
            } else {
                db.execSQL(sql_collect3);
            }
            String remote_sql_collect3 = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sql_collect3);
            } else {
                db.execSQL(remote_sql_collect3);
            }
            String sql_history_drop3 = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_history_drop3);
            } else {
                db.execSQL(sql_history_drop3);
            }
            String sql_collect_drop3 = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_collect_drop3);
            } else {
                db.execSQL(sql_collect_drop3);
            }
            String sql_subscribe_drop3 = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_subscribe_drop3);
            } else {
                db.execSQL(sql_subscribe_drop3);
            }
            String sql_attention_drop3 = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql_attention_drop3);
            } else {
                db.execSQL(sql_attention_drop3);
            }
            String sqlhistory19 = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory19);
            } else {
                db.execSQL(sqlhistory19);
            }
            String remote_sqlhistory19 = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sqlhistory19);
            } else {
                db.execSQL(remote_sqlhistory19);
            }
            String sqlhistory20 = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory20);
            } else {
                db.execSQL(sqlhistory20);
            }
            String sqlhistory21 = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory21);
            } else {
                db.execSQL(sqlhistory21);
            }
            String sqlsubscribe7 = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlsubscribe7);
            } else {
                db.execSQL(sqlsubscribe7);
            }
            String remote_sqlsubscribe7 = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, remote_sqlsubscribe7);
            } else {
                db.execSQL(remote_sqlsubscribe7);
            }
            String sqlhistory22 = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory22);
            } else {
                db.execSQL(sqlhistory22);
            }
            String sqlhistory23 = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sqlhistory23);
            } else {
                db.execSQL(sqlhistory23);
            }
        }
    }
}
