/*
 * Finds a device guid and its secret for the current platform code by trying a fixed series of
 * sources and stopping at the first one that gives a usable pair. getGuid sets the order: sources
 * tied to one platform code, then the auto-upgrade package's preferences, then two video packages'
 * preferences, then files on external storage or the cache directory, and last two encrypted
 * system-settings entries. Every source needs a non-empty guid and secret, and most also need a
 * stored platform code that matches pt, ignoring case. The file readers return a map with both
 * "guid" and "secret" keys or an empty map, and isValidGuidMap checks it before the values are
 * copied into the GuidConfig.
 */
package com.tencent.ktsdk.common.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.security.DynamicSecurityFacade;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no fields and every member is static, so no state is shared between calls and they may run
 * in any order.
 */
public class GuidCompatibleHandle {
    /**
     * Always returns a non-null GuidConfig; when no source qualifies, guid and secret keep the
     * values the GuidConfig constructor gave them, so callers must test those fields to detect
     * failure.
     */
    public static GuidConfig getGuid() {
        String pt = UniSDKShell.getPt();
        GuidConfig config = new GuidConfig();
        // Sources tied to one platform code are tried first, so for those codes they win over
        // every shared source below.
        if (loadByPlatform(config, pt)) {
            return config;
        }

        // The video-package preferences are read only when the auto-upgrade preferences give no
        // matching pair.
        if (loadFromUpgradeService(pt, config)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from upgrade service");
            return config;
        } else if (loadFromVideoPrefs(pt, config)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from video app");
            return config;
        }

        if (loadFromSdcardFiles(config, pt)) {
            return config;
        }
        Context context = UniSDKShell.getContext();

        HashMap<String, String> result;
        // The settings value passes through getDecryptData2 and is then parsed as a five-field
        // record; parseGuidRecord5 returns an empty map for any result that is empty or has no
        // '|'.
        String guidRecord = DynamicSecurityFacade.getDecryptData2(Settings.System.getString(context.getContentResolver(), "settings_guid_key"));
        result = parseGuidRecord5(guidRecord, pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from system settings1.");
            config.guid = result.get("guid");
            config.secret = result.get("secret");
            return config;
        }

        // The key comes from the lowercased platform code, e.g. pt "ABC" reads the setting
        // "abc_guid".
        guidRecord = DynamicSecurityFacade.getDecryptData2(Settings.System.getString(context.getContentResolver(), pt.toLowerCase() + "_guid"));
        result = parseGuidRecord5(guidRecord, pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from system settings2.");
            config.guid = result.get("guid");
            config.secret = result.get("secret");
        }

        // Reached with config unchanged when the second settings entry is also invalid.
        return config;
    }

