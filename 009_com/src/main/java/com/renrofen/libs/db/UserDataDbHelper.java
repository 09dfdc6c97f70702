/*
 * Defines and migrates the on-device SQLite schema for ten tables: four local tables (collect,
 * attention, history, subscribe), a remote_ copy of each, and a pair of lb tables. The helper is
 * built with schema version 4. SQLiteOpenHelper calls onCreate for a file with no stored version
 * and onUpgrade when the stored version is lower. Neither callback keeps state of its own; each
 * works only on the SQLiteDatabase it is handed. onCreate builds all ten tables directly in their
 * version-4 shape. onUpgrade matches the exact (old, new) pair and then adds columns, creates
 * tables, or drops and recreates them.
 */
package com.renrofen.libs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
final class UserDataDbHelper extends SQLiteOpenHelper {
    /**
     * Package-private, so only classes in com.renrofen.libs.db can open this database through the
     * helper.
     */
    UserDataDbHelper(Context context) {
        // Reads DbConfig.databaseName when this constructor runs and passes it on.
        // SQLiteOpenHelper keeps that name for the helper's lifetime, so changing the field later
        // does not redirect a helper that already exists.
        this(context, DbConfig.databaseName);
    }

    /**
     * Private, so the database name can only be chosen through the package-private constructor
     * above, which always takes it from DbConfig.
     */
    private UserDataDbHelper(Context context, String name) {
        // A null CursorFactory gives the framework's default cursors. The 4 is the schema version,
        // which the framework compares with the version stored in the file. It calls onCreate for
        // a new file, onUpgrade when the stored value is 1, 2 or 3, and its default onDowngrade,
        // which throws, when the stored value is higher. Raising this number needs a matching
        // branch in onUpgrade and the new shape in onCreate.
        super(context, name, (SQLiteDatabase.CursorFactory) null, 4);
    }

