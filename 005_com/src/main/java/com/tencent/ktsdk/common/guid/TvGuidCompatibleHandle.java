/*
 * Resolves a device GUID and its secret by trying a fixed chain of sources in turn and returning
 * the first pair that passes validation. getGuid drives the chain: platform-specific sources
 * chosen by the current pt value, then the preferences of other installed packages, then
 * single-line files on external storage, then two system settings. Each helper either fills the
 * shared GuidInfo and returns true, or returns a map that holds both "guid" and "secret" only when
 * the source is valid and an empty map otherwise. Every source rejects empty values and a GUID
 * made of 32 zeros, and most also require a stored pt that matches the current one
 * case-insensitively. Read failures are logged and treated as "not found", so the chain simply
 * moves on.
 */
package com.tencent.ktsdk.common.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.ConfigReader;
import com.tencent.ktsdk.common.common.StorageUtils;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.common.security.SecurityUtils;
import com.tencent.ktsdk.main.UniSDKShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields, so each call reads every source again and
 * nothing is cached between calls.
 */
public class TvGuidCompatibleHandle {

    /**
     * The first source that validates wins, so the order of the blocks decides which GUID a device
     * reports when several sources disagree. If no source matches, the GuidInfo is returned as
     * constructed with guid and secret untouched, so callers must check the fields rather than
     * expect null.
     */
    public static GuidInfo getGuid() {
        final String pt = UniSDKShell.getPt();
        Context context = UniSDKShell.getContext();
        GuidInfo guidInfo = new GuidInfo();
        // The pt comparisons ignore case. A platform-specific source runs only for its own pt, and
        // if it fails the method falls through to the generic chain below instead of returning.
        if ("WEIJING".equalsIgnoreCase(pt)) {
            if (readWeijingFile(guidInfo)) {
                KtLogger.info("TvGuidCompatibleHandle", "guid from weijing file.");
                return guidInfo;
            }
        } else if ("TOGIC".equalsIgnoreCase(pt)) {
            if (readTogicSettings(guidInfo)) {
                KtLogger.info("TvGuidCompatibleHandle", "guid from togic system setting.");
                return guidInfo;
            }
        }

        if (readUpgradeServiceGuid(pt, guidInfo)) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from upgrade service");
            return guidInfo;
        }

