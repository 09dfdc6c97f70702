/*
 * Stores one signed-in account in a local SQLite database and tells an AccountCallback when it
 * changes. Two tables share one schema: account holds the current account and accountlast holds
 * the most recent save. saveAccountInfo writes a row to both tables, while deleteAccount clears
 * only account, so accountlast keeps the last account after sign-out. Four credential fields can
 * be encrypted on write. The reserved1 column records whether they were, and reads decrypt only
 * when it is marked. Schema changes run through onCreate, onUpgrade and onDowngrade, and the
 * upgrade helpers reuse the same read and write code to carry an existing row forward.
 */
package com.tencent.ktsdk.common.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountCallback;
import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.adapter.AccountInfoAdapter;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.security.DynamicSecurityFacade;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.vipcharge.LoginTokenRefresher;

public class AccountDBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; getWritableDatabase also deletes this file when
     * opening returns no database.
     */
    private static final String DBNAME = "tencentaccount.db";

    /**
     * Holds the current account. Each read takes only the first row, and each write updates every
     * row or inserts one into an empty table, so the table holds at most one row in practice.
     */
    private static final String TABLE_ACCOUNT = "account";
    /**
     * Copy of the account from the last save. deleteAccount does not clear it, so it survives
     * sign-out. It is read only through the type 1 callback path.
     */
    private static final String TABLE_ACCOUNT_LAST = "accountlast";
    /**
     * Schema version given to SQLiteOpenHelper. onUpgrade migrates data only for the single steps
     * 1 to 2 and 2 to 3.
     */
    private static final int VERSION = 3;

    private static final String KEY_IS_EXPIRED = "is_expired";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_NICK = "nick";
    private static final String KEY_LOGO = "logo";
    private static final String KEY_THIRD_ACCOUNT_NAME = "thd_account_name";
    private static final String KEY_THIRD_ACCOUNT_ID = "thd_account_id";
    private static final String KEY_TIMESTAMP = "timestamp";

    private static final String KEY_NICK_ENCODE = "nick_encode";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_KT_LOGIN = "kt_login";
    private static final String KEY_VUSERID = "vuserid";
    private static final String KEY_VUSESSION = "vusession";
    private static final String KEY_KT_USERID = "kt_userid";
    private static final String KEY_MAIN_LOGIN = "main_login";
    private static final String KEY_IS_LOGIN = "is_login";


    /**
     * Stores an XorReserved marker on each write. readAccountInfo decrypts the four credential
     * columns only when this value equals the encrypt marker.
     */
    private static final String KEY_RESERVED1 = "reserved1";
    /**
     * Declared in every table definition but never read or written here.
     */
    private static final String KEY_RESERVED2 = "reserved2";

    /**
     * Kept for deleteDatabase in getWritableDatabase and checked for null by getInstance(Context).
     */
    private final Context context;
    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built helper
     * to other threads.
     */
    private volatile static AccountDBHelper instance;

    /**
     * Private so instances come only from the getInstance methods. SQLiteOpenHelper opens the file
     * lazily, so constructing the helper touches no database.
     */
    private AccountDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
        this.context = context;
        CommonLog.info("AccountDBHelper", "### AccountDBHelper VERSION:" + VERSION +
                ", DB_NAME:" + DBNAME);
    }

    /**
     * Double-checked locking: the first call builds the helper from UniSDKShell.getContext(), and
     * later calls return the same object without taking the lock.
     */
    public static AccountDBHelper getInstance() {
        if (instance == null) {
            synchronized (AccountDBHelper.class) {
                if (instance == null) {
                    instance = new AccountDBHelper(UniSDKShell.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on this, like the save, delete and notify methods, and returns null instead of
     * throwing when the file cannot be opened. Every caller here checks for null first.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (Exception e){
            CommonLog.error("AccountDBHelper",
                    "getReadableDatabase, failed to open database: " + DBNAME + ", err: " + e.toString());
            return null;
        }

    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            // If the open returns null, the database file is deleted and opened once more. This
            // drops both tables, which onCreate then rebuilds empty.
            SQLiteDatabase database = super.getWritableDatabase();
            if (null == database) {
                CommonLog.error("AccountDBHelper", "getWritableDatabase failed, refresh it: " +
                        DBNAME);
                context.deleteDatabase(DBNAME);
                database = super.getWritableDatabase();
            }
            // Any exception from either attempt, including the retry, falls to the catch below and
            // yields null.
            return database;
        } catch (Exception e){
            CommonLog.error("AccountDBHelper", "failed to open database: " + DBNAME +
                    ", err: " + e.toString());
            return null;
        }

    }

    /**
     * Runs only when the file does not yet exist. Both tables get identical columns, so
     * readAccountInfo and writeAccountInfo can serve either table by name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CommonLog.info("AccountDBHelper", "### onCreate db");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                KEY_OPEN_ID + " TEXT," +
                KEY_ACCESS_TOKEN + " TEXT," +
                KEY_NICK_ENCODE + " TEXT," +
                KEY_NICK + " TEXT," +
                KEY_LOGO + " TEXT," +
                KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                KEY_THIRD_ACCOUNT_ID + " TEXT," +
                KEY_MD5 + " TEXT," +
                KEY_KT_LOGIN + " TEXT," +
                KEY_VUSERID + " TEXT," +
                KEY_VUSESSION + " TEXT," +
                KEY_KT_USERID + " TEXT," +
                KEY_MAIN_LOGIN + " TEXT," +
                KEY_IS_LOGIN + " TEXT," +
                KEY_IS_EXPIRED + " TEXT," +
                KEY_TIMESTAMP + " INTEGER," +
                KEY_RESERVED1 + " TEXT," +
                KEY_RESERVED2 + " TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_LAST + " (_id INTEGER PRIMARY KEY," +
                KEY_OPEN_ID + " TEXT," +
                KEY_ACCESS_TOKEN + " TEXT," +
                KEY_NICK_ENCODE + " TEXT," +
                KEY_NICK + " TEXT," +
                KEY_LOGO + " TEXT," +
                KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                KEY_THIRD_ACCOUNT_ID + " TEXT," +
                KEY_MD5 + " TEXT," +
                KEY_KT_LOGIN + " TEXT," +
                KEY_VUSERID + " TEXT," +
                KEY_VUSESSION + " TEXT," +
                KEY_KT_USERID + " TEXT," +
                KEY_MAIN_LOGIN + " TEXT," +
                KEY_IS_LOGIN + " TEXT," +
                KEY_IS_EXPIRED + " TEXT," +
                KEY_TIMESTAMP + " INTEGER," +
                KEY_RESERVED1 + " TEXT," +
                KEY_RESERVED2 + " TEXT);");
    }

    /**
     * Opening a file whose stored version is above VERSION lands here. account is always dropped
     * and recreated empty. accountlast is dropped only when oldVersion equals VERSION and is
     * otherwise left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        CommonLog.info("AccountDBHelper", "### onDowngrade: " + oldVersion +
                " to " + currentVersion);

        if (VERSION == oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT_LAST + ";");
        }

        // Any stored current account is lost at this step.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                KEY_OPEN_ID + " TEXT," +
                KEY_ACCESS_TOKEN + " TEXT," +
                KEY_NICK_ENCODE + " TEXT," +
                KEY_NICK + " TEXT," +
                KEY_LOGO + " TEXT," +
                KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                KEY_THIRD_ACCOUNT_ID + " TEXT," +
                KEY_MD5 + " TEXT," +
                KEY_KT_LOGIN + " TEXT," +
                KEY_VUSERID + " TEXT," +
                KEY_VUSESSION + " TEXT," +
                KEY_KT_USERID + " TEXT," +
                KEY_MAIN_LOGIN + " TEXT," +
                KEY_IS_LOGIN + " TEXT," +
                KEY_IS_EXPIRED + " TEXT," +
                KEY_TIMESTAMP + " INTEGER," +
                KEY_RESERVED1 + " TEXT," +
                KEY_RESERVED2 + " TEXT);");
    }

    /**
     * A null database leaves the file at its old schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        CommonLog.info("AccountDBHelper", "### onUpgrade: " + oldVersion + " to " +
                currentVersion);

        if (db == null) {
            return;
        }

        // Only exact one-step upgrades keep data. For example, a file at version 1 opened with
        // VERSION 3 gives oldVersion 1 and currentVersion 3, matches neither branch, and takes the
        // else path, which rebuilds account empty.
        if (1 == oldVersion && 2 == currentVersion) {
            upgradeV1ToV2(db);
        } else if (2 == oldVersion && 3 == currentVersion) {
            upgradeV2ToV3(db);
        } else {
            // In this fallback accountlast is not dropped. The CREATE IF NOT EXISTS below keeps
            // any existing accountlast rows and creates the table only when it is absent.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_LAST + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
        }
    }

    /**
     * Replaces the singleton when the held context is null. The replacement is assigned outside
     * the lock used by getInstance().
     */
    public static AccountDBHelper getInstance(Context context) {
        AccountDBHelper instance = AccountDBHelper.getInstance();
        // getInstance() has already built an instance at this point, so the null check on instance
        // is the weaker of the two conditions.
        if (instance == null || instance.context == null) {
            CommonLog.info("AccountDBHelper", "### checkAccountDBHelper context null need rebuild");
            AccountDBHelper.instance = new AccountDBHelper(context);
        }
        return AccountDBHelper.instance;
    }

    // ====================================== 数据库读写 ==========================================

    /**
     * 获取当前登录用户的AccountInfo
     */
    private VipChargeInterface.AccountInfo loadAccountInfo() {
        // Returns null only when the database cannot be opened. Otherwise readAccountInfo yields
        // an account object, which is empty when the table has no row.
        CommonLog.info("AccountDBHelper", "### getAccountInfo");

        SQLiteDatabase database = getReadableDatabase();
        if (null == database) {
            CommonLog.error("AccountDBHelper", "### getAccountInfo: db is NULL");
            return null;
        }

        VipChargeInterface.AccountInfo userInfo = readAccountInfo(database, TABLE_ACCOUNT);
        // The database is closed right after the read. The next call reopens it through
        // getReadableDatabase.
        database.close();
        return userInfo;
    }

    // Reads the account row in the v1 table layout, used before migrating to v2
    private VipChargeInterface.AccountBaseInfo readAccountBaseInfo(SQLiteDatabase database) {

        // Returns null when the database is null, the table is empty or the query throws.
        // Exceptions are logged, not rethrown, so upgradeV1ToV2 can go on with a null result.
        Cursor cursor = null;
        VipChargeInterface.AccountBaseInfo baseInfo = null;

        if (database == null) {
            return baseInfo;
        }

        try {
            cursor = database.query(TABLE_ACCOUNT, null, null, null, null, null, null);
            // Only the first row is read. An empty table skips the block and returns null, which
            // upgradeV1ToV2 treats as a v1 file with no data.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                baseInfo = new VipChargeInterface.AccountBaseInfo();
                baseInfo.isExpired = cursor.getString(cursor.getColumnIndex(KEY_IS_EXPIRED));
                baseInfo.openId = cursor.getString(cursor.getColumnIndex(KEY_OPEN_ID));
                baseInfo.accessToken = cursor.getString(cursor.getColumnIndex(KEY_ACCESS_TOKEN));
                baseInfo.nick = cursor.getString(cursor.getColumnIndex(KEY_NICK));
                // These column names belong to the v1 layout and do not exist in the current
                // schema. Calling this after the v1 table is dropped would fail the lookup.
                baseInfo.face = cursor.getString(cursor.getColumnIndex("TencentVipLogo"));
                baseInfo.thirdAccountId = cursor.getString(cursor.getColumnIndex("third_account_id"));
                baseInfo.thirdAccountName = cursor.getString(cursor.getColumnIndex("third_account_name"));
                baseInfo.timestamp = cursor.getLong(cursor.getColumnIndex("TencentVipLogin_timestamp"));
            }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### getAccountBaseInfoOnUpgrade" +
                    ".Exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return baseInfo;
    }

    /**
     * 读取指定用户记录
     */
    private VipChargeInterface.AccountInfo readAccountInfo(SQLiteDatabase database, String tableName) {
        // Returns null only for a null database or an empty table name. In every other case the
        // caller receives an account object, even on a query error or an empty table.
        Cursor cursor = null;
        VipChargeInterface.AccountInfo userInfo = null;

        if (database == null || TextUtils.isEmpty(tableName)) {
            return null;
        }

        // Starts from the empty account so that a missing row or a thrown exception still returns
        // an object. Fields assigned before an exception keep their read values.
        userInfo = AccountUtils.newEmptyAccount();

        try {
            cursor = database.query(tableName, null, null, null, null, null, null);
            // Only the first row of the table is read, matching the single row kept by
            // writeAccountInfo.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                userInfo.isExpired = cursor.getString(cursor.getColumnIndex(KEY_IS_EXPIRED));
                userInfo.openId = cursor.getString(cursor.getColumnIndex(KEY_OPEN_ID));
                userInfo.accessToken = cursor.getString(cursor.getColumnIndex(KEY_ACCESS_TOKEN));
                userInfo.nick = cursor.getString(cursor.getColumnIndex(KEY_NICK));
                userInfo.logo = cursor.getString(cursor.getColumnIndex(KEY_LOGO));
                userInfo.thdAccountId = cursor.getString(cursor.getColumnIndex(KEY_THIRD_ACCOUNT_ID));
                userInfo.thdAccountName = cursor.getString(cursor.getColumnIndex(KEY_THIRD_ACCOUNT_NAME));
                userInfo.timestamp = cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP));
                userInfo.nickEncode = cursor.getString(cursor.getColumnIndex(KEY_NICK_ENCODE));
                userInfo.md5 = cursor.getString(cursor.getColumnIndex(KEY_MD5));

                userInfo.ktLogin = cursor.getString(cursor.getColumnIndex(KEY_KT_LOGIN));
                userInfo.vuserid = cursor.getString(cursor.getColumnIndex(KEY_VUSERID));
                userInfo.vusession = cursor.getString(cursor.getColumnIndex(KEY_VUSESSION));
                userInfo.ktUserid = cursor.getString(cursor.getColumnIndex(KEY_KT_USERID));
                userInfo.mainLogin = cursor.getString(cursor.getColumnIndex(KEY_MAIN_LOGIN));
                userInfo.isLogin = cursor.getString(cursor.getColumnIndex(KEY_IS_LOGIN));

                // The four credential fields are decrypted only when reserved1 holds the encrypt
                // marker, compared without regard to case. Rows written with the not-encrypt
                // marker, or with reserved1 null, are returned as stored.
                if (XorReserved.ENCRYPT.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex(KEY_RESERVED1)))) {
                    userInfo.openId = DynamicSecurityFacade.getDecryptData2(userInfo.openId);
                    userInfo.accessToken = DynamicSecurityFacade.getDecryptData2(userInfo.accessToken);
                    userInfo.vuserid = DynamicSecurityFacade.getDecryptData2(userInfo.vuserid);
                    userInfo.vusession = DynamicSecurityFacade.getDecryptData2(userInfo.vusession);
                }
            } else if (cursor != null && cursor.getCount() == 0) {
                CommonLog.info("AccountDBHelper", "### getAccountInfoFromDB tableName:" +
                        tableName + ", getCount() == 0");
            }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### getAccountInfoFromDB tableName:" +
                    tableName + ", Exception:" + e.toString());
        } finally {
            ShellUtils.closeCursor(cursor);
        }

        return userInfo;
    }

    // True if any encrypted value equals its plain value, i.e. encryption did not take effect
    private boolean matchesAnyCredential(@NonNull VipChargeInterface.AccountInfo accountInfo, String encryptedOpenId, String encryptedAccessToken, String encryptedVuid, String encryptedVusession) {
        // Empty plain values never count as a match. Example: openId "abc" that encrypts to "abc"
        // gives true, but an empty accessToken whose encrypted form is also empty gives false for
        // that field.
        boolean isOpenIdMatch = !TextUtils.isEmpty(accountInfo.openId) && accountInfo.openId.equals(encryptedOpenId);
        boolean isAccessTokenMatch = !TextUtils.isEmpty(accountInfo.accessToken) && accountInfo.accessToken.equals(encryptedAccessToken);
        boolean isVuidMatch = !TextUtils.isEmpty(accountInfo.vuserid) && accountInfo.vuserid.equals(encryptedVuid);
        boolean isVusessionMatch = !TextUtils.isEmpty(accountInfo.vusession) && accountInfo.vusession.equals(encryptedVusession);
        return isOpenIdMatch || isAccessTokenMatch || isVuidMatch || isVusessionMatch;
    }

    /**
     * 写入AccountInfo到指定表tableName
     */
    private boolean writeAccountInfo(SQLiteDatabase database, VipChargeInterface.AccountInfo userInfo, String tableName) {
        // Returns false for a null database, a null account or an empty table name, or when an
        // insert fails. An update returns true whatever row count it reports. An exception from
        // the query below is not caught here and reaches the caller.
        ContentValues values = null;
        boolean ret = false;
        Cursor cursor = null;

        if (database == null || userInfo == null || TextUtils.isEmpty(tableName)) {
            return ret;
        }

        values = new ContentValues();
        values.put(KEY_NICK_ENCODE, userInfo.nickEncode);
        values.put(KEY_NICK, userInfo.nick);
        values.put(KEY_LOGO, userInfo.logo);
        values.put(KEY_THIRD_ACCOUNT_NAME, userInfo.thdAccountName);
        values.put(KEY_THIRD_ACCOUNT_ID, userInfo.thdAccountId);
        values.put(KEY_MD5, userInfo.md5);
        values.put(KEY_KT_LOGIN, userInfo.ktLogin);
        values.put(KEY_KT_USERID, userInfo.ktUserid);
        values.put(KEY_MAIN_LOGIN, userInfo.mainLogin);
        values.put(KEY_IS_LOGIN, userInfo.isLogin);
        values.put(KEY_IS_EXPIRED, userInfo.isExpired);
        // Non-credential fields are always stored as given. Only the four credential columns below
        // depend on the encryption step.
        values.put(KEY_TIMESTAMP, userInfo.timestamp);

        String Des_open_id = userInfo.openId;
        String Des_access_token = userInfo.accessToken;
        String Des_vuserid = userInfo.vuserid;
        String Des_vusession = userInfo.vusession;
        // Default marker: credentials are stored as plain text unless the encryption branch
        // succeeds.
        String Des_reserved = XorReserved.NOT_ENCRYPT;

        // Encryption is attempted only when ConfigCounter.count equals 1. For any other value the
        // plain values and the not-encrypt marker are written.
        if (ConfigCounter.count == 1) {
            Des_open_id = DynamicSecurityFacade.getEncryptData2(Des_open_id);
            Des_access_token = DynamicSecurityFacade.getEncryptData2(userInfo.accessToken);
            Des_vuserid = DynamicSecurityFacade.getEncryptData2(userInfo.vuserid);
            Des_vusession = DynamicSecurityFacade.getEncryptData2(userInfo.vusession);

            // If any one encrypted value equals its plain value, all four are reverted to plain
            // text and the marker stays not-encrypt. A stored row is therefore either fully
            // encrypted or fully plain, and readAccountInfo never decrypts a plain value.
            boolean isMatch = matchesAnyCredential(userInfo, Des_open_id, Des_access_token, Des_vuserid, Des_vusession);
            if (isMatch) {
                Des_open_id = userInfo.openId;
                Des_access_token = userInfo.accessToken;
                Des_vuserid = userInfo.vuserid;
                Des_vusession = userInfo.vusession;
            } else {
                CommonLog.info("AccountDBHelper", "### setAccountInfo " +
                        "Des_open_id:" + Des_open_id);
                CommonLog.info("AccountDBHelper", "### setAccountInfo " +
                        "Des_access_token:***");
                CommonLog.info("AccountDBHelper", "### setAccountInfo " +
                        "Des_vuserid:" + Des_vuserid);
                CommonLog.info("AccountDBHelper", "### setAccountInfo " +
                        "Des_vusession:***");

                // Written to reserved1 so that readAccountInfo knows to decrypt these four
                // columns.
                Des_reserved = XorReserved.ENCRYPT;
            }
        }

        values.put(KEY_OPEN_ID, Des_open_id);
        values.put(KEY_ACCESS_TOKEN, Des_access_token);
        values.put(KEY_VUSERID, Des_vuserid);
        values.put(KEY_VUSESSION, Des_vusession);
        values.put(KEY_RESERVED1, Des_reserved);

        // The query only tests whether the table already has a row, which decides between update
        // and insert.
        cursor = database.query(tableName, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            ret = true;
            // The null where clause updates every row. With at most one row kept, this overwrites
            // the stored account in place.
            int updateRow = database.update(tableName, values, null, null);
            CommonLog.info("AccountDBHelper", "### setAccountInfo.update, count = "
                    + updateRow + ", tableName:" + tableName);
        } else {
            ret = true;
            // SQLiteDatabase.insert returns -1 on failure, and that is the only insert outcome
            // that makes this method return false.
            long rowID = database.insert(tableName, null, values);
            if (rowID == -1) {
                ret = false;
                CommonLog.error("AccountDBHelper", "### setAccountInfo.insert failed " +
                        "tableName:" + tableName);
            } else {
                CommonLog.info("AccountDBHelper", "### saveAccountInfo.insert OK " +
                        "tableName:" + tableName);
            }
        }
        ShellUtils.closeCursor(cursor);

        return ret;
    }

    /**
     * Migrates the v1 account table to the current layout, keeping its single account when it has
     * an open id. Any exception discards the old data and leaves an empty current-layout table.
     */
    private void upgradeV1ToV2(@NonNull SQLiteDatabase db) {
        try {
            // The old row must be read before the drop below, because the drop removes the only
            // copy.
            final VipChargeInterface.AccountBaseInfo oldBaseInfo = readAccountBaseInfo(db);

            // CREATE IF NOT EXISTS would keep a v1-layout table, so the table is dropped before it
            // is recreated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");

            // A null oldBaseInfo means the v1 table had no row or could not be read, and the new
            // table stays empty.
            if (oldBaseInfo != null) {
                final VipChargeInterface.AccountInfo userInfo = new AccountInfoAdapter(oldBaseInfo);
                // The adapted row is written only when it carries an open id. Otherwise the
                // migration logs a failure and the new table stays empty.
                if (!TextUtils.isEmpty(userInfo.openId) && writeAccountInfo(db, userInfo, TABLE_ACCOUNT)) {
                    CommonLog.info("AccountDBHelper",
                            "### onUpgrade change from v1 to v2 success.");
                    AccountUtils.logAccountInfo(userInfo);
                } else {
                    CommonLog.error("AccountDBHelper",
                            "### onUpgrade change from v1 to v2 failed.");
                }
            } else {
                CommonLog.info("AccountDBHelper",
                        "### onUpgrade change from v1 to v2 success, v1 no data.");
            }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### onUpgrade change from v1 to v2" +
                    " failed:" + e.toString());

            // Recovery after an exception: rebuild account empty in the current layout. Any partly
            // written row is discarded.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
        }
    }

    /**
     * Adds accountlast and seeds it with a copy of the current account, so a database upgraded
     * from v2 holds the same row in both tables.
     */
    private void upgradeV2ToV3(@NonNull SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_LAST + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
            // readAccountInfo returns an empty account object when account has no row, so the
            // write below runs even then.
            VipChargeInterface.AccountInfo accountInfo = readAccountInfo(db, TABLE_ACCOUNT);
            // Any stored reserved1 encrypt marker is lost on this read, because the fields come
            // back decrypted. writeAccountInfo then encrypts them again or stores them plain
            // according to ConfigCounter.count.
            writeAccountInfo(db, accountInfo, TABLE_ACCOUNT_LAST);
            CommonLog.error("AccountDBHelper", "### onUpgrade change from v2 to v3");
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### onUpgrade change from v2 to v3" +
                    " failed:" + e.toString());

            // On failure both tables are rebuilt. Only account is dropped, so an accountlast
            // created above survives the CREATE IF NOT EXISTS.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT_LAST + " (_id INTEGER PRIMARY KEY," +
                    KEY_OPEN_ID + " TEXT," +
                    KEY_ACCESS_TOKEN + " TEXT," +
                    KEY_NICK_ENCODE + " TEXT," +
                    KEY_NICK + " TEXT," +
                    KEY_LOGO + " TEXT," +
                    KEY_THIRD_ACCOUNT_NAME + " TEXT," +
                    KEY_THIRD_ACCOUNT_ID + " TEXT," +
                    KEY_MD5 + " TEXT," +
                    KEY_KT_LOGIN + " TEXT," +
                    KEY_VUSERID + " TEXT," +
                    KEY_VUSESSION + " TEXT," +
                    KEY_KT_USERID + " TEXT," +
                    KEY_MAIN_LOGIN + " TEXT," +
                    KEY_IS_LOGIN + " TEXT," +
                    KEY_IS_EXPIRED + " TEXT," +
                    KEY_TIMESTAMP + " INTEGER," +
                    KEY_RESERVED1 + " TEXT," +
                    KEY_RESERVED2 + " TEXT);");
        }
    }

    /**
     * Clears only the account table. accountlast is kept, so the last account can still be read
     * through the type 1 callback path.
     */
    public synchronized void deleteAccount() {
        SQLiteDatabase database = getWritableDatabase();
        if (null == database) {
            CommonLog.error("AccountDBHelper", "deleteAccount: db is NULL");
        } else {
            // The null where clause deletes every row in account.
            int count = database.delete(TABLE_ACCOUNT, null, null);
            CommonLog.info("AccountDBHelper", "deleteAccount , count = " + count);
            database.close();
            // The shared value is cleared only when the database could be opened.
            CommonShellApi.setSharedValue("wxappid", "");

            AccountManager accountManager = AccountManager.getInstance();

            // AccountManager is passed in as the AccountCallback and receives an empty account
            // through the type 0 path. Because that object is not null, no database read or token
            // refresh follows.
            notifyAccountCallback(accountManager, AccountUtils.newEmptyAccount(), 0);
        }

        // Runs whether or not the database opened. Any Throwable from the cookie, dispatch or
        // refresh calls is logged and not rethrown.
        try {
            CommonCookie.clearExtendCookie();

            AccountPlayerSource.getInstance().dispatch(AccountManager.getInstance(), new AccountCredential(), 2);

            LoginTokenRefresher.stopLoginTokenRefresh();
        } catch (Throwable e) {
            CommonLog.error("AccountDBHelper", "deleteAccount, ex: " + e.toString());
        }
    }

    /**
     * 保存当前用户账号信息到account表
     */
    public synchronized Boolean saveAccountInfo(VipChargeInterface.AccountBaseInfo baseInfo) {
        // The base form is stricter than the AccountInfo overload: a timestamp of zero or below is
        // rejected here rather than set to the current time.
        if ((null == baseInfo) || (TextUtils.isEmpty(baseInfo.openId)) ||
                (TextUtils.isEmpty(baseInfo.accessToken)) || (baseInfo.timestamp <= 0)) {
            CommonLog.error("AccountDBHelper", "### saveAccountInfo V1: param error");
            return Boolean.FALSE;
        }
        // The inner saveAccountInfo also locks on this. Java monitors are reentrant, so the nested
        // lock on the same thread does not block.
        final Boolean r = saveAccountInfo(new AccountInfoAdapter(baseInfo));
        if (!r) {
            CommonLog.error("AccountDBHelper", "### saveAccountInfo V1 failed.");
        }
        return r;
    }

    /**
     * 保存当前用户账号信息到account表
     */
    public Boolean saveAccountInfo(VipChargeInterface.AccountInfo userInfo) {
        // Returns the result of the write to account only. A failed accountlast write is not
        // reflected in the return value and only suppresses the type 1 callback.
        Boolean r = Boolean.FALSE;
        synchronized (this) {
            if (!AccountUtils.isSupportedLogin(userInfo)) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo: info null" +
                        " or kt_login err:.");
                return r;
            }

            if (AccountUtils.isThirdPartyIncomplete(userInfo)) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo: userInfo1 error.");
                return r;
            }

            if (AccountUtils.isVuCredentialMissing(userInfo)) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo: userInfo2 error.");
                return r;
            }

            // Sets the timestamp on the caller's own object, so the caller sees the new timestamp
            // after the call.
            if (userInfo.timestamp <= 0) {
                userInfo.timestamp = System.currentTimeMillis();
            }

            SQLiteDatabase database = getWritableDatabase();
            if (null == database) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo " +
                        "getWritableDatabase err.");
            } else {
                // Both tables receive the same account. Each write runs its own encryption step
                // and its own update-or-insert check.
                r = writeAccountInfo(database, userInfo, TABLE_ACCOUNT);
                // The type 1 callback fires before the database is closed and before the type 0
                // callback below.
                if (writeAccountInfo(database, userInfo, TABLE_ACCOUNT_LAST)) {
                    AccountManager accountManager = AccountManager.getInstance();
                    notifyAccountCallback(accountManager, userInfo, 1);
                }
                database.close();
            }

            // These steps run only after the database is closed, and only if the account table
            // write succeeded.
            if (r) {
                AccountManager accountManager = AccountManager.getInstance();
                notifyAccountCallback(accountManager, userInfo, 0);

                try {
                    // Stopping first means any refresh already in progress is stopped before a new
                    // one starts with the just-saved credentials.
                    LoginTokenRefresher.stopLoginTokenRefresh();
                    LoginTokenRefresher.startLoginTokenRefresh(true);
                } catch (Throwable e) {
                    CommonLog.error("AccountDBHelper", "saveAccountInfo, ex: " + e.toString());
                }
            }
        }
        return r;
    }

    /**
     * Mirrors loadAccountInfo for accountlast: null only when the database cannot be opened,
     * otherwise the first row or an empty account.
     */
    private VipChargeInterface.AccountInfo loadLastAccountInfo() {
        CommonLog.info("AccountDBHelper", "### getLastAccountInfo");

        SQLiteDatabase database = getReadableDatabase();
        if (null == database) {
            CommonLog.error("AccountDBHelper", "### getLastAccountInfo: db is NULL");
            return null;
        }

        VipChargeInterface.AccountInfo userInfo = readAccountInfo(database, TABLE_ACCOUNT_LAST);
        database.close();
        return userInfo;
    }


    /**
     * Synchronized on this, so the callback runs while the lock is held. A null callback is
     * ignored. Types other than 0 and 1 are logged and nothing else happens.
     */
    public synchronized void notifyAccountCallback(AccountCallback accountCallback, Object object, int type) {

        if (accountCallback == null) {
            return;
        }

        CommonLog.info("AccountDBHelper", "### accept, type: " + type);

        switch (type) {
            case 0: {
                boolean needCheckLoginTokenRefresh = false;
                Object o = object;
                // A null object makes this path load the current account from the database, and
                // only then is a token refresh considered.
                if (o == null) {
                    needCheckLoginTokenRefresh = true;
                    o = loadAccountInfo();
                }

                accountCallback.accept(o, type);

                // The refresh starts only for an account that was loaded here and that passes
                // isSupportedLogin. A caller-supplied account never starts a refresh on this path.
                if (needCheckLoginTokenRefresh) {
                    if (AccountUtils.isSupportedLogin((VipChargeInterface.AccountInfo) o)) {
                        try {
                            LoginTokenRefresher.startLoginTokenRefresh(true);
                        } catch (Throwable e) {
                            CommonLog.error("AccountDBHelper", "getAccountInfo, ex: " + e.toString());
                        }
                    }
                }

                break;
            }
            // Same pattern for accountlast: a null object loads the last saved account instead of
            // the current one. No token refresh is started on this path.
            case 1: {
                Object o = object;
                if (o == null) {
                    o = loadLastAccountInfo();
                }

                accountCallback.accept(o, type);
                break;
            }
        }
    }

    /**
     * Holds the two marker strings written to reserved1. The private constructor keeps the class
     * from being instantiated.
     */
    static final class XorReserved {
        private XorReserved() {
            // no-op
        }

        /**
         * Stored by default, and whenever encryption is skipped or reverted in writeAccountInfo.
         */
        private static final String NOT_ENCRYPT = "notEncrypt";
        private static final String ENCRYPT = "encrypt";
    }
}