    /**
     * Tries six file sources in a fixed order and copies the first valid pair into input; input is
     * changed only when the method returns true.
     */
    private static boolean loadFromSdcardFiles(@NonNull GuidConfig input, String pt) {
        Context context = UniSDKShell.getContext();
        HashMap<String, String> result;
        result = readSdkGuidFromSdcard(context, pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from sdk sdcard.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        result = readUpgradeGuidFromSdcard(context, pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from upgrade sdcard.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        // Per-package files hold six-field records, so they go through parseGuidRecord6; the path
        // ends in "guid_" plus the upper-cased platform code.
        result = parseGuidRecord6(readVideoGuidFromSdcard2("com.lanvenex.video"),pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from video1 sdcard 4.X.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        result = parseGuidRecord6(readVideoGuidFromSdcard2("com.lanvenex.tvvideo"),pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from video2 sdcard 4.X.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        result = parseGuidRecord6(readVideoGuidFromSdcard1(), pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from video sdcard 4.0.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        // This shared file uses the older five-field layout, so it is parsed with parseGuidRecord5
        // instead.
        result = parseGuidRecord5(readVideoGuidFromGuidDir(),pt);
        if (isValidGuidMap(result)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from video sdcard 3.3.");
            input.guid = result.get("guid");
            input.secret = result.get("secret");
            return true;
        }

        return false;
    }

    /**
     * 获取ktcp_video路径
     */
    private static String getKtcpVideoDir(Context context) {
        // Falls back to the app cache directory when external storage is not mounted, so this
        // never returns an empty path.
        if (DeviceUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "ktcp_video";
        }
        return context.getCacheDir().getAbsolutePath() + File.separator + "ktcp_video";
    }

    /**
     * 获取Guid路径
     */
    private static String getGuidDir(Context context) {
        if (DeviceUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "KTCP_GUID_DIR";
        }
        return context.getCacheDir().getAbsolutePath()
                + File.separator
                + "KTCP_GUID_DIR";
    }

    /**
     * The parsers in this class always put "guid" and "secret" together or not at all, so a map
     * passing this check always has both values.
     */
    private static boolean isValidGuidMap(@NonNull HashMap<String, String> map) {
        return map.size() > 0 && map.containsKey("guid") && map.containsKey("secret");
    }

    /**
     * Each branch runs only for its own platform code; calling equalsIgnoreCase on the literal
     * means a null pt just gives false.
     */
    private static boolean loadByPlatform(GuidConfig config, String pt) {
        if ("WEIJING".equalsIgnoreCase(pt) && loadFromWeiJingFile(config)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from weijing file.");
            return true;
        }

        if ("TOGIC".equalsIgnoreCase(pt) && loadFromTogicSettings(config)) {
            CommonLog.info("TvGuidCompatibleHandle", "guid from togic system setting.");
            return true;
        }
        return false;

    }

    /**
     * Reads only the first line of a fixed-path JSON file and expects "result.ret" to be 0 and
     * "data" to hold "guid" and "guid_secret"; a missing key throws JSONException, which is
     * caught, and the method returns false.
     */
    private static boolean loadFromWeiJingFile(GuidConfig input) {
        BufferedReader bis = null;
        FileReader fileReader = null;

        try {
            String mtaFilePath = "/tvinfo/com.helios.vod/mta.json";
            if (!new File(mtaFilePath).exists()) {
                return false;
            }

            String guid;
            String guidSecret;

            fileReader = new FileReader(mtaFilePath);

            bis = new BufferedReader(fileReader);
            String line = bis.readLine();
            // Only one line is read, so the whole JSON object must sit on the first line of the
            // file.
            if (TextUtils.isEmpty(line))
                return false;

            CommonLog.info("TvGuidCompatibleHandle", "getGuidFromWeiJing success");

            JSONObject js = new JSONObject(line);

            JSONObject jsResult = js.getJSONObject("result");
            if (jsResult.getInt("ret") != 0)
                return false;

            JSONObject jsData = js.getJSONObject("data");

            guid = jsData.getString("guid");
            guidSecret = jsData.getString("guid_secret");

            CommonLog.info("TvGuidCompatibleHandle", "parse guid: " + guid);

            // The file carries no platform field, so there is no pt comparison; loadByPlatform has
            // already checked pt before calling this.
            if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid) && !TextUtils.isEmpty(guidSecret)) {
                // With a null input the method still returns true, which lets it be used as a pure
                // availability test.
                if (input != null) {
                    input.guid = guid;
                    input.secret = guidSecret;
                }
                return true;
            }
        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            // Both readers are closed whether parsing worked or not; either one may still be null
            // here if the failure came before it was assigned.
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return false;
    }

    /**
     * Reads two plain system settings with no decryption and no stored platform code;
     * loadByPlatform has already checked pt.
     */
    private static boolean loadFromTogicSettings(GuidConfig input) {
        Context context = UniSDKShell.getContext();
        String guidSecret = Settings.System.getString(context.getContentResolver(), "togic_guid_secret");
        String guid = Settings.System.getString(context.getContentResolver(), "togic_guid");

        CommonLog.info("TvGuidCompatibleHandle", "getGuidFromTogic guid: " + guid);

        if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid) && !TextUtils.isEmpty(guidSecret)) {
            if (input != null) {
                input.guid = guid;
                input.secret = guidSecret;
            }
            return true;
        }

        return false;
    }

    private static boolean loadFromVideoPrefs(String pt, GuidConfig input) {
        Context context = UniSDKShell.getContext();
        String videoGuid = "";
        String videoGuidSecret = "";
        String videoPT = "";
        try {
            // createPackageContext throws when the package is not installed; the catch below logs
            // it and leaves the three values empty.
            Context videoContext = context.createPackageContext("com.lanvenex.video", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences videoSP = CommonSharedPreferences.getOpenPreferences(videoContext);
            videoGuid = videoSP.getString("guid", "");
            videoGuidSecret = videoSP.getString("guid_secret", "");
            videoPT = videoSP.getString("guid_pt", "");
        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "ex: " + e.toString());
        }

        CommonLog.info("TvGuidCompatibleHandle", "getVideoSPGuid[com.lanvenex.video], usGuid: " + videoGuid + ", usPT: " + videoPT + ", pt: " + pt);
        // Accepts the pair only when the helper reports neither value empty and the stored guid_pt
        // matches pt ignoring case; unlike the upgrade path, there is no all-zero guid check here.
        if (!TvGuidUtils.isEitherGuidEmpty(videoGuid, videoGuidSecret) && pt.equalsIgnoreCase(videoPT)) {
            if (input != null) {
                input.guid = videoGuid;
                input.secret = videoGuidSecret;
            }
            return true;
        }

        // If this second package is missing, the variables still hold the first package's values,
        // which already failed the same test below, so the method returns false.
        try {
            Context tvVideoContext = context.createPackageContext("com.lanvenex.tvvideo",
                    Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences tvVideoSP = CommonSharedPreferences.getOpenPreferences(tvVideoContext);
            videoGuid = tvVideoSP.getString("guid", "");
            videoGuidSecret = tvVideoSP.getString("guid_secret", "");
            videoPT = tvVideoSP.getString("guid_pt", "");
        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "ex: " + e.toString());
        }

        CommonLog.info("TvGuidCompatibleHandle", "getVideoSPGuid[com.lanvenex.tvvideo], usGuid: " + videoGuid + ", usPT: " + videoPT + ", pt: " + pt);

        if (!TvGuidUtils.isEitherGuidEmpty(videoGuid, videoGuidSecret) && pt.equalsIgnoreCase(videoPT)) {
            if (input != null) {
                input.guid = videoGuid;
                input.secret = videoGuidSecret;
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike loadFromVideoPrefs, any failure to open the package or read its preferences ends the
     * method at once with false.
     */
    private static boolean loadFromUpgradeService(String pt, GuidConfig input) {
        Context context = UniSDKShell.getContext();
        String usGuid = "";
        String usGuidSecret = "";
        String usPT = "";

        try {
            Context autoUpgradeContext = context.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences autoUpgradeSP = CommonSharedPreferences.
                    getAutoUpgradePreferences(autoUpgradeContext);
            usGuid = autoUpgradeSP.getString("box_guid", "");
            usGuidSecret = autoUpgradeSP.getString("box_guid_secret", "");
            usPT = autoUpgradeSP.getString("box_pt", "");
        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "ex: " + e.toString());
            return false;
        }

        CommonLog.info("TvGuidCompatibleHandle", "getUpgradeServiceGuid, usGuid: " + usGuid + ", usPT: " + usPT + ", pt: " + pt);
        // All four conditions must hold: non-empty guid and secret, box_pt equal to pt ignoring
        // case, and a guid that is not the all-zero string.
        if (!TextUtils.isEmpty(usGuid) && !TextUtils.isEmpty(usGuidSecret) && pt.equalsIgnoreCase(usPT)
                && !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
            if (input != null) {
                input.guid = usGuid;
                input.secret = usGuidSecret;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns "" when external storage is not mounted, with no cache fallback, and
     * readUpgradeGuidFromSdcard treats "" as no source.
     */
    private static String getUpgradeDataDir(Context context) {
        try {
            String rootDir = "";
            if (DeviceUtils.isExternalStorageMounted()) {
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(rootDir)) {
                return rootDir + File.separator + ".AppUpgradeData";
            } else {
                return rootDir;
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Reads the first line of ".upgrade.dat" in the upgrade data directory as a "guid;secret;pt"
     * record; for example "abc;s1;XYZ" with pt "xyz" gives guid "abc" and secret "s1".
     */
    private static HashMap<String, String> readUpgradeGuidFromSdcard(Context context, String pt) {
        HashMap<String, String> result = new HashMap<String, String>();

        String path = getUpgradeDataDir(context);
        CommonLog.info("TvGuidCompatibleHandle", "### getUpgradeGuidFromSdcard path: " + path);
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        BufferedReader bis = null;
        FileReader fileReader = null;

        try {
            // Only the directory is checked for existence; a missing ".upgrade.dat" makes
            // FileReader throw FileNotFoundException, which is logged, and an empty map is
            // returned.
            if (!new File(path).exists()) {
                return result;
            }

            fileReader = new FileReader(path + File.separator + ".upgrade.dat");

            bis = new BufferedReader(fileReader);
            String line = bis.readLine();
            if (TextUtils.isEmpty(line)) {
                return result;
            }

            // String.split drops trailing empty fields, so "abc;s1;" gives two elements, and
            // isInvalidGuidRecord then rejects it.
            String[] dataArr = line.split(";");
            if (isInvalidGuidRecord(dataArr, pt)) {
                return result;
            }

            result.put("guid", dataArr[0]);
            result.put("secret", dataArr[1]);

            CommonLog.info("TvGuidCompatibleHandle", "getUpgradeGuidFromSdcard success");

        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return result;
    }

    /**
     * 获取MtaSdkData数据目录
     */
    private static String getMtaDataDir(Context context) {
        try {
            String rootDir = "";
            if (DeviceUtils.isExternalStorageMounted()) {
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(rootDir)) {
                return rootDir + File.separator + ".MtaSdkData";
            } else {
                return rootDir;
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 判断Guid信息是否无效
     */
    private static boolean isInvalidGuidRecord(String[] dataArr, String pt) {
        // The length check comes before dataArr[2] is read, which keeps short records from
        // throwing ArrayIndexOutOfBoundsException; a null pt fails equalsIgnoreCase, so the record
        // counts as invalid.
        return dataArr == null || dataArr.length != 3 || !dataArr[2].equalsIgnoreCase(pt)
                || TextUtils.isEmpty(dataArr[0]) || TextUtils.isEmpty(dataArr[1])
                || "00000000000000000000000000000000".equalsIgnoreCase(dataArr[0]);
    }

    /**
     * 获取汇报SDK（统计SDK）的Guid
     */
    private static HashMap<String, String> readSdkGuidFromSdcard(Context context, String pt) {
        HashMap<String, String> result = new HashMap<String, String>();

        String path = getMtaDataDir(context);
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        BufferedReader bis = null;
        FileReader fileReader = null;

        try {
            if (!new File(path).exists()) {
                return result;
            }

            fileReader = new FileReader(path + File.separator + ".report.dat");

            bis = new BufferedReader(fileReader);
            String line = bis.readLine();
            if (TextUtils.isEmpty(line)) {
                return result;
            }

            String[] dataArr = line.split(";");
            if (isInvalidGuidRecord(dataArr, pt)) {
                return result;
            }

            result.put("guid", dataArr[0]);
            result.put("secret", dataArr[1]);

            CommonLog.info("TvGuidCompatibleHandle", "getSDKGuidFromSdcard success");

        } catch (Exception e) {
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return result;
    }

    /**
     * Returns the raw first line or "", and all validation is left to the caller; the file name is
     * fixed, so the platform code is checked only during parsing.
     */
    private static String readVideoGuidFromGuidDir() {
        String line = "";
        BufferedReader bis = null;
        FileReader fileReader = null;

        String path = getGuidDir(UniSDKShell.getContext()) + File.separator + "guid_VIDEO";
        if (TextUtils.isEmpty(path)) {
            return line;
        }

        try {
            if (!new File(path).exists()){
                return line;
            }

            fileReader = new FileReader(path);
            bis = new BufferedReader(fileReader);
            line = bis.readLine();
            if (TextUtils.isEmpty(line))
                return "";

            CommonLog.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard, line read");
        } catch (Exception e) {
            // Any read failure resets line, so a partly assigned value is never returned.
            line = "";
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return line;
    }

    /**
     * 读取视频数据目录下指定包名目录中的Guid
     */
    private static String readVideoGuidFromSdcard2(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }

        String line = "";
        BufferedReader bis = null;
        FileReader fileReader = null;

        String path = getKtcpVideoDir(UniSDKShell.getContext()) + File.separator + "guid" + File.separator + pkgName + File.separator + "guid_" + UniSDKShell.getPt().toUpperCase();

        CommonLog.info("TvGuidCompatibleHandle", "### getVideoGuidFromSdcard2 path: " + path);
        if (TextUtils.isEmpty(path)) {
            return line;
        }

        try {
            if (!new File(path).exists()) {
                return line;
            }

            fileReader = new FileReader(path);
            bis = new BufferedReader(fileReader);
            line = bis.readLine();
            if (TextUtils.isEmpty(line))
                return "";

            CommonLog.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard2, line read");
        } catch (Exception e) {
            line = "";
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return line;
    }

    /**
     * Parses a five-field "guid|secret|x|pt|y" record, using only fields 0, 1 and 3; for example
     * "g|s|x|ABC|y" with pt "abc" gives guid "g" and secret "s".
     */
    private static HashMap<String, String> parseGuidRecord5(String record, String pt) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(record) && record.contains("|")) {
            // The bar is escaped because split takes a regex, and a bare '|' would split between
            // every character.
            String[] array = record.split("\\|");
            // Trailing empty fields are dropped by split, so "g|s|x|ABC|" has four elements and is
            // rejected.
            if (array.length != 5) {
                return result;
            }

            String guid = array[0];
            String secret = array[1];
            String recordPt = array[3];
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(recordPt) && recordPt.equalsIgnoreCase(pt) &&  !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                result.put("guid", guid);
                result.put("secret", secret);
            }
        }
        return result;
    }

    /**
     * SDK标识：4.0
     * 读取视频内置Guid
     */
    private static String readVideoGuidFromSdcard1() {
        String line = "";
        BufferedReader bis = null;
        FileReader fileReader = null;

        String path = getKtcpVideoDir(UniSDKShell.getContext()) + File.separator + "guid" + File.separator + "guid_VIDEO";
        CommonLog.info("TvGuidCompatibleHandle", "### getVideoGuidFromSdcard1 path: " + path);
        if (TextUtils.isEmpty(path)) {
            return line;
        }

        try {
            if (!new File(path).exists()) {
                return line;
            }

            fileReader = new FileReader(path);
            bis = new BufferedReader(fileReader);
            line = bis.readLine();
            if (TextUtils.isEmpty(line))
                return "";

            CommonLog.info("TvGuidCompatibleHandle", "getVideoGuidFromSdcard1, line read");
        } catch (Exception e) {
            line = "";
            CommonLog.error("TvGuidCompatibleHandle", "Exception: " + e);
        } finally {
            ShellUtils.closeCloseable(bis);
            ShellUtils.closeCloseable(fileReader);
        }

        return line;
    }

    /**
     * 解析读取到的Guid字符串以及判断其合法性
     * @param record 读取到的Guid字符串
     * @param pt 当前平台
     */
    private static HashMap<String, String> parseGuidRecord6(String record,String pt) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(record) && record.contains("|")) {
            String[] array = record.split("\\|");
            if (array.length != 6)
                return result;

            String guid = array[0];
            String secret = array[1];
            String recordPt = array[4];
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(recordPt) && recordPt.equalsIgnoreCase(pt) &&  !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                result.put("guid", guid);
                result.put("secret", secret);
            }
        }
        return result;
    }
}
