/*
 * Looks for a GUID and its secret left on the device by other sources, trying them in a fixed
 * order and returning the first one that passes its checks. Two special pt values first try a
 * source of their own. After that come the upgrade and video apps' shared preferences, two
 * semicolon-separated files, four pipe-separated files on storage and two system settings. Each
 * source needs a non-empty GUID and secret and rejects the all-zero GUID. All except the two
 * special sources also need a stored pt equal to the current one, ignoring case. When nothing
 * matches, findGuid returns the new info object untouched.
 */
package com.tencent.ktsdk.common.tvid.tvguid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonSharedPreferences;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.report.ReportCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.json.JSONObject;

public class TvGuidCompatibleHandle {
    private static final String TAG = "TvGuidCompatibleHandle";

    public static TvGuidInfoCompatible findGuid() {
        // pt is read once and reused for every source check below. context serves the settings
        // lookups and is passed to the storage readers.
        String pt = UniSDKShell.getmInstance().getPT();
        Context context = UniSDKShell.getmInstance().getContext();
        // Each source below runs only if every earlier one failed, so reordering the blocks
        // changes which GUID wins when sources disagree. info is filled in by whichever source
        // succeeds.
        TvGuidInfoCompatible info = new TvGuidInfoCompatible();
        // TOGIC, WEIJING需要特殊处理
        if ("WEIJING".equalsIgnoreCase(pt)) {
            // If the special source finds nothing, control leaves this branch and the general
            // chain below still runs, so these pt values get their own source first and then all
            // the others.
            if (readWeijingGuid(info)) {
                TVCommonLog.i(TAG, "guid from weijing file.");
                return info;
            }

        } else if ("TOGIC".equalsIgnoreCase(pt)) {
            if (readTogicGuid(info)) {
                TVCommonLog.i(TAG, "guid from togic system setting.");
                return info;

            }
        }

        // 优先尝试从升级服务读取
        if (readUpgradeServiceGuid(pt, info)) {
            // The two preference readers fill info themselves and report success as a boolean. The
            // file and settings sources below return a map instead, and this method copies it into
            // info.
            TVCommonLog.i(TAG, "guid from upgrade service");
            return info;
        }
        // 优先尝试video sp
        if (readVideoSpGuid(pt, info)) {
            TVCommonLog.i(TAG, "guid from video app");
            return info;
        }

        // 内部sdk规划的sdcard
        HashMap<String, String> mapData = readSdkSdcardGuid(context, pt);
        // A reader's map holds guid and secret together only on success and is empty otherwise, so
        // the key checks here are a second guard on the same rule.
        if ((mapData.size() > 0) && mapData.containsKey("guid")
                && mapData.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from sdk sdcard.");
            info.mGuid = mapData.get("guid");
            info.mSecret = mapData.get("secret");
            return info;
        }

        //升级目录
        mapData = readUpgradeSdcardGuid(context, pt);
        if ((mapData.size() > 0) &&
                mapData.containsKey("guid") &&
                mapData.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from upgrade sdcard.");
            info.mGuid = mapData.get("guid");
            info.mSecret = mapData.get("secret");
            return info;
        }

        // 尝试从video 外部sdcard获取
        String data = readVideoSdcard2Guid("com.lanvenex.video");
        // The raw line is parsed here rather than in the reader, using the current pt. A six-field
        // record must name that pt in its fifth field.
        mapData = parseSixFieldGuid(data, pt);
        if ((mapData.size() > 0) &&
                mapData.containsKey("guid") &&
                mapData.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from video1 sdcard 4.X.");
            info.mGuid = mapData.get("guid");
            info.mSecret = mapData.get("secret");
            return info;
        }

        // 尝试从tvvideo 外部sdcard获取
        String data0 = readVideoSdcard2Guid("com.lanvenex.tvvideo");
        // Tried only after the com.lanvenex.video file gives no valid guid.
        HashMap<String, String> mapData0 = parseSixFieldGuid(data0, pt);
        if ((mapData0.size() > 0) &&
                mapData0.containsKey("guid") &&
                mapData0.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from video2 sdcard 4.X.");
            info.mGuid = mapData0.get("guid");
            info.mSecret = mapData0.get("secret");
            return info;
        }

        // 尝试从video 外部sdcard获取
        String data1 = readVideoSdcard1Guid();
        // mapData0 is reassigned from each new parse before it is checked, so a value left from
        // the previous source cannot carry into this one.
        mapData0 = parseSixFieldGuid(data1, pt);
        if ((mapData0.size() > 0) &&
                mapData0.containsKey("guid") &&
                mapData0.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from video sdcard 4.0.");
            info.mGuid = mapData0.get("guid");
            info.mSecret = mapData0.get("secret");
            return info;
        }

        // 尝试从video 外部sdcard的KTCP_GUID_DIR获取
        String data2 = readVideoSdcardGuid();
        // This file uses the five-field layout, with pt in the fourth field, so it goes to
        // parseFiveFieldGuid rather than the six-field parser.
        mapData0 = parseFiveFieldGuid(data2, pt);
        if ((mapData0.size() > 0) &&
                mapData0.containsKey("guid") &&
                mapData0.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from video sdcard 3.3.");
            info.mGuid = mapData0.get("guid");
            info.mSecret = mapData0.get("secret");
            return info;
        }
        // Both settings values are decoded with ReportCodec and then parsed as five-field records.
        // This first key is fixed.
        String guid = ReportCodec.decode(Settings.System.getString(context.getContentResolver(), "settings_guid_key"));
        mapData0 = parseFiveFieldGuid(guid, pt);
        if ((mapData0.size() > 0) &&
                mapData0.containsKey("guid") &&
                mapData0.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from system settings1.");
            info.mGuid = mapData0.get("guid");
            info.mSecret = mapData0.get("secret");
            return info;
        }

        // The second key is built from pt in lower case; for example, pt "ABC" reads the setting
        // "abc_guid".
        guid = ReportCodec.decode(Settings.System.getString(context.getContentResolver(), pt.toLowerCase() + "_guid"));
        mapData0 = parseFiveFieldGuid(guid, pt);
        // This last block has no return of its own. Hit or miss, control reaches the return below,
        // and on a miss info comes back as it was created.
        if ((mapData0.size() > 0) &&
                mapData0.containsKey("guid") &&
                mapData0.containsKey("secret")) {
            TVCommonLog.i(TAG, "guid from system settings2.");
            info.mGuid = mapData0.get("guid");
            info.mSecret = mapData0.get("secret");
        }
        return info;
    }