        if (readVideoSpGuid(pt, guidInfo)) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from video app");
            return guidInfo;
        }

        // 尝试从sdk的sdcard保存路径读取guid
        HashMap<String, String> guidMap = readMtaGuidFromSdcard(context, pt);
        // The sdcard helpers return an empty map on any failure, so the size and key checks
        // together decide whether this source is a hit.
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from sdk sdcard.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // 尝试从升级服务的sdcard保存路径读取guid
        guidMap = readUpgradeGuidFromSdcard(context, pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from upgrade sdcard.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // 尝试从video app的sdcard读取guid (4.X保存路径)
        guidMap = parseSixFieldGuidLine(getVideoGuidFromSdcard2("com.lanvenex.video"), pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from video1 sdcard 4.X.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }
        guidMap = parseSixFieldGuidLine(getVideoGuidFromSdcard2("com.lanvenex.tvvideo"), pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from video2 sdcard 4.X.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // The 4.0 and 3.3 files always have the fixed name guid_VIDEO, but the pt field inside the
        // line must still equal the current pt, so these files only hit when that field matches.
        guidMap = parseSixFieldGuidLine(getVideoGuidFromSdcard1(), pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from video sdcard 4.0.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // 尝试从video app的sdcard读取guid (3.3保存路径)
        guidMap = parseFiveFieldGuidLine(getVideoGuidFromSdcard(), pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from video sdcard 3.3.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // 尝试从系统数据区读取guid
        String guidInfoStr = Settings.System.getString(context.getContentResolver(), "settings_guid_key");
        guidInfoStr = SecurityUtils.decode(guidInfoStr);
        guidMap = parseFiveFieldGuidLine(guidInfoStr, pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from system settings1.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }

        // The key is derived from pt: for example, pt "Abc" gives "abc_guid". toLowerCase uses the
        // default locale.
        String settingKey = pt.toLowerCase() + "_guid";
        guidInfoStr = Settings.System.getString(context.getContentResolver(), settingKey);
        guidInfoStr = SecurityUtils.decode(guidInfoStr);
        guidMap = parseFiveFieldGuidLine(guidInfoStr, pt);
        if (guidMap.size() > 0 && guidMap.containsKey("guid") && guidMap.containsKey("secret") ) {
            KtLogger.info("TvGuidCompatibleHandle", "guid from system settings2.");
            guidInfo.guid = guidMap.get("guid");
            guidInfo.secret = guidMap.get("secret");
            return guidInfo;
        }
        return guidInfo;
    }

    /**
     * Reads the first line of a fixed file as JSON shaped like
     * {"result":{"ret":0},"data":{"guid":...,"guid_secret":...}}. A missing key makes the org.json
     * getters throw, which the catch turns into false. This source does not check pt.
     */
    private static boolean readWeijingFile(GuidInfo guidInfo) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            File tvinfoStatusFile = new File("/tvinfo/com.helios.vod/mta.json");
            if (!tvinfoStatusFile.exists()) {
                return false;
            }
            fileReader = new FileReader("/tvinfo/com.helios.vod/mta.json");
            reader = new BufferedReader(fileReader);
            // Only the first line is read, so the whole JSON object must sit on one line. readLine
            // returns null for an empty file, and the isEmpty check below covers that case.
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                KtLogger.info("TvGuidCompatibleHandle", "getGuidFromWeiJing success");
                JSONObject jsonObj = new JSONObject(line);
                JSONObject resultObj = jsonObj.getJSONObject("result");
                int resultCode = resultObj.getInt("ret");
                if (resultCode == 0) {
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    String szGuid = dataObj.getString("guid");
                    String szGuidSecret = dataObj.getString("guid_secret");
                    KtLogger.info("TvGuidCompatibleHandle", "parse guid: " + szGuid);
                    if (!TextUtils.isEmpty(szGuid) && !"00000000000000000000000000000000".equals(szGuid) && !TextUtils.isEmpty(szGuidSecret)) {
                        // A null guidInfo is accepted. The method still returns true without
                        // storing anything, which allows it to be used as a pure existence probe.
                        if (guidInfo != null) {
                            guidInfo.guid = szGuid;
                            guidInfo.secret = szGuidSecret;
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            // The finally block covers the paths where an exception skips the closes above.
            // Closing these readers a second time has no effect.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads two system settings. The GUID must be non-empty and not all zeros, and the secret must
     * be non-empty. There is no pt check here, unlike the preference and file sources.
     */
    private static boolean readTogicSettings(GuidInfo guidInfo) {
        Context context = UniSDKShell.getContext();
        // 尝试从系统设置读取togic的guid
        String szSecureKey;
        String szGuid;
        szSecureKey = Settings.System.getString(context.getContentResolver(), "togic_guid_secret");
        szGuid = Settings.System.getString(context.getContentResolver(), "togic_guid");
        KtLogger.info("TvGuidCompatibleHandle", "getGuidFromTogic guid: " + szGuid);
        if (!TextUtils.isEmpty(szGuid) && !"00000000000000000000000000000000".equals(szGuid)) {
            if (!TextUtils.isEmpty(szSecureKey)) {
                if (guidInfo != null) {
                    guidInfo.guid = szGuid;
                    guidInfo.secret = szSecureKey;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens another package's context with CONTEXT_IGNORE_SECURITY and reads its preferences
     * through ConfigReader. If that package is not installed, createPackageContext throws and the
     * method returns false at once. The stored pt must match the current one case-insensitively;
     * for example, a stored "tv" matches a current "TV".
     */
    private static boolean readUpgradeServiceGuid(final String pt, GuidInfo guidInfo) {
        Context context = UniSDKShell.getContext();
        // 尝试从升级服务app读取guid
        String useGuid = "";
        String useGuidSecret = "";
        String usePT = "";
        try {
            Context usContext = context.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences helperSp = ConfigReader.getUpgradePreferences(usContext);
            useGuid = helperSp.getString("box_guid", "");
            useGuidSecret = helperSp.getString("box_guid_secret", "");
            usePT = helperSp.getString("box_pt", "");
        } catch (Exception ex) {
            KtLogger.error("TvGuidCompatibleHandle", "ex: " +  ex.toString());
            return false;
        }
        KtLogger.info("TvGuidCompatibleHandle", "getUpgradeServiceGuid, usGuid: " + useGuid + ", usPT: " + usePT + ", pt: " + pt);
        if (!TextUtils.isEmpty(useGuid) && !TextUtils.isEmpty(useGuidSecret)) {
            if (pt.equalsIgnoreCase(usePT) && !"00000000000000000000000000000000".equalsIgnoreCase(useGuid)) {
                if (guidInfo != null) {
                    guidInfo.guid = useGuid;
                    guidInfo.secret = useGuidSecret;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tries two packages in a fixed order and returns true on the first that validates. Unlike
     * readUpgradeServiceGuid, an exception here is only logged, and the values keep whatever they
     * held before, so the validation still runs and the second package is still tried.
     */
    private static boolean readVideoSpGuid(final String pt, GuidInfo guidInfo) {
        Context context = UniSDKShell.getContext();
        // 尝试从video app的SP读取guid
        String useGuid = "";
        String useGuidSecret = "";
        String usePT = "";
        try {
            Context usContext = context.createPackageContext("com.lanvenex.video", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences helperSp = ConfigReader.getVideoPreferences(usContext);
            useGuid = helperSp.getString("guid", "");
            useGuidSecret = helperSp.getString("guid_secret", "");
            usePT = helperSp.getString("guid_pt", "");
        } catch (Exception ex) {
            KtLogger.error("TvGuidCompatibleHandle", "ex: " +  ex.toString());
        }
        KtLogger.info("TvGuidCompatibleHandle", "getVideoSPGuid[com.lanvenex.video], usGuid: " + useGuid + ", usPT: " + usePT + ", pt: " + pt);
        if (!TextUtils.isEmpty(useGuid) && !TextUtils.isEmpty(useGuidSecret)) {
            if (pt.equalsIgnoreCase(usePT) && !"00000000000000000000000000000000".equalsIgnoreCase(useGuid)) {
                if (guidInfo != null) {
                    guidInfo.guid = useGuid;
                    guidInfo.secret = useGuidSecret;
                }
                return true;
            }
        }
        // This block is reached only when the first package's values failed validation. It reuses
        // the same three variables, overwriting them when the read succeeds.
        try {
            Context usContext = context.createPackageContext("com.lanvenex.tvvideo", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences helperSp = ConfigReader.getVideoPreferences(usContext);
            useGuid = helperSp.getString("guid", "");
            useGuidSecret = helperSp.getString("guid_secret", "");
            usePT = helperSp.getString("guid_pt", "");
        } catch (Exception ex) {
            KtLogger.error("TvGuidCompatibleHandle", "ex: " +  ex.toString());
        }
        KtLogger.info("TvGuidCompatibleHandle", "getVideoSPGuid[com.lanvenex.tvvideo], usGuid: " + useGuid + ", usPT: " + usePT + ", pt: " + pt);
        if (!TextUtils.isEmpty(useGuid) && !TextUtils.isEmpty(useGuidSecret)) {
            if (pt.equalsIgnoreCase(usePT) && !"00000000000000000000000000000000".equalsIgnoreCase(useGuid)) {
                if (guidInfo != null) {
                    guidInfo.guid = useGuid;
                    guidInfo.secret = useGuidSecret;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when external storage is unavailable or any exception occurs, and callers treat
     * an empty path as "no source". For example, a storage root of "/sdcard" gives
     * "/sdcard/.MtaSdkData".
     */
    private static String getMtaDataDir(Context context) {
        String path = "";
        try {
            if(StorageUtils.isExternalStorageAvailable()){
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + ".MtaSdkData";
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Expects the file's first line to read "guid;secret;pt" with exactly three fields. For
     * example, "g1;s1;tv" with the current pt "TV" yields guid g1 and secret s1. Only the
     * directory's existence is checked, so a missing .report.dat makes FileReader throw; the
     * exception is caught and an empty map is returned.
     */
    private static HashMap<String, String> readMtaGuidFromSdcard(Context context, final String pt) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        HashMap<String, String> guidMap = new HashMap<String, String>();
        String path = getMtaDataDir(context);
        if (TextUtils.isEmpty(path)) {
            return guidMap;
        }
        try {
            File statusFile = new File(path);
            if (!statusFile.exists()) {
                return guidMap;
            }
            fileReader = new FileReader(path + File.separator + ".report.dat");
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                // String.split drops trailing empty strings, so "g1;s1;" yields two fields and is
                // rejected by the length check.
                String[] results = line.split(";");
                if (results != null && results.length == 3
                        && results[2].equalsIgnoreCase(pt)
                        && !TextUtils.isEmpty(results[0]) && !TextUtils.isEmpty(results[1])
                        && !"00000000000000000000000000000000".equalsIgnoreCase(results[0])) {
                    guidMap.put("guid", results[0]);
                    guidMap.put("secret", results[1]);
                    KtLogger.info("TvGuidCompatibleHandle", "getSDKGuidFromSdcard success, guid: " + results[0]);
                }
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return guidMap;
    }

    /**
     * Builds the path the same way as getMtaDataDir but with a different folder name, and likewise
     * returns "" when storage is unavailable.
     */
    private static String getUpgradeDataDir(Context context) {
        String path = "";
        try {
            if(StorageUtils.isExternalStorageAvailable()){
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + ".AppUpgradeData";
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Uses the same "guid;secret;pt" three-field format and checks as readMtaGuidFromSdcard, but
     * reads the .upgrade.dat file in the upgrade data folder.
     */
    private static HashMap<String, String> readUpgradeGuidFromSdcard(Context context, final String pt) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        HashMap<String, String> guidMap = new HashMap<String, String>();
        String tagPath = getUpgradeDataDir(context);
        KtLogger.info("TvGuidCompatibleHandle", "### getUpgradeGuidFromSdcard path: " + tagPath);
        if (TextUtils.isEmpty(tagPath)) {
            return guidMap;
        }
        try {
            File statusFile = new File(tagPath);
            if (!statusFile.exists()) {
                return guidMap;
            }
            fileReader = new FileReader(tagPath + File.separator + ".upgrade.dat");
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                String[] results = line.split(";");
                if (results != null && results.length == 3
                        && results[2].equalsIgnoreCase(pt)
                        && !TextUtils.isEmpty(results[0]) && !TextUtils.isEmpty(results[1])
                        && !"00000000000000000000000000000000".equalsIgnoreCase(results[0])) {
                    guidMap.put("guid", results[0]);
                    guidMap.put("secret", results[1]);
                    KtLogger.info("TvGuidCompatibleHandle", "getUpgradeGuidFromSdcard success, guid: " + results[0]);
                }
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return guidMap;
    }

    /**
     * Unlike the two data-dir helpers above, this falls back to the app's cache directory when
     * external storage is unavailable, so the result always ends in ktcp_video and is never empty.
     */
    private static String getKtcpVideoDir(Context context) {
        String path = "";
        if(StorageUtils.isExternalStorageAvailable()){
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else{
            path = context.getCacheDir().getAbsolutePath();
        }
        path = path + File.separator + "ktcp_video";
        return path;
    }

    /**
     * Uses the same fallback rule as getKtcpVideoDir, with the folder KTCP_GUID_DIR used by the
     * 3.3 layout.
     */
    private static String getKtcpGuidDir(Context context) {
        String path = "";
        if(StorageUtils.isExternalStorageAvailable()){
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else{
            path = context.getCacheDir().getAbsolutePath();
        }

        path = path + File.separator + "KTCP_GUID_DIR";
        return path;
    }

    //4.X的保存路径
    private static String getVideoGuidFromSdcard2(final String pkgName) {
        // Returns the raw first line of the file, or "" on any failure, and leaves validation to
        // parseSixFieldGuidLine. The pt value is read here from UniSDKShell instead of being
        // passed in.
        FileReader fileReader = null;
        BufferedReader reader = null;
        Context context = UniSDKShell.getContext();
        final String pt = UniSDKShell.getPt();

        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        // For example, pt "tv" and package p give <base>/ktcp_video/guid/p/guid_TV, where base is
        // the external storage root or the cache directory.
        String tagPath = getKtcpVideoDir(context) + File.separator + "guid" + File.separator + pkgName + File.separator+ "guid_" + pt.toUpperCase();
        KtLogger.info("TvGuidCompatibleHandle", "### getVideoGuidFromSdcard2 path: " + tagPath);
        if (TextUtils.isEmpty(tagPath)) {
            return "";
        }
        try {
            File statusFile = new File(tagPath);
            if (!statusFile.exists()) {
                return "";
            }
            fileReader = new FileReader(tagPath);
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                KtLogger.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard2 success");
                return line;
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //4.0的保存路径
    private static String getVideoGuidFromSdcard1() {
        // Reads the 4.0 layout, whose file sits directly under ktcp_video/guid with no package
        // folder and always has the name guid_VIDEO, whatever the current pt.
        FileReader fileReader = null;
        BufferedReader reader = null;
        Context context = UniSDKShell.getContext();
        final String pt = "VIDEO";

        String tagPath = getKtcpVideoDir(context) + File.separator + "guid" + File.separator + "guid_" + pt;
        KtLogger.info("TvGuidCompatibleHandle", "### getVideoGuidFromSdcard1 path: " + tagPath);
        if (TextUtils.isEmpty(tagPath)) {
            return "";
        }
        try {
            File statusFile = new File(tagPath);
            if (!statusFile.exists()) {
                return "";
            }
            fileReader = new FileReader(tagPath);
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                KtLogger.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard1 success");
                return line;
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String getVideoGuidFromSdcard() {
        // Reads the 3.3 layout at <base>/KTCP_GUID_DIR/guid_VIDEO and returns the raw first line.
        // getGuid parses that line in the five-field format.
        FileReader fileReader = null;
        BufferedReader reader = null;
        String guidInfoPath = "";
        Context context = UniSDKShell.getContext();
        String pt = "VIDEO";
        guidInfoPath = getKtcpGuidDir(context) + File.separator + "guid_" + pt;
        if (TextUtils.isEmpty(guidInfoPath)) {
            return "";
        }
        try {
            File statusFile = new File(guidInfoPath);
            if (!statusFile.exists()) {
                return "";
            }
            fileReader = new FileReader(guidInfoPath);
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            fileReader.close();

            if (!TextUtils.isEmpty(line)) {
                KtLogger.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard success");
                return line;
            }
        } catch (Exception e) {
            KtLogger.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 格式: guid|secret|x|x|pt|x
    private static HashMap<String, String> parseSixFieldGuidLine(String line, final String pt) {
        // For example, "g|s|x|y|TV|z" with pt "tv" yields guid g and secret s. Because split drops
        // trailing empty strings, "g|s|x|y|TV|" gives only five fields and is rejected, while
        // empty fields in the middle are kept and counted.
        HashMap<String, String> guidMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(line) && line.contains("|")) {
            String[] results = line.split("\\|");
            if (results.length != 6) {
                return guidMap;
            } else {
                String guid = results[0];
                String guidSecret = results[1];
                String tmpPt = results[4];
                if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret) && !TextUtils.isEmpty(tmpPt)
                        && tmpPt.equalsIgnoreCase(pt) && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                    guidMap.put("guid", guid);
                    guidMap.put("secret", guidSecret);
                    return guidMap;
                }
            }
        }
        return guidMap;
    }

    // 格式: guid|secret|x|pt|x
    private static HashMap<String, String> parseFiveFieldGuidLine(String line, final String pt) {
        // For example, "g|s|x|TV|z" with pt "tv" yields guid g and secret s, with pt taken from
        // index 3. getGuid uses this parser for the 3.3 file and for both system settings. A
        // trailing empty field is dropped by split, so the field count check fails for such lines.
        HashMap<String, String> guidMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(line) && line.contains("|")) {
            String[] results = line.split("\\|");
            if (results.length != 5) {
                return guidMap;
            } else {
                String guid = results[0];
                String guidSecret = results[1];
                String tmpPt = results[3];
                if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret) && !TextUtils.isEmpty(tmpPt)
                        && tmpPt.equalsIgnoreCase(pt) && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                    guidMap.put("guid", guid);
                    guidMap.put("secret", guidSecret);
                    return guidMap;
                }
            }
        }
        return guidMap;
    }
}
