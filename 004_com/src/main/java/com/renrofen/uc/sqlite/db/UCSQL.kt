/*
 * Defines table names, column names and CREATE TABLE statements for the user-centre SQLite
 * database, plus its file name and schema version. usercenter is the parent table.
 * usercenter_detail, cms_program_info and personx each point to its tid through uc_id.
 * cms_program_info also points to a detail row through uc_did. Every foreign key is declared with
 * cascading delete and update, which SQLite applies only when foreign key enforcement is switched
 * on for the connection. Each table has an autoincrement integer tid as its row key.
 */
package com.renrofen.uc.sqlite.db

object UCSQL {

    /**
     * common
     *
     */
    const val COLUMN_NAME_PRIMARY_KEY = "tid"
    /**
     * When a bean is mapped through DBUtils, its field names must equal these column names,
     * because DBUtils pairs fields and columns by name.
     */
    const val COLUMN_NAME_UC_TYPE = "uc_type"
    const val COLUMN_NAME_ACT_TIME = "act_time"
    const val COLUMN_NAME_CONTENT_TYPE = "content_type"
    /**
     * ts is declared varchar2(20), enough for the 19-character text from DBUtils.getTs.
     */
    const val COLUMN_NAME_TS = "ts"

    const val COLUMN_NAME_CONTENT_ID = "content_id"
    /**
     * is_local is a text column, which matches DBUtils writing Boolean fields as "true" or
     * "false".
     */
    const val COLUMN_NAME_IS_LOCAL = "is_local"

    /**
     * usercenter_detail
     *
     */

    const val COLUMN_NAME_CHILD_CONTENT = "child_content"

    /**
     * In every child table uc_id holds a usercenter tid, so deleting a usercenter row also removes
     * its linked rows when cascades are enforced.
     */
    const val COLUMN_NAME_UC_FOREIGN_KEY = "uc_id"
    /**
     * Used only by cms_program_info, linking a program row to one usercenter_detail row.
     */
    const val COLUMN_NAME_UC_DETAIL_FOREIGN_KEY = "uc_did"
    const val COLUMN_NAME_CONTENT = "content"

    /**
     * Because of the foreign keys, usercenter must be created before the tables that refer to it,
     * and usercenter_detail before cms_program_info.
     */
    const val DB_TABLE_NAME_USERCENTER = "usercenter"
    const val DB_TABLE_NAME_USERCENTER_DETAIL = "usercenter_detail"
    const val DB_TABLE_NAME_CMS_PROGRAM_INFO = "cms_program_info"
    const val DB_TABLE_NAME_PERSON_X = "personx"

    /**
     * 建表sql
     *
     */
    //usercenter_detail表的建表语句
    const val CREATE_SQL_USERCENTER_DETAIL = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_USERCENTER_DETAIL (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "$COLUMN_NAME_CHILD_CONTENT varchar2(100)," +
            "child_content_type varchar2(100)," +
            "watch_duration integer," +
            "watch_progress integer," +
            "real_watch_duration integer," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "$COLUMN_NAME_TS varchar2(20)," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
            ")"

    //usercenter表的建表语句
    const val CREATE_SQL_USERCENTER = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_USERCENTER (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "id long," +
            "$COLUMN_NAME_CONTENT varchar2(100)," +
            "is_logined varchar2(10)," +
            "$COLUMN_NAME_CONTENT_TYPE varchar2(100)," +
            "type integer," +
            "$COLUMN_NAME_ACT_TIME long, " +
            "ext varchar2(6000)," +
            "version varchar2(40)," +
            "uuid varchar2(100)," +
            "$COLUMN_NAME_IS_LOCAL varchar2(10)," +
            "$COLUMN_NAME_UC_TYPE varchar2(60)," +
            "$COLUMN_NAME_TS varchar2(20))"

    //cms_program_info表的建表语句
    const val CREATE_SQL_CMS_PROGRAM_INFO = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_CMS_PROGRAM_INFO (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "content_id varchar2(100)," +
            "title varchar2(200)," +
            "sub_title varchar2(200)," +
            "content_uuid varchar2(100)," +
            "$COLUMN_NAME_CONTENT_TYPE varchar2(20)," +
            "video_type varchar2(20)," +
            "video_class varchar2(50)," +
            "v_image varchar2(300)," +
            "h_image varchar2(300)," +
            "recent_msg varchar2(500)," +
            "grade varchar2(20)," +
            "real_exclusive varchar2(100)," +
            "pay_status varchar2(40)," +
            "resolution varchar2(40)," +
            "play_time varchar2(1000)," +
            "playTime varchar2(1000)," +
            "reservation_num varchar2(1000)," +
            "duration integer," +
            "periods integer," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "$COLUMN_NAME_UC_DETAIL_FOREIGN_KEY integer," +
            "$COLUMN_NAME_TS varchar2(20)," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE," +
            "FOREIGN KEY ($COLUMN_NAME_UC_DETAIL_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER_DETAIL($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
                            ")"

    /**
     * SQLite ignores the declared lengths here. varchar2(n) columns get TEXT affinity and long
     * columns get NUMERIC affinity, so longer text is stored without truncation. Unlike the other
     * child tables, personx has no ts column.
     */
    const val CREATE_SQL_PERSON_X_INFO = "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_PERSON_X (" +
            "$COLUMN_NAME_PRIMARY_KEY integer primary key autoincrement, " +
            "id varchar2(100)," +
            "area varchar2(200)," +
            "backgroudUrl varchar2(200)," +
            "birthday varchar2(100)," +
            "constellation varchar2(1000)," +
            "headUrl varchar2(20)," +
            "introduction varchar2(50)," +
            "name varchar2(300)," +
            "profession varchar2(300)," +
            "school varchar2(500)," +
            "sex varchar2(20)," +
            "$COLUMN_NAME_UC_FOREIGN_KEY integer," +
            "FOREIGN KEY ($COLUMN_NAME_UC_FOREIGN_KEY) REFERENCES $DB_TABLE_NAME_USERCENTER($COLUMN_NAME_PRIMARY_KEY) ON DELETE CASCADE ON UPDATE CASCADE" +
            ")"



    const val DB_NAME = "ucdata.db"
    /**
     * CREATE TABLE IF NOT EXISTS does nothing to a table that already exists. Columns added to
     * these statements therefore reach existing databases only through separate upgrade steps tied
     * to this version.
     */
    const val DB_VERSON = 5


}