    /**
     * 微鲸Guid，直接读/tvinfo/com.helios.vod/mta.json
     */
    private static boolean readWeijingGuid(TvGuidInfoCompatible info) {
        boolean isOK = false;
        try {
            // Only the first line of the fixed file is read, so the whole JSON must sit on one
            // line.
            File file_ = new File("/tvinfo/com.helios.vod/mta.json");
            if (file_.exists()) {
                FileReader reader = new FileReader("/tvinfo/com.helios.vod/mta.json");
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();

                if (!TextUtils.isEmpty(str)) {
                    TVCommonLog.i(TAG, "getGuidFromWeiJing success.");
                    // The JSON needs result.ret equal to 0 and a data object beside result holding
                    // guid and guid_secret. getJSONObject, getInt and getString throw on a missing
                    // key, and the catch below turns that into false.
                    JSONObject object = new JSONObject(str);
                    JSONObject result = object.getJSONObject("result");

                    if (0 == result.getInt("ret")) {
                        JSONObject data = object.getJSONObject("data");

                        String guid = data.getString("guid");
                        String guidSecret = data.getString("guid_secret");
                        TVCommonLog.i(TAG, "parse guid: " + guid);

                        // Like the Togic and shared-preference sources, both guid and
                        // guid_secret must be set.
                        if (!TextUtils.isEmpty(guid)
                                && !"00000000000000000000000000000000".equals(guid)
                                && !TextUtils.isEmpty(guidSecret)) {
                            // Unlike the general sources, there is no pt check here. info may be
                            // null, in which case only the returned flag reports that a GUID was
                            // found.
                            if (null != info) {
                                info.mGuid = guid;
                                info.mSecret = guidSecret;
                            }
                            isOK = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e);
        }
        return isOK;
    }

    /**
     * Togic Guid 读保存在system settings
     */
    private static boolean readTogicGuid(TvGuidInfoCompatible info) {
        boolean isOK = false;
        Context context = UniSDKShell.getmInstance().getContext();
        // Both values come from system settings under fixed keys. A missing key yields null, which
        // TextUtils.isEmpty treats as empty, so the check below fails.
        String guidSecret = Settings.System.getString(context.getContentResolver(), "togic_guid_secret");
        String guid = Settings.System.getString(context.getContentResolver(), "togic_guid");
        TVCommonLog.i(TAG, "getGuidFromTogic guid: " + guid);

        // No pt is compared here, and the all-zero test uses case-sensitive equals, unlike the
        // case-insensitive test in the general sources.
        if (!TextUtils.isEmpty(guid)
                && !"00000000000000000000000000000000".equals(guid)
                && !TextUtils.isEmpty(guidSecret)) {
            if (null != info) {
                info.mGuid = guid;
                info.mSecret = guidSecret;
            }
            isOK = true;
        }

        return isOK;
    }

    /**
     * 从AutoUpgrade SharedPreferences中读取Guid
     */
    private static boolean readUpgradeServiceGuid(String pt, TvGuidInfoCompatible info) {
        boolean isOK = false;
        Context context = UniSDKShell.getmInstance().getContext();
        String usGuid = "";
        String usGuidSecret = "";
        String usPT = "";
        // 读取com.ktcp.autoupgrade的Guid
        try {
            // If the package is not installed, createPackageContext throws and the catch returns
            // false before any value is checked.
            Context otherAppContext =
                    context.createPackageContext("com.lanvenex.autoupgrade",
                            Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp =
                    CommonSharedPreferences.getAutoUpgradeSP(otherAppContext);
            // Missing keys give "" through the getString defaults, which the emptiness tests below
            // then reject.
            usGuid = sp.getString("box_guid", "");
            usGuidSecret = sp.getString("box_guid_secret", "");
            usPT = sp.getString("box_pt", "");

        } catch (Exception e) {
            // 异常，返回false
            TVCommonLog.e(TAG, "ex: " + e.toString());
            return isOK;
        }
        TVCommonLog.i(TAG, "getUpgradeServiceGuid, usGuid: " + usGuid
                + ", usPT: " + usPT
                + ", pt: " + pt);

        // All four tests must pass. The pt match ignores case, so current pt "abc" accepts a
        // stored "ABC", while an empty stored pt never matches a non-empty current pt.
        if ((!TextUtils.isEmpty(usGuid)) && !TextUtils.isEmpty(usGuidSecret)
                && pt.equalsIgnoreCase(usPT)
                && !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
            if (info != null) {
                info.mGuid = usGuid;
                info.mSecret = usGuidSecret;
            }

            isOK = true;
        }
        return isOK;
    }

    /**
     * 从VideoAPP的SharedPreferences中读取Guid，先读com.ktcp.video，再读com.ktcp.tvvideo
     */
    private static boolean readVideoSpGuid(String pt, TvGuidInfoCompatible info) {
        boolean isOK = false;
        Context context = UniSDKShell.getmInstance().getContext();
        String usGuid = "";
        String usPT = "";
        String usGuidSecret = "";

        // 读取com.ktcp.video的Guid
        try {
            // Here a failure is only logged. The locals keep their "" defaults, the check below
            // fails and the second package is tried.
            Context otherAppContext =
                    context.createPackageContext("com.lanvenex.video",
                            Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp =
                    CommonSharedPreferences.getVideoOpenSP(otherAppContext);
            usGuid = sp.getString("guid", "");
            usGuidSecret = sp.getString("guid_secret", "");
            usPT = sp.getString("guid_pt", "");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "ex: " + e.toString());
        }
        TVCommonLog.i(TAG, "getVideoSPGuid[com.lanvenex.video], usGuid: " + usGuid
                + ", usPT: " + usPT
                + ", pt: " + pt);
        if (!TextUtils.isEmpty(usGuid)
                && !TextUtils.isEmpty(usGuidSecret)
                && pt.equalsIgnoreCase(usPT)
                && !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
            if (info != null) {
                info.mGuid = usGuid;
                info.mSecret = usGuidSecret;
            }
            isOK = true;
        } else { // 读取com.ktcp.tvvideo的Guid
            // The second package's values overwrite the three locals. If this lookup throws, the
            // first package's values stay in place, and since they already failed the same check
            // the result is false.
            try {
                Context otherAppContext =
                        context.createPackageContext("com.lanvenex.tvvideo",
                                Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sp =
                        CommonSharedPreferences.getVideoOpenSP(otherAppContext);
                usGuid = sp.getString("guid", "");
                usGuidSecret = sp.getString("guid_secret", "");
                usPT = sp.getString("guid_pt", "");
            } catch (Exception e) {
                TVCommonLog.e(TAG, "ex: " + e.toString());
            }
            TVCommonLog.i(TAG, "getVideoSPGuid[com.lanvenex.tvvideo], usGuid: " + usGuid
                    + ", usPT: " + usPT
                    + ", pt: " + pt);
            // Same four tests as for the first package, so success with either package returns
            // true.
            if (!TextUtils.isEmpty(usGuid)
                    && !TextUtils.isEmpty(usGuidSecret)
                    && pt.equalsIgnoreCase(usPT)
                    && !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
                if (null != info) {
                    info.mGuid = usGuid;
                    info.mSecret = usGuidSecret;
                }
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 从sdk的存储目录读取guid
     * 路径：/sdcard/.MtaSdkData/.report.dat
     * 格式：<guid>;<guid_secret>;<pt>
     */
    private static HashMap<String, String> readSdkSdcardGuid(Context context, String pt) {
        // Returns an empty map on every miss: no mounted storage, no directory, a missing or
        // unreadable file (its exception is caught and logged), a wrong field count, a pt
        // mismatch, or an empty or all-zero guid.
        HashMap<String, String> infoMap = new HashMap<String, String>();
        String dir = getMtaSdkDataDir(context);
        if (!TextUtils.isEmpty(dir)) {
            try {
                File file_ = new File(dir);
                if (!file_.exists())
                    return infoMap;

                // The file is .report.dat inside the .MtaSdkData directory, and only its first
                // line is read.
                String path = dir
                        + File.separator
                        + ".report.dat";
                FileReader reader = new FileReader(path);
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();

                if (!TextUtils.isEmpty(str)) {
                    // split drops trailing empty strings, so "g;s;" yields two fields and fails
                    // the length test. "g;s;abc" with pt "ABC" passes and gives guid g and secret
                    // s.
                    String[] array = str.split(";");
                    if ((array != null)
                            && (array.length == 3)
                            && (array[2].equalsIgnoreCase(pt))
                            && !TextUtils.isEmpty(array[0])
                            && !TextUtils.isEmpty(array[1])
                            && !"00000000000000000000000000000000".equalsIgnoreCase(array[0])) {
                        infoMap.put("guid", array[0]);
                        infoMap.put("secret", array[1]);
                        TVCommonLog.i(TAG, "getSDKGuidFromSdcard success, guid: " + array[0]);
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return infoMap;
    }

    private static String getMtaSdkDataDir(Context context) {
        // Yields "" when external storage is not mounted or a call throws, and the caller treats
        // "" as no directory. A mounted root /mnt/x gives /mnt/x/.MtaSdkData.
        String path = "";
        try {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + ".MtaSdkData";
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    private static HashMap<String, String> readUpgradeSdcardGuid(Context context, String pt) {
        // Same three-field layout and checks as readSdkSdcardGuid, but the file is .upgrade.dat
        // under .AppUpgradeData.
        HashMap<String, String> infoMap = new HashMap<String, String>();
        String dir = getUpgradeDataDir(context);
        TVCommonLog.i(TAG, "### getUpgradeGuidFromSdcard path: " + dir);
        if (!TextUtils.isEmpty(dir)) {
            try {
                File file_ = new File(dir);
                if (!file_.exists())
                    return infoMap;

                String path = dir
                        + File.separator
                        + ".upgrade.dat";
                FileReader reader = new FileReader(path);
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();

                if (!TextUtils.isEmpty(str)) {
                    String[] array = str.split(";");
                    if ((array != null)
                            && (array.length == 3)
                            && (array[2].equalsIgnoreCase(pt))
                            && !TextUtils.isEmpty(array[0])
                            && !TextUtils.isEmpty(array[1])
                            && !"00000000000000000000000000000000".equalsIgnoreCase(array[0])) {
                        infoMap.put("guid", array[0]);
                        infoMap.put("secret", array[1]);

                        TVCommonLog.i(TAG, "getUpgradeGuidFromSdcard success, guid: " + array[0]);
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return infoMap;
    }

    /**
     * 从AutoUpgrade升级App中获取Guid的存储路径
     */
    private static String getUpgradeDataDir(Context context) {
        // Like getMtaSdkDataDir, this returns "" when storage is not mounted or an exception
        // occurs.
        String path = "";
        try {
            String storageState = Environment.getExternalStorageState(); // 获得外存使用状态
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + ".AppUpgradeData";
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * VideoAPP的缓存目录：有外卡用外卡，否则用应用cacheDir，再加ktcp_video
     */
    private static String getVideoCacheDir(Context context) {
        // Unlike the two helpers above, it never returns "": without mounted external storage it
        // falls back to this app's cache directory. It has no try, so exceptions from these calls
        // reach the caller.
        String path = "";
        String storageState = Environment.getExternalStorageState(); // 获得外存使用状态
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // 如果有外卡
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // 如果不存在外卡，用应用的cacheDir
            path = context.getCacheDir().getAbsolutePath();
        }

        // For example, a mounted root /mnt/x gives /mnt/x/ktcp_video, to which the readers append
        // the guid subfolder and file name.
        return path + File.separator + "ktcp_video";
    }

    private static String getGuidDir(Context context) {
        // Same storage choice as getVideoCacheDir, but ending in KTCP_GUID_DIR instead of
        // ktcp_video.
        String path = "";
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState))
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        else {
            path = context.getCacheDir().getAbsolutePath();
        }
        return path + File.separator + "KTCP_GUID_DIR";
    }

    private static String readVideoSdcard2Guid(String packageName) {
        // Returns the file's first line unparsed, or "" when the package name is empty, the file
        // is missing, the line is empty or reading throws. The caller parses the line with the
        // current pt.
        String dir = "";
        if (TextUtils.isEmpty(packageName)) {
            return dir;
        }
        // The file name uses pt in upper case; for example pt "abc" with com.lanvenex.video gives
        // .../ktcp_video/guid/com.lanvenex.video/guid_ABC.
        String path = getVideoCacheDir(UniSDKShell.getmInstance().getContext()) + File.separator + "guid" + File.separator + packageName +
                File.separator + "guid_" +
                UniSDKShell.getmInstance().getPT().toUpperCase();
        TVCommonLog.i(TAG, "### getVideoGuidFromSdcard2 path: " + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file_ = new File(path);
                if (!file_.exists()) return dir;

                FileReader reader = new FileReader(path);
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();
                if (!TextUtils.isEmpty(str)) {
                    dir = str;
                    TVCommonLog.i(TAG, "getVideoGuidFromSdcard2, line read.");
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }

        return dir;
    }

    private static String readVideoSdcard1Guid() {
        // The path contains neither package nor pt, so the pt is checked only when the caller
        // parses the line.
        String dir = "";
        String path = getVideoCacheDir(UniSDKShell.getmInstance().getContext()) + File.separator + "guid" + File.separator + "guid_VIDEO";
        TVCommonLog.i(TAG, "### getVideoGuidFromSdcard1 path: " + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file_ = new File(path);
                if (!file_.exists()) return dir;

                FileReader reader = new FileReader(path);
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();
                if (!TextUtils.isEmpty(str)) {
                    dir = str;
                    TVCommonLog.i(TAG, "getVideoGuidFromSdcard1, line read.");
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }

        return dir;
    }

    /**
     * 从VideoAPP设置的外卡中读取Guid：KTCP_GUID_DIR/guid_VIDEO
     */
    private static String readVideoSdcardGuid() {
        // Reads the first line of guid_VIDEO in the directory from getGuidDir, returning "" on any
        // miss just like the other line readers.
        String dir = "";
        String path = getGuidDir(UniSDKShell.getmInstance().getContext()) + File.separator + "guid_VIDEO";
        if (!TextUtils.isEmpty(path)) {
            try {
                File file_ = new File(path);
                if (!file_.exists()) return dir;

                FileReader reader = new FileReader(path);
                BufferedReader br = new BufferedReader(reader);
                String str = br.readLine();
                br.close();
                reader.close();
                if (!TextUtils.isEmpty(str)) {
                    dir = str;
                    TVCommonLog.i(TAG, "getVideoGuidFromSdcard, line read.");
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return dir;
    }

    /**
     * 解析GUID，共6段，以|分隔：第0段guid，第1段guidSecret，第4段pt
     */
    private static HashMap<String, String> parseSixFieldGuid(String guid, String pt) {
        // Returns an empty map unless every check passes. For example, "g|s|a|b|abc|z" with pt
        // "ABC" yields guid g and secret s, and fields 2, 3 and 5 are never read.
        HashMap<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(guid)) {
            return infoMap;
        }

        if (!guid.contains("|")) {
            return infoMap;
        }

        // The pipe is escaped because split takes a regex. Trailing empty fields are dropped, so
        // "g|s|a|b|abc|" gives five parts and is rejected.
        String[] array = guid.split("\\|");
        if (array.length != 6)
            return infoMap;

        String gui = array[0];
        String guidSecret = array[1];
        String savePt = array[4];

        if (!TextUtils.isEmpty(gui)
                && !TextUtils.isEmpty(guidSecret)
                && !TextUtils.isEmpty(savePt)
                && savePt.equalsIgnoreCase(pt)
                && !"00000000000000000000000000000000".equalsIgnoreCase(gui)) {
            infoMap.put("guid", gui);
            infoMap.put("secret", guidSecret);
        }
        return infoMap;
    }

    /**
     * 解析GUID，共5段，以|分隔：第0段guid，第1段guidSecret，第3段pt
     */
    private static HashMap<String, String> parseFiveFieldGuid(String guid, String pt) {
        // Same rules as parseSixFieldGuid but with five fields and pt at index 3. For example,
        // "g|s|x|abc|y" with pt "abc" yields guid g and secret s.
        HashMap<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(guid)) {
            return infoMap;
        }

        if (!guid.contains("|")) {
            return infoMap;
        }

        // A record with a trailing empty field, such as "g|s|x|abc|", splits into four parts and
        // is rejected.
        String[] array = guid.split("\\|");
        if (array.length != 5) {
            return infoMap;
        }

        String gui = array[0];
        String guidSecret = array[1];
        String savePt = array[3];
        if (!TextUtils.isEmpty(gui)
                && !TextUtils.isEmpty(guidSecret)
                && !TextUtils.isEmpty(savePt)
                && savePt.equalsIgnoreCase(pt)
                && !"00000000000000000000000000000000".equalsIgnoreCase(gui)) {
            infoMap.put("guid", gui);
            infoMap.put("secret", guidSecret);
        }

        return infoMap;
    }
}