    /**
     * Runs only for a file with no schema yet, inside the transaction the framework opens. If any
     * statement throws, none of the tables are kept and no version is recorded. It creates the ten
     * tables with the same strings that the 3-to-4, 2-to-4 and 1-to-4 upgrades end with, so a
     * fresh install and an upgraded one agree. Changing a CREATE here means changing the matching
     * string in those branches too.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Rows are keyed by _content_id. UNIQUE ON CONFLICT REPLACE makes an insert with a content
        // id already present delete the old row and insert the new one, which gets a fresh
        // AUTOINCREMENT id. The key is _content_id alone, so the replace happens whatever _user_id
        // the old row had. Under SQLite affinity rules, varchar2(1000) becomes TEXT because the
        // name contains CHAR, and the 1000 is not enforced. long matches none of INT, CHAR, CLOB,
        // TEXT, BLOB, REAL, FLOA or DOUB, so it gets NUMERIC affinity.
        String createCollect = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
        // Logged under the tag db, the same tag onUpgrade uses, so logcat shows which callback ran
        // on a given open.
        Log.d("db", "onCreate");
        // db is declared SQLiteDatabase, so this test is true whenever db is non-null, and the
        // statement then goes to the instrumentation wrapper. The same two-way dispatch surrounds
        // every statement in this class.
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createCollect);
        } else {
            db.execSQL(createCollect);
        }
        // Attention rows have only 9 columns. There is no superscript, play, grade or episode
        // data: only identity, type, image, title, action, user and _update_time.
        String createAttention = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createAttention);
        } else {
            db.execSQL(createAttention);
        }
        // History is the widest layout, with 22 columns. It adds playback fields such as
        // _play_progress, _play_position, _play_id and _content_duration, plus alternate_number.
        // All of these have TEXT affinity, so a value bound as 90 is stored as the text '90', and
        // text comparison puts '100' before '90'.
        String createHistory = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createHistory);
        } else {
            db.execSQL(createHistory);
        }
        // Subscribe has 17 columns. Many names overlap with collect, but the column order differs,
        // so code that reads by column index rather than by name must follow this exact order.
        String createSubscribe = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createSubscribe);
        } else {
            db.execSQL(createSubscribe);
        }
        // Each remote_ table repeats its local counterpart column for column, including the
        // _content_id replace key. The same row data can therefore be written to either table
        // without mapping.
        String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
        } else {
            db.execSQL(createRemoteCollect);
        }
        // Same 9-column layout and replace key as user_attention_info.
        String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
        } else {
            db.execSQL(createRemoteAttention);
        }
        // Same 22 columns as user_history_info. The 2-to-3 and 1-to-3 upgrades create this table
        // from this exact string as well.
        String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
        } else {
            db.execSQL(createRemoteHistory);
        }
        // Same 17 columns, in the same order, as user_subscribe_info.
        String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
        } else {
            db.execSQL(createRemoteSubscribe);
        }
        // The lb table has its own 17-column layout, with fields such as is_finish, issue_date,
        // last_publish_date, h_image and vip_flag. It shares with the other tables only the id,
        // _contentuuid, _content_id key, title, image, type, action, user, _update_time and
        // alternate_number columns. Statements elsewhere must use the exact spelling
        // lb_user_colllect_info.
        String createLbCollect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createLbCollect);
        } else {
            db.execSQL(createLbCollect);
        }
        // Remote twin of the lb table, identical in columns. These two tables exist only from
        // version 4, which is why every branch that ends at 4 creates both.
        String createRemoteLbCollect = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, createRemoteLbCollect);
        } else {
            db.execSQL(createRemoteLbCollect);
        }
    }

    /**
     * Called with the stored version as oldVersion and 4 as newVersion, inside one transaction.
     * The framework commits that transaction only after this method returns, so a throwing
     * statement rolls back every change and leaves the stored version as it was. Each block tests
     * one exact (old, new) pair rather than a range, and the six pairs are distinct, so at most
     * one block runs per call. No ALTER or CREATE here uses IF NOT EXISTS, so each block relies on
     * the file holding exactly the tables of oldVersion.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both versions so the branch taken can be read from logcat. For example, an install
        // upgraded from 3 prints 'onUpgrade oldversion : 3, newVersion : 4'.
        Log.d("db", "onUpgrade oldversion : " + oldVersion + ", newVersion : " + newVersion);
        // Version 1 to 2 only adds _update_time to the four local tables. The remote_ and lb
        // tables do not exist yet at version 1 or 2, since later branches are the ones that create
        // them.
        if (newVersion == 2 && oldVersion == 1) {
            // ADD COLUMN with DEFAULT 0 fills existing rows. A table holding 5 rows reads 0 for
            // _update_time in all 5 right after this statement, and later inserts that omit the
            // column also get 0.
            String addCollectUpdateTime = "alter table user_collect_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addCollectUpdateTime);
            } else {
                db.execSQL(addCollectUpdateTime);
            }
            // The four ALTERs touch different tables, so their order does not matter. Running any
            // of them a second time would fail, because the column would already exist.
            String addAttentionUpdateTime = "alter table user_attention_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addAttentionUpdateTime);
            } else {
                db.execSQL(addAttentionUpdateTime);
            }
            String addSubscribeUpdateTime = "alter table user_subscribe_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addSubscribeUpdateTime);
            } else {
                db.execSQL(addSubscribeUpdateTime);
            }
            String addHistoryUpdateTime = "alter table user_history_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryUpdateTime);
            } else {
                db.execSQL(addHistoryUpdateTime);
            }
        }
        // Version 2 to 3 adds ten columns each to collect and subscribe and nine to history, then
        // creates the four remote_ tables for the first time. _update_time is not added here
        // because the 1-to-2 step already gave it to all four local tables.
        if (newVersion == 3 && oldVersion == 2) {
            // The ten column names added to both tables, in this order. Each gets varchar2(1000)
            // with no default, so existing rows read NULL in all ten.
            String[] attributes = {"superscript", "_play_index", "grade", "_play_position", "_video_type", "_update_superscript", "_play_id", "_episode_num", "_total_count", "_recent_msg"};
            // Only these two tables take the loop's columns; history and attention are handled by
            // the separate statements below.
            String[] tablenames = {"user_collect_info", "user_subscribe_info"};
            // The outer loop runs over tables and the inner loop over columns, giving 2 × 10 = 20
            // ALTER statements. All of them run for user_collect_info before any for
            // user_subscribe_info. The first one built is 'alter table user_collect_info add
            // superscript varchar2(1000)'.
            for (String tableName : tablenames) {
                for (String attribute : attributes) {
                    // Table and column names come only from the two fixed arrays above, so this
                    // concatenation can produce only those 20 statements.
                    String sql = "alter table " + tableName + " add " + attribute + " varchar2(1000)";
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    } else {
                        db.execSQL(sql);
                    }
                }
            }
            // History's nine columns are added one statement each because its list differs from
            // the loop's. It takes _content_duration and _play_progress, but not _play_index,
            // _play_position or _play_id.
            String addHistorySuperscript = "alter table user_history_info add superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistorySuperscript);
            } else {
                db.execSQL(addHistorySuperscript);
            }
            String addHistoryGrade = "alter table user_history_info add grade varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryGrade);
            } else {
                db.execSQL(addHistoryGrade);
            }
            String addHistoryVideoType = "alter table user_history_info add _video_type varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryVideoType);
            } else {
                db.execSQL(addHistoryVideoType);
            }
            String addHistoryUpdateSuperscript = "alter table user_history_info add _update_superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryUpdateSuperscript);
            } else {
                db.execSQL(addHistoryUpdateSuperscript);
            }
            String addHistoryEpisodeNum = "alter table user_history_info add _episode_num varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryEpisodeNum);
            } else {
                db.execSQL(addHistoryEpisodeNum);
            }
            String addHistoryTotalCount = "alter table user_history_info add _total_count varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryTotalCount);
            } else {
                db.execSQL(addHistoryTotalCount);
            }
            String addHistoryRecentMsg = "alter table user_history_info add _recent_msg varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryRecentMsg);
            } else {
                db.execSQL(addHistoryRecentMsg);
            }
            // _content_duration and _play_progress are the two history columns that collect and
            // subscribe never receive at any step.
            String addHistoryContentDuration = "alter table user_history_info add _content_duration varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryContentDuration);
            } else {
                db.execSQL(addHistoryContentDuration);
            }
            String addHistoryPlayProgress = "alter table user_history_info add _play_progress varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryPlayProgress);
            } else {
                db.execSQL(addHistoryPlayProgress);
            }
            // The four remote_ tables are first created here, from the same strings onCreate uses.
            // CREATE TABLE without IF NOT EXISTS fails on an existing name, so this block requires
            // that none of the four exists yet.
            String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
            } else {
                db.execSQL(createRemoteHistory);
            }
            // remote_user_collect_info gets the 17-column collect layout as written here. It does
            // not take the local table's upgraded shape, which after the loop above also has
            // columns such as _play_position and _play_id.
            String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
            } else {
                db.execSQL(createRemoteCollect);
            }
            // Attention's remote copy gets its 9-column layout.
            String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
            } else {
                db.execSQL(createRemoteAttention);
            }
            // Subscribe's remote copy gets the 17-column layout, with no _play_position or
            // _play_id.
            String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
            } else {
                db.execSQL(createRemoteSubscribe);
            }
        }
        // Version 1 to 3 does both earlier steps in one call, because the exact pair checks do not
        // chain the 1-to-2 and 2-to-3 blocks. It adds _update_time and the ten loop columns to
        // collect and subscribe, _update_time and nine columns to history, and _update_time to
        // attention. It then creates the four remote_ tables.
        if (newVersion == 3 && oldVersion == 1) {
            // The same ten names, led by _update_time, so the loop yields 2 × 11 = 22 ALTERs. On
            // collect and subscribe, _update_time is therefore typed varchar2(1000) with no
            // default, and old rows read NULL there; the 1-to-2 path gives it long default 0
            // instead.
            String[] attributes = {"_update_time", "superscript", "_play_index", "grade", "_play_position", "_video_type", "_update_superscript", "_play_id", "_episode_num", "_total_count", "_recent_msg"};
            String[] tablenames = {"user_collect_info", "user_subscribe_info"};
            for (String tableName : tablenames) {
                for (String attribute : attributes) {
                    // The first statement built here is 'alter table user_collect_info add
                    // _update_time varchar2(1000)', and the last is 'alter table
                    // user_subscribe_info add _recent_msg varchar2(1000)'.
                    String sql = "alter table " + tableName + " add " + attribute + " varchar2(1000)";
                    if (db instanceof SQLiteDatabase) {
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    } else {
                        db.execSQL(sql);
                    }
                }
            }
            // History takes _update_time as long default 0, as in the 1-to-2 block, so its
            // existing rows read 0.
            String addHistoryUpdateTime = "alter table user_history_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryUpdateTime);
            } else {
                db.execSQL(addHistoryUpdateTime);
            }
            String addHistorySuperscript = "alter table user_history_info add superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistorySuperscript);
            } else {
                db.execSQL(addHistorySuperscript);
            }
            String addHistoryGrade = "alter table user_history_info add grade varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryGrade);
            } else {
                db.execSQL(addHistoryGrade);
            }
            String addHistoryVideoType = "alter table user_history_info add _video_type varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryVideoType);
            } else {
                db.execSQL(addHistoryVideoType);
            }
            String addHistoryUpdateSuperscript = "alter table user_history_info add _update_superscript varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryUpdateSuperscript);
            } else {
                db.execSQL(addHistoryUpdateSuperscript);
            }
            String addHistoryEpisodeNum = "alter table user_history_info add _episode_num varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryEpisodeNum);
            } else {
                db.execSQL(addHistoryEpisodeNum);
            }
            String addHistoryTotalCount = "alter table user_history_info add _total_count varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryTotalCount);
            } else {
                db.execSQL(addHistoryTotalCount);
            }
            String addHistoryRecentMsg = "alter table user_history_info add _recent_msg varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryRecentMsg);
            } else {
                db.execSQL(addHistoryRecentMsg);
            }
            String addHistoryContentDuration = "alter table user_history_info add _content_duration varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryContentDuration);
            } else {
                db.execSQL(addHistoryContentDuration);
            }
            String addHistoryPlayProgress = "alter table user_history_info add _play_progress varchar2(1000)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addHistoryPlayProgress);
            } else {
                db.execSQL(addHistoryPlayProgress);
            }
            // On this path attention gets only _update_time, with default 0; none of the loop's
            // columns apply to it.
            String addAttentionUpdateTime = "alter table user_attention_info add _update_time long default 0";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, addAttentionUpdateTime);
            } else {
                db.execSQL(addAttentionUpdateTime);
            }
            // The remote_ tables are created from the same strings as in the 2-to-3 block and in
            // onCreate. A file that reaches version 3 by either path therefore has identical
            // remote_ tables.
            String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
            } else {
                db.execSQL(createRemoteHistory);
            }
            String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
            } else {
                db.execSQL(createRemoteCollect);
            }
            String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
            } else {
                db.execSQL(createRemoteAttention);
            }
            String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
            } else {
                db.execSQL(createRemoteSubscribe);
            }
        }
        // Version 3 to 4 adds the two lb tables and rebuilds the other eight. Each local and
        // remote table is dropped and then created again from the version-4 string, so every row
        // it held is discarded. Their ids also restart, because DROP TABLE removes the table's
        // AUTOINCREMENT counter from sqlite_sequence.
        if (newVersion == 4 && oldVersion == 3) {
            // The lb names do not exist at version 3, so creating them first cannot clash with any
            // table dropped below.
            String createLbCollect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createLbCollect);
            } else {
                db.execSQL(createLbCollect);
            }
            String createRemoteLbCollect = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteLbCollect);
            } else {
                db.execSQL(createRemoteLbCollect);
            }
            // Each drop must come before the CREATE of the same name, since CREATE TABLE fails
            // while the name exists. All eight drops run before any table is recreated.
            String dropHistory = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropHistory);
            } else {
                db.execSQL(dropHistory);
            }
            // At version 3 the remote_ tables exist, created by the 2-to-3 or 1-to-3 block, so
            // this branch drops them too. The 2-to-4 and 1-to-4 branches do not drop them.
            String dropRemoteHistory = "drop table remote_user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropRemoteHistory);
            } else {
                db.execSQL(dropRemoteHistory);
            }
            String dropCollect = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropCollect);
            } else {
                db.execSQL(dropCollect);
            }
            String dropRemoteCollect = "drop table remote_user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropRemoteCollect);
            } else {
                db.execSQL(dropRemoteCollect);
            }
            String dropSubscribe = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropSubscribe);
            } else {
                db.execSQL(dropSubscribe);
            }
            String dropRemoteSubscribe = "drop table remote_user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropRemoteSubscribe);
            } else {
                db.execSQL(dropRemoteSubscribe);
            }
            // Attention and its remote copy are the last tables dropped; after this point none of
            // the eight older tables exists.
            String dropAttention = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropAttention);
            } else {
                db.execSQL(dropAttention);
            }
            String dropRemoteAttention = "drop table remote_user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropRemoteAttention);
            } else {
                db.execSQL(dropRemoteAttention);
            }
            // Tables are recreated from strings identical to onCreate's, so an upgraded file and a
            // fresh one end with the same columns in the same order. This is how history ends with
            // columns such as alternate_number, which no ALTER in this method adds.
            String createHistory = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createHistory);
            } else {
                db.execSQL(createHistory);
            }
            // Remote history is recreated right after its local copy, and each later pair follows
            // the same order.
            String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
            } else {
                db.execSQL(createRemoteHistory);
            }
            // Collect comes back with its 17 columns, without the extra columns the loop added at
            // version 3, such as _play_position and _play_id.
            String createCollect = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createCollect);
            } else {
                db.execSQL(createCollect);
            }
            String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
            } else {
                db.execSQL(createRemoteCollect);
            }
            // Subscribe likewise returns to its 17-column layout, without _play_position or
            // _play_id.
            String createSubscribe = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createSubscribe);
            } else {
                db.execSQL(createSubscribe);
            }
            String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
            } else {
                db.execSQL(createRemoteSubscribe);
            }
            String createAttention = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createAttention);
            } else {
                db.execSQL(createAttention);
            }
            // Last statement of this branch. After it, all ten version-4 tables exist and all of
            // them are empty.
            String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
            } else {
                db.execSQL(createRemoteAttention);
            }
        }
        // Version 2 to 4 skips version 3 in a single step. The remote_ tables are only ever
        // created by the 2-to-3 and 1-to-3 blocks, so they are absent at version 2. This branch
        // therefore drops just the four local tables and then creates all eight.
        if (newVersion == 4 && oldVersion == 2) {
            // The lb pair is created first, as in the 3-to-4 branch.
            String createLbCollect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createLbCollect);
            } else {
                db.execSQL(createLbCollect);
            }
            String createRemoteLbCollect = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteLbCollect);
            } else {
                db.execSQL(createRemoteLbCollect);
            }
            // Dropping discards every history, collect, subscribe and attention row kept at
            // version 2; nothing is copied into the new tables.
            String dropHistory = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropHistory);
            } else {
                db.execSQL(dropHistory);
            }
            String dropCollect = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropCollect);
            } else {
                db.execSQL(dropCollect);
            }
            String dropSubscribe = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropSubscribe);
            } else {
                db.execSQL(dropSubscribe);
            }
            String dropAttention = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropAttention);
            } else {
                db.execSQL(dropAttention);
            }
            // From here the statements match the 3-to-4 recreate sequence exactly, pairing each
            // local table with its remote copy.
            String createHistory = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createHistory);
            } else {
                db.execSQL(createHistory);
            }
            // A first creation here, not a recreate, since no remote_ table exists at version 2.
            String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
            } else {
                db.execSQL(createRemoteHistory);
            }
            String createCollect = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createCollect);
            } else {
                db.execSQL(createCollect);
            }
            String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
            } else {
                db.execSQL(createRemoteCollect);
            }
            String createSubscribe = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createSubscribe);
            } else {
                db.execSQL(createSubscribe);
            }
            String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
            } else {
                db.execSQL(createRemoteSubscribe);
            }
            String createAttention = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createAttention);
            } else {
                db.execSQL(createAttention);
            }
            // Final table for this path; the branch leaves ten empty tables in the version-4
            // shape.
            String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
            } else {
                db.execSQL(createRemoteAttention);
            }
        }
        // Version 1 to 4 runs the same statements, in the same order, as the 2-to-4 branch. A
        // version-1 file also has only the four local tables. Those tables are dropped whole, so
        // the columns that 1-to-2 and 2-to-3 would have added make no difference.
        if (newVersion == 4 && oldVersion == 1) {
            // The lb pair is created before any existing table is touched.
            String createLbCollect = "create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createLbCollect);
            } else {
                db.execSQL(createLbCollect);
            }
            String createRemoteLbCollect = "create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_title_name varchar2(1000),is_finish varchar2(1000),real_exclusive varchar2(1000),issue_date varchar2(1000),last_publish_date varchar2(1000),sub_title varchar2(1000),_update_time long,_user_id varchar2(1000),_imageurl varchar2(1000),h_image varchar2(1000),vip_flag varchar2(1000),_contenttype varchar2(1000),_actiontype varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteLbCollect);
            } else {
                db.execSQL(createRemoteLbCollect);
            }
            // Only the four local tables are dropped; the remote_ names are created fresh below.
            String dropHistory = "drop table user_history_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropHistory);
            } else {
                db.execSQL(dropHistory);
            }
            String dropCollect = "drop table user_collect_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropCollect);
            } else {
                db.execSQL(dropCollect);
            }
            String dropSubscribe = "drop table user_subscribe_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropSubscribe);
            } else {
                db.execSQL(dropSubscribe);
            }
            String dropAttention = "drop table user_attention_info";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropAttention);
            } else {
                db.execSQL(dropAttention);
            }
            // Recreated history gets the full 22-column layout, including the _update_time that
            // version 1 lacked.
            String createHistory = "create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createHistory);
            } else {
                db.execSQL(createHistory);
            }
            String createRemoteHistory = "create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_progress varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_play_position varchar2(1000),_user_id varchar2(1000),_video_type varchar2(1000),_content_duration varchar2(1000),_play_id varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),alternate_number varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteHistory);
            } else {
                db.execSQL(createRemoteHistory);
            }
            String createCollect = "create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createCollect);
            } else {
                db.execSQL(createCollect);
            }
            String createRemoteCollect = "create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, _contenttype varchar2(1000),_actiontype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_play_index varchar2(1000),grade varchar2(1000),_update_time long,_user_id varchar2(1000),_video_type varchar2(1000),_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteCollect);
            } else {
                db.execSQL(createRemoteCollect);
            }
            String createSubscribe = "create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createSubscribe);
            } else {
                db.execSQL(createSubscribe);
            }
            String createRemoteSubscribe = "create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),superscript varchar2(1000),_actiontype varchar2(1000),grade varchar2(1000),_user_id varchar2(1000),_update_time long,_episode_num varchar2(1000),_total_count varchar2(1000),_recent_msg varchar2(1000),_update_superscript varchar2(1000),_video_type varchar2(1000),_play_index varchar2(1000))";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteSubscribe);
            } else {
                db.execSQL(createRemoteSubscribe);
            }
            String createAttention = "create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createAttention);
            } else {
                db.execSQL(createAttention);
            }
            // Last of the eight creates. After it the file matches what onCreate builds, and once
            // this method returns the framework stores version 4 and commits.
            String createRemoteAttention = "create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,_contentuuid varchar2(1000),_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,_contenttype varchar2(1000),_imageurl varchar2(1000),_title_name varchar2(1000),_actiontype varchar2(1000),_user_id varchar2(1000),_update_time long)";
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, createRemoteAttention);
            } else {
                db.execSQL(createRemoteAttention);
            }
        }
    }
}
