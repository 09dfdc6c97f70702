/*
 * Supports the plugin update flow with static helpers and shared constants: module, file and
 * preference names, error and report codes. It decides the plugin mode from which module folders
 * are bundled in the assets. It extracts and copies plugin files between zips, assets and private
 * storage. It parses a descriptor XML (taken from a zip) into a PluginDescValue carrying version
 * strings, host version ranges and a file-to-MD5 map, and it produces uppercase MD5 hex strings
 * for files on disk. All stored state lives in one SharedPreferences file; network fetches use an
 * optional proxy from the shell init config, and results are reported through ShellInnerAPI.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellInnerAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no instance state: every field and method here is static, so helpers can be called in any
 * order without setup, apart from those that read UniSDKShell's context or init config.
 */
@NBSInstrumented
public class PluginUtils {
    /**
     * Asset folder that getPluginModelFlag looks inside for the unisdk and unisdk_player
     * subfolders; PLUGIN_ASSET_ROOT holds the same string.
     */
    public static final String PLUGIN_INSTALL_DIR_BASE_NAME = "plugin_install_base";
    public static final String PLUGIN_ASSET_ROOT = "plugin_install_base";
    /**
     * Name of the single private SharedPreferences file used by every getter and saver below, so
     * module JSON entries and plain int or string keys share one key space.
     */
    public static final String PLUGIN_SETTINGS = "plugin_setting";
    public static final String PLUGIN_REPORT_KEY = "last_report_msg";
    /**
     * Read by getSharepreferenceMap, which falls back to 0 for the code and "0" for the name when
     * they are unset.
     */
    public static final String PLUGIN_LAST_DEPRESS_SHELL_VNCODE = "plugin_last_depress_shell_vncode";
    public static final String PLUGIN_LAST_DEPRESS_SHELL_VNNAME = "plugin_last_depress_shell_vnname";
    public static final String PLUGIN_LAST_RIGHT_TYPE_KEY = "plugin_last_right_type";
    public static final int PLUGIN_LAST_RIGHT_TYPE_BASE = 0;
    public static final int PLUGIN_LAST_RIGHT_TYPE_UPDATE = 1;

    /**
     * Values returned by getPluginModelFlag; there is no value 2, because player assets without
     * base assets map to PLUGIN_MODEL_TYPE_NO.
     */
    public static final int PLUGIN_MODEL_TYPE_NO = 0;
    public static final int PLUGIN_MODEL_TYPE_BASE = 1;
    public static final int PLUGIN_MODEL_TYPE_BASE_AND_PLAYER = 3;

    private static final String TAG = "PluginUtils";


    /**
     * so apk模块
     */
    public static final String MODULE_UNISDK = "unisdk";
    /**
     * Module names double as preference keys for each module's JSON entry (see saveIntForModule
     * and getSharepreferenceMap) and as the stems of the file names built below.
     */
    public static final String MODULE_UNISDK_PLAYER = "unisdk_player";
    public static final String MODULE_UNISDK_CORE = "unisdk_core";
    public static final String MODULE_UNISDK_P2P = "unisdk_p2p";
    public static final String MODULE_UNISDK_CKEY = "unisdk_ckey";

    /**
     * 插件缓存位置
     */
    public static final String PLUGIN_CACHE_DIR_NAME = "plugin_cache";

    public static final String PLUGIN_INSTALL_DIR_NAME = "plugin_install";
    /**
     * File names are derived from the module stems, so UNISDK_JAR_NAME is "unisdk.jar" and
     * PLAYER_OPT_DEX_NAME is "unisdk_player.dex".
     */
    public static final String UNISDK_JAR_NAME = MODULE_UNISDK + ".jar";
    public static final String PLAYER_JAR_NAME = MODULE_UNISDK_PLAYER + ".jar";
    public static final String UNISDK_JAR_XML_NAME = MODULE_UNISDK + ".xml";
    public static final String PLAYER_JAR_XML_NAME = MODULE_UNISDK_PLAYER + ".xml";
    /**
     * The two dex names are what deleteOptDexInOptPath removes from the private "plugindex"
     * directory.
     */
    public static final String UNISDK_OPT_DEX_NAME = MODULE_UNISDK + ".dex";
    public static final String PLAYER_OPT_DEX_NAME = MODULE_UNISDK_PLAYER + ".dex";
    /** 空版本号 */
    public static final int DEFAULT_VERSION_CODE = 0;
    /** 错误的插件版本号 */
    public static final int WRONG_PLUGIN_VERSON = -1;

    public static final int PLUGIN_NEED_UPDATE = 1;

    public static final String PLUGIN_NEED_UPDATE_KEY = "plugin_need_update";

    public static final int PLUGIN_NO_NEED_UPDATE = 0;
    /** 无网络 */
    public static final int ERROR_NETWORK = 101;
    /** 服务器应答出错 */
    public static final int ERROR_SERVER_RESPONSE = 102;
    /** 无效的文件(下载下来后md5或其他合法性检验有问题) */
    public static final int ERROR_INVALID_FILE = 103;
    /** I/O错误 */
    public static final int ERROR_IO = 104;
    /** 其他错误 */
    public static final int ERROR_OTHERS = 105;
    /** Shell 版本不适用本次更新包，请下载最新Shell版本 */
    public static final int ERROR_INVALID_SHELLVERSION = 106;
    /** so和dex这类可执行文件不合法  */
    public static final int ERROR_INVALID_INNER_FILE = 107;
    /** 无效到插件版本  */
    public static final int ERROR_INVALID_PATCHVERSION = 108;
    /** 不支持的版本 */
    public static final int ERROR_NOSUPPORT_PLUGIN = 109;
    /** 插件加载初始化失败 */
    public static final int ERROR_PLUGIN_INIT_FAILED = 110;
    /** 安装成功 */
    public static final int INSTALL_SUCCESS = 0;
    /** 安装失败 */
    public static final int INSTALL_FAILED = 1;
    /** 安装状态未知 */
    public static final int INSTALL_UNKNOWN = -1;

    /**
     * Passed as the code argument of report(); failure codes 1 to 12 fall inside the 0 to 99 range
     * named by the private bounds further down, while codes 100 to 106 lie outside it.
     */
    public static final int REPORT_CODE_DOWNLOAD_FAIL = 1;
    public static final int REPORTE_CODE_LOAD_FAIL = 2;
    public static final int REPORT_CODE_VERSION_CHECK_FAIL = 3;
    public static final int REPORT_CODE_LOAD_UPDATE_FAIL_LOAD_BASE_SUCC = 4;
    public static final int REPORT_CODE_LOAD_BASE_FAIL = 5;

    /** 检查插件md5失败 */
    public static final int REPORT_CODE_CHECKMD5_FAIL = 8;
    /** 检查host失败（主要是shell升级导致） */
    public static final int REPORT_CODE_CHECKHOST_FAIL = 9;
    /** 解压Update失败 */
    public static final int REPORT_CODE_UNZIP_UPDATE_FAIL = 10;
    /** 解析Update的xml文件（desc.xml）失败 */
    public static final int REPORT_CODE_PARSE_UPDATE_XML_FAIL = 11;
    /** 检查插件版本号失败 从补丁中的丁查看plugin version*/
    public static final int REPORT_CODE_CHECK_PLUGIN_VERSION_FAIL = 12;

    /**
     * Fills the gap at 6 between REPORT_CODE_LOAD_BASE_FAIL (5) and REPORT_CODE_GETUPDATEINFO_FAIL
     * (7).
     */
    public static final int REPORT_CODE_UNZIP_BASE_FAIL = 6;
    public static final int REPORT_CODE_LOAD_BASE_SUCC = 101;
    public static final int REPORT_CODE_LOAD_SUCC = 102;
    public static final int REPORT_CODE_GET_BASE_SO_PATH_SUCC = 103;
    public static final int REPORT_CODE_GET_BASE_SO_PATH_FAIL = 104;
    public static final int REPORT_CODE_GET_UPDATE_SO_PATH_SUCC = 105;
    public static final int REPORT_CODE_GET_UPDATE_SO_PATH_FAIL = 106;
    public static final int REPORT_CODE_DOWNLOAD_SUCC = 100;

    /** 鹰眼上报时候的最大值 */
    private static final int REPORT_CODE_EAGLE_EYE_MAX_CODE = 99;
    /** 鹰眼上报时候的最小值 */
    private static final int REPORT_CODE_EAGLE_EYE_MIN_CODE = 0;

    public static final int REPORT_CODE_GETUPDATEINFO_FAIL = 7;

    /**
     * Uppercase digits, so toHexString and checkMD5 yield strings such as "0A1F" rather than
     * "0a1f".
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    // 使用系统默认的主机名校验
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        // Hands each check to the platform's default hostname verifier, so setting this on a
        // connection in connentUrl leaves the default hostname checking in place.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Emits two characters per byte, high nibble first. The masks are needed because Java bytes
     * are signed: for byte -1, (b & 0xf0) >>> 4 is 15 and b & 0x0f is 15, giving "FF", while byte
     * 0x3C gives "3C". An empty array yields "".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }


    /**
     * Extracts every entry of zipFile beneath targetDir, creating folders as needed. If an entry
     * name contains "../", an exception is thrown before that entry is written, but entries
     * extracted earlier remain on disk. Any failure is rethrown wrapped in a new Exception.
     */
    public static void UnZipFolder(String zipFile, String targetDir) throws Exception {
        int BUFFER = 1024;
        FileOutputStream os = null;
        ZipInputStream zis = null;
        try {
            String szName = "";
            FileInputStream fInputStream = new FileInputStream(zipFile);
            zis = new ZipInputStream(fInputStream);
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // The check runs on the raw entry name before any path is built, so a name like
                // "a/../b" stops the whole extraction.
                if (!TextUtils.isEmpty(szName) && szName.contains("../")) {
                    throw new Exception("zipEntry name contain ../, throw err");
                }
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a separator, so the last character is
                    // dropped; for example "lib/" becomes the folder "lib".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(targetDir + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file2 = new File(targetDir + File.separator + szName);
                    // A file entry can arrive before its directory entry, or with none at all, so
                    // parent folders are created here.
                    if (!file2.getParentFile().exists()) {
                        file2.getParentFile().mkdirs();
                    }
                    os = new FileOutputStream(file2);
                    int len = -1;
                    byte[] buffer = new byte[BUFFER];
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        os.flush();
                    }
                    // Each output stream is closed and nulled once its entry is written, so the
                    // finally block only closes a stream left open by a failure partway through an
                    // entry.
                    os.close();
                    os = null;
                }
            }
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (zis != null) {
                zis.close();
                zis = null;
            }
            if (os != null) {
                os.close();
                os = null;
            }
        }

    }

    /**
     * Streams the file into MD5 in 1 KB chunks and returns 32 uppercase hex characters. Any
     * exception, such as a missing file or an unknown algorithm, is logged and null is returned,
     * so callers comparing against a descriptor's MD5 must handle null.
     */
    public static String checkMD5(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The loop stops when read returns -1 at end of stream; only the bytes actually read
            // are fed to the digest.
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer,0,len);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            Log.e(TAG,"checkMd5 error " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Deletes depth-first: a plain file is deleted at once; for a directory, its children are
     * removed first and then the directory itself. A path that is neither a file nor a directory,
     * such as one that does not exist, is left alone. Results of delete() are not checked.
     */
    public static void recursionDeleteFile(File fileDir) {
        if (fileDir.isFile()) {
            fileDir.delete();
            return;
        }
        if (fileDir.isDirectory()) {
            File[] allFiles = fileDir.listFiles();
            // listFiles returns null on an I/O error and an empty array for an empty folder; in
            // both cases only the folder itself is deleted.
            if (allFiles == null || allFiles.length == 0) {
                fileDir.delete();
                return;
            }
            for (int i = 0; i < allFiles.length; i++) {
                recursionDeleteFile(allFiles[i]);
            }
            // Runs after the children are gone, because File.delete cannot remove a non-empty
            // directory.
            fileDir.delete();
        }
    }

    /** 删除私有目录下的optimizedDirectory 下的dex文件 */
    public static void deleteOptDexInOptPath(Context context) {
        // A null context makes this a no-op.
        if (null == context) {
            return;
        }
        // Context.getDir creates the "plugindex" directory if it is missing; only unisdk.dex and
        // unisdk_player.dex are removed from it, and any other files stay.
        File dex = context.getDir("plugindex", Context.MODE_PRIVATE);
        if (dex != null && dex.isDirectory()) {
            File dexFile = new File(dex + File.separator + UNISDK_OPT_DEX_NAME);
            if (dexFile.exists()) {
                Log.i(TAG, "### deleteOptDexInOptPath :" + dexFile.getAbsolutePath());
                dexFile.delete();
            }
            File playerDexFile = new File(dex + File.separator + PLAYER_OPT_DEX_NAME);
            if (playerDexFile.exists()) {
                Log.i(TAG, "### deleteOptDexInOptPath :" + playerDexFile.getAbsolutePath());
                playerDexFile.delete();
            }
        }
    }

    /**
     * Opens the zip, looks up entryName and parses it with getDescXML. It returns null when the
     * entry is absent, throws when the entry name contains "../", and wraps any failure to open or
     * read the zip in a new Exception. Parse errors do not throw, because getDescXML catches them.
     */
    public static PluginDescValue readConfigFileFromZip(String filePath, String entryName)
            throws Exception {
        ZipFile zf = null;
        InputStream in = null;
        PluginDescValue desc = null;

        try {
            zf = new ZipFile(new File(filePath));

            ZipEntry ze = zf.getEntry(entryName);
            if (ze != null) {
                String szName = ze.getName();
                if (!TextUtils.isEmpty(szName) && szName.contains("../")) {
                    throw new Exception("zipEntry name contain ../, throw err");
                }
                in = zf.getInputStream(ze);
                if (in != null) {
                    desc = getDescXML(in);
                }
            }
            return desc;
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            // The entry stream is closed before the ZipFile that owns it.
            if (in != null) {
                in.close();
                in = null;
            }

            if (zf != null) {
                zf.close();
                zf = null;
            }
        }
    }

    /**
     * Walks the document with a namespace-aware pull parser. The PluginDescValue is created on
     * START_DOCUMENT; scalar tags fill its version, name and type strings, and the host_info and
     * files elements are consumed fully by nested loops. Any exception is logged and the object is
     * returned partly filled, keeping whatever fields were set before the failure.
     */
    public static PluginDescValue getDescXML(InputStream xmlStream) {
        PluginDescValue patchInfoTemp = null;
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            pullFactory.setNamespaceAware(true);
            XmlPullParser pullParser = pullFactory.newPullParser();
            pullParser.setInput(xmlStream, "utf-8");
            int eventType = pullParser.getEventType();
            String tagName = "";
            List<PluginDepend> hostInfos = null;
            Map<String, String> files = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        patchInfoTemp = new PluginDescValue();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = pullParser.getName();
                        // nextText leaves the parser on this element's END_TAG, so the next() call
                        // at the bottom of the loop moves past it.
                        if (tagName.equalsIgnoreCase("patch_ver")) {
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mVersion = pullParser.nextText();
                                Log.i(TAG,"patch_ver:"+patchInfoTemp.mVersion);
                            }
                            break;
                        } else if (tagName.equalsIgnoreCase("patch_ver_name")) {
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mVersionName = pullParser.nextText();
                                Log.i(TAG,"mVersionName:"+patchInfoTemp.mVersion);
                            }
                            break;
                        } else if (tagName.equalsIgnoreCase("patch_name")) {
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mPluginName = pullParser.nextText();
                                Log.i(TAG,"patch_name:"+patchInfoTemp.mVersion);
                            }
                            break;
                        } else if (tagName.equalsIgnoreCase("type")) {
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mType = pullParser.nextText();
                                Log.i(TAG,"type:"+patchInfoTemp.mType);
                            }
                            break;
                        } else if (tagName.equals("host_info")) {
                            hostInfos = new ArrayList<PluginDepend>();
                            //host_info
                            while (pullParser.nextTag() != XmlPullParser.END_TAG) {
                                PluginDepend hostInfo = new PluginDepend();
                                //host
                                pullParser.require(XmlPullParser.START_TAG,null,"host");
                                // Children of one <host> are read as name/text pairs; unknown
                                // names are read and ignored. min_ver and max_ver go through
                                // Integer.parseInt, so a value like "1.2" throws and ends the
                                // whole parse, and mDepends stays unset because it is only
                                // assigned after the loop.
                                while (pullParser.nextTag() != XmlPullParser.END_TAG) {
                                    String nodeHost = pullParser.getName();
                                    String valueText = pullParser.nextText();
                                    if ("name".equalsIgnoreCase(nodeHost)) {
                                        hostInfo.setPluginName(valueText);
                                        Log.i(TAG, "host name:" + valueText);
                                    } else if ("min_ver".equalsIgnoreCase(nodeHost)) {
                                        hostInfo.setMiniVersion(Integer.parseInt(valueText));
                                        Log.i(TAG, "host min_ver:" + valueText);
                                    } else if ("max_ver".equalsIgnoreCase(nodeHost)) {
                                        hostInfo.setMaxVersion(Integer.parseInt(valueText));
                                        Log.i(TAG, "host max_ver:" + valueText);
                                    }
                                    // After nextText the parser sits on the child's END_TAG;
                                    // require confirms this before the next nextTag.
                                    pullParser.require(XmlPullParser.END_TAG,null,nodeHost);
                                }
                                pullParser.require(XmlPullParser.END_TAG,null,"host");
                                hostInfos.add(hostInfo);
                            }
                            // The dependency list is attached only after every host has parsed, so
                            // it is never partly filled; an empty host_info yields an empty list.
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mDepends = hostInfos;
                            }
                        } else if (tagName.equals("files")) {
                            // Maps file name to MD5 text exactly as written in the XML; checkMD5
                            // produces uppercase, so the comparison's case handling is left to the
                            // caller.
                            files = new HashMap<String, String>();
                            //files
                            while (pullParser.nextTag() != XmlPullParser.END_TAG) {
                                String fileName = null;
                                String fileMd5 = null;
                                //file
                                pullParser.require(XmlPullParser.START_TAG,null,"file");

                                while (pullParser.nextTag() != XmlPullParser.END_TAG) {
                                    String nodeFile = pullParser.getName();
                                    String valueText = pullParser.nextText();
                                    if ("file_name".equalsIgnoreCase(nodeFile)) {
                                        fileName = valueText;
                                        Log.i(TAG, "file file_name:" + valueText);
                                    } else if ("file_md5".equalsIgnoreCase(nodeFile)) {
                                        fileMd5 = valueText;
                                        Log.i(TAG, "file file_md5:" + valueText);
                                    }
                                    pullParser.require(XmlPullParser.END_TAG,null,nodeFile);
                                }
                                pullParser.require(XmlPullParser.END_TAG,null,"file");
                                // A file element missing either its name or its MD5 is dropped.
                                // When a name repeats, the later MD5 replaces the earlier one,
                                // because HashMap.put overwrites.
                                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileMd5)) {
                                    files.put(fileName, fileMd5);
                                }
                            }
                            if (null != patchInfoTemp) {
                                patchInfoTemp.mFilesMD5 = files;
                            }
                        }
                        break;
                    // End tags only update tagName, which nothing later reads; no descriptor state
                    // changes here.
                    case XmlPullParser.END_TAG:
                        tagName = pullParser.getName();
                        break;
                    default:
                        break;
                }
                // After a nested host_info or files loop the parser rests on that element's
                // END_TAG, so this next() continues with the following sibling.
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.getMessage());
        }
        return patchInfoTemp;
    }

    /**
     * Mirrors an asset directory into destPath/dirname, recursing into subfolders. Any asset path
     * whose list() is empty is treated as a file and copied with copyAssetFileToFiles. Asset paths
     * are joined with '/', while disk paths use File.separator.
     */
    public static void copyAssetDirToFiles(Context context, String dirname, String destPath)
            throws IOException {
        // mkdir
        File dir = new File(destPath + File.separator + dirname);
        // The destination folder is created before its children are copied, so
        // copyAssetFileToFiles can write destPath/child without creating parents itself.
        dir.mkdirs();
        AssetManager manager = context.getAssets();
        String[] children = manager.list(dirname);
        for (String child : children) {
            child = dirname + '/' + child;
            String[] grandChild = manager.list(child);
            Log.i(TAG,"copyAssetDirToFiles, child:"+child+", destname: "+destPath);
            if (grandChild.length == 0) {
                copyAssetFileToFiles(context, child, destPath);
            } else {
                copyAssetDirToFiles(context, child, destPath);
            }

        }
    }

    /**
     * Copies the folder src into destPath under src's last path segment; for example src
     * "/a/b/lib" and destPath "/c" produce "/c/lib". An empty argument returns at once without
     * copying.
     */
    public static void copyDir(String src, String destPath) throws Exception {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(destPath)) {
            return;
        }
        // When src has no separator, lastIndexOf returns -1 and the whole of src becomes the
        // folder name.
        String pathTemp = src.substring(src.lastIndexOf(File.separator) + 1, src.length());
        String path = destPath + File.separator + pathTemp;
        File dir = new File(path);
        dir.mkdirs();
        String[] fileList = new File(src).list();
        // File.list returns null when src is not a directory or cannot be read, and then nothing
        // is copied.
        if (fileList == null) {
            return;
        }
        for (String child : fileList) {
            child = src + "/" + child;
            String[] grandChild = new File(child).list();
            // Entries whose list() is null (plain files) or empty (empty folders) both go to
            // copyFile, so empty subfolders are not recreated as folders.
            if (grandChild == null || grandChild.length == 0) {
                copyFile(child, path);
            } else {
                copyDir(child, path);
            }

        }
    }

    /**
     * Reads the source in one read into a buffer sized by available(), then writes it to destPath
     * plus the name after src's last separator. Nothing is written when that read returns no
     * bytes, so an empty source produces no destination file. Failures are rethrown wrapped in
     * Exception.
     */
    public static void copyFile(String src, String destPath) throws Exception {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File resFile = new File(src);
            in = new FileInputStream(resFile);
            byte[] buffer = new byte[in.available()];
            if (in.read(buffer) > 0) {
                String filename = "";
                if (src.lastIndexOf(File.separator) != -1) {
                    filename = File.separator
                            + src.substring(src.lastIndexOf(File.separator) + 1, src.length());
                }
                // Creates the destination folder first, because createNewFile fails when the
                // parent is missing.
                new File(destPath).mkdirs();
                File file = new File(destPath + filename);
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(buffer);
            }
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (in != null) {
                in.close();
                in = null;
            }

            if (out != null) {
                out.close();
                out = null;
            }
        }

    }


    /**
     * 获取插件模式
     */
    public static int getPluginModelFlag() {
        // Returns 1 when only plugin_install_base/unisdk lists entries, 3 when both unisdk and
        // unisdk_player do, and 0 otherwise, including the player-only case. A failure to list a
        // folder counts as that folder being absent. UniSDKShell's context must already be set.
        int pluginModelFlag = PLUGIN_MODEL_TYPE_NO;
        AssetManager am = UniSDKShell.getContext().getAssets();
        String baseDexAssetPath = PLUGIN_INSTALL_DIR_BASE_NAME + File.separator + MODULE_UNISDK;
        String playerDexAssetPath =  PLUGIN_INSTALL_DIR_BASE_NAME + File.separator + MODULE_UNISDK_PLAYER;
        //首先判断unisdk目录是否存在,如果存在则为base模式
        boolean isBaseModel = false;
        boolean isPlayerModel = false;
        try {
            String fileNames[] = am.list(baseDexAssetPath);
            if (null == fileNames || fileNames.length == 0) {
                isBaseModel = false;
            } else {
                isBaseModel = true;
            }
        } catch (Exception e) {
            isBaseModel = false;
            Log.e(TAG, "getPluginModelFlag base dex exception: " + e.getMessage());
        }
        //然后判断player，如果存在这是复合模式
        try {
            String fileNames[] = am.list(playerDexAssetPath);
            if (null == fileNames || fileNames.length == 0) {
                isPlayerModel = false;
            } else {
                isPlayerModel = true;
            }
        } catch (Exception e) {
            isPlayerModel = false;
            Log.e(TAG, "getPluginModelFlag player dex exception: " + e.getMessage());
        }
        // Example: base listing ["unisdk.jar"] and an empty player listing give 1; both non-empty
        // give 3.
        if (isBaseModel && !isPlayerModel) {
            pluginModelFlag = PLUGIN_MODEL_TYPE_BASE;
        } else if (isBaseModel && isPlayerModel) {
            pluginModelFlag = PLUGIN_MODEL_TYPE_BASE_AND_PLAYER;
        } else {
            pluginModelFlag = PLUGIN_MODEL_TYPE_NO;
        }
        Log.i(TAG, "### isPluginModel pluginModelFlag: " + pluginModelFlag);
        return pluginModelFlag;
    }


    /**
     * By name获取val
     */
    public static int getInt(Context context, String key, int defValue) {
        // Reads from the shared "plugin_setting" file; getInt and getString return defValue when
        // the key is missing.
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static String getString(Context context, String name, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        return preferences.getString(name, defValue);
    }

    public static void saveInt(Context context, String name, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the method returns.
        preferences.edit().putInt(name, value).commit();
    }

    public static void saveString(Context context, String name, String password) {
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        // Stores the value under the given name with a synchronous commit, in the same file the
        // module JSON entries use.
        preferences.edit().putString(name, password).commit();
    }

    /**
     * 保存插件 playerVScode unisdkVscode p2pVscode coreVscode的值
     * @param context
     * @param name 插件名称
     * @param key vscode vncode
     * @param value
     */
    public static void saveIntForModule(Context context, String name, String key, int value) {
        // Keeps one JSON object per module under the module's name and merges key=value into it.
        // For example, a stored {"vscode":3} with key "vncode" and value 5 becomes
        // {"vscode":3,"vncode":5}. When nothing is stored yet, a new object holding just that key
        // is written.
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        String pluginJson = preferences.getString(name, null);
        if(!TextUtils.isEmpty(pluginJson)) {
            try {
                // Parses and serializes through instrumentation wrappers around JSONObject; if the
                // stored text is not valid JSON, parsing throws here.
                JSONObject json = NBSJSONObjectInstrumentation.init(pluginJson);
                json.put(key, value);
                preferences.edit().putString(name, NBSJSONObjectInstrumentation.toString(json)).commit();
            } catch (Exception e) {
                // On failure the same parse, put and commit run once more; if that also throws,
                // the error is only logged and the preference is left as it was.
                Log.e(TAG, "saveIntForModule " + e.getMessage());
                //更新不成功
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(pluginJson);
                    json.put(key, value);
                    preferences.edit().putString(name, NBSJSONObjectInstrumentation.toString(json)).commit();
                } catch (Exception e2) {
                    Log.e(TAG, "saveIntForModule " + e2.getMessage());
                }
            }
        }else {
            try {
                JSONObject json = new JSONObject();
                json.put(key, value);
                preferences.edit().putString(name, NBSJSONObjectInstrumentation.toString(json)).commit();
            } catch (Exception e) {
                Log.e(TAG, "saveIntForModule " + e.getMessage());
                //更新不成功
                try {
                    JSONObject json = new JSONObject();
                    json.put(key, value);
                    preferences.edit().putString(name, NBSJSONObjectInstrumentation.toString(json)).commit();
                } catch (Exception e2) {
                    Log.e(TAG, "saveIntForModule " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Snapshot of the five module JSON strings (null when unset) plus the last recorded shell
     * version code and name, keyed by the same names used in preferences. The map is logged before
     * it is returned.
     */
    public static Map<String, Object> getSharepreferenceMap(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLUGIN_SETTINGS,
                Context.MODE_PRIVATE);
        String unisdkPlugin = preferences.getString(MODULE_UNISDK, null);
        String playerPlugin = preferences.getString(MODULE_UNISDK_PLAYER, null);
        String corePlugin = preferences.getString(MODULE_UNISDK_CORE, null);
        String p2pPlugin = preferences.getString(MODULE_UNISDK_P2P, null);
        String ckeyPlugin = preferences.getString(MODULE_UNISDK_CKEY, null);
        // 当前apk的VnName
        String vnName = preferences.getString(PLUGIN_LAST_DEPRESS_SHELL_VNNAME, "0");
        // 当前apk的VnCode
        int vnCode = preferences.getInt(PLUGIN_LAST_DEPRESS_SHELL_VNCODE, 0);

        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(MODULE_UNISDK, unisdkPlugin);
        hashMap.put(MODULE_UNISDK_PLAYER, playerPlugin);
        hashMap.put(MODULE_UNISDK_CORE, corePlugin);
        hashMap.put(MODULE_UNISDK_P2P, p2pPlugin);
        hashMap.put(MODULE_UNISDK_CKEY, ckeyPlugin);
        hashMap.put(PLUGIN_LAST_DEPRESS_SHELL_VNCODE, vnCode);
        hashMap.put(PLUGIN_LAST_DEPRESS_SHELL_VNNAME, vnName);
        Log.i(TAG,hashMap.toString());
        return hashMap;
    }
    /**
     * Copies one asset to destPath/filename, keeping the asset's relative path, so the parent
     * folder must already exist, as copyAssetDirToFiles ensures. The first read fills a buffer
     * sized by available(), and the loop then keeps reading until end of stream in case more bytes
     * remain. If the first read yields nothing, no file is created.
     */
    public static void copyAssetFileToFiles(Context context, String filename, String destPath)
            throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(filename);
            byte[] buffer = new byte[in.available()];
            int len = in.read(buffer);
            if (len > 0) {
                File dir;
                dir = new File(destPath + File.separator + filename);
                dir.createNewFile();
                out = new FileOutputStream(dir);
                out.write(buffer, 0, len);
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // Wraps the IOException so the caller sees one exception type; the streams are still
            // closed in finally.
            throw new IOException(e);
        } finally {
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * Packs code, plugin version, plugin name and msg into Properties for ShellInnerAPI. A null
     * info gives name "" and version 0, and a null name becomes "". Properties is a Hashtable and
     * rejects null values, so msg must not be null.
     */
    public static void report(int code,PluginInfo info,String msg){

        String pluginName = "";
        int pluginVersion = PluginUtils.DEFAULT_VERSION_CODE;
        if(null != info){
            pluginName = info.getPluginName();
            pluginVersion = info.getPluginVersion();
        }
        Properties properties = new Properties();
        properties.put("code",code);
        properties.put("version",pluginVersion );
        properties.put("pluginName",pluginName !=null ? pluginName: "" );
        properties.put("msg",msg);

        ShellInnerAPI.reportPluginUpgrade(properties);
    }

    /**
     * Performs a GET with 10-second connect and read timeouts, an optional cookie header and a
     * proxy from getPluginUrlProxy. On status 200 it returns the body lines joined without line
     * breaks, so "a\nb" comes back as "ab". Any other status or any exception yields an empty
     * string.
     */
    public static String connentUrl(String urlString,String cookie){
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        StringBuffer result = new StringBuffer();
        BufferedReader br = null;
        try {
            url = new URL(urlString);
            Proxy pluginHttpProxy = getPluginUrlProxy(urlString);
            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                HttpsURLConnection https;
                if (pluginHttpProxy != null) {
                    https = (HttpsURLConnection)NBSInstrumentation.openConnectionWithProxy(url.openConnection(pluginHttpProxy));
                } else {
                    https = (HttpsURLConnection) NBSInstrumentation.openConnection( url.openConnection());
                }
                // Only HTTPS connections get this verifier; plain HTTP takes the other branch.
                https.setHostnameVerifier(DO_NOT_VERIFY);
                conn = https;
            } else {
                if (pluginHttpProxy != null) {
                    conn = (HttpURLConnection)NBSInstrumentation.openConnectionWithProxy(url.openConnection(pluginHttpProxy));
                } else {
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection( url.openConnection());
                }
            }
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("cookie", cookie);
            }
            conn.setDoInput(true);
            // The connect and read timeouts are 10 seconds.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            // getResponseCode sends the request and reads the status line, so the body is read
            // only after a 200 status is known.
            int code = conn.getResponseCode();
            conn.connect();
            if (code == 200) {
                is = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String temp = "";
                while ((temp = br.readLine()) != null) {
                    result.append(temp);
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }finally {
            // The stream, the reader and the connection are released in turn, and close errors are
            // swallowed so cleanup cannot replace the result.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
            }

            try {
                if (null != br) {
                    br.close();
                }
            } catch (Exception e) {
            }
            if(null != conn){
                conn.disconnect();
                conn = null;
            }
        }
        return result.toString();
    }

    private static boolean isHttpsPrefix(String url) {
        if (url != null && url.length() >= 6) {
            return "https:".equalsIgnoreCase(url.substring(0, 6)) ;
        }
        return false;
    }


    /**
     * <pre>
     * @param serverUrl url
     *         getPluginUrlProxy
     *         如果serverUrl为空 返回空
     *         如果serverUrl不是https开头 返回http proxy
     *         如果是https开头 返回https proxy
     *         如果对应的proxy没有设置就返回空
     * </pre>
     */
    public static Proxy getPluginUrlProxy(String serverUrl) {
        // Selects the https or the http proxy settings from the shell init config by URL prefix,
        // and builds a proxy only when the host is non-empty and the port is positive; a port of 0
        // gives null. Both cases use Proxy.Type.HTTP. UniSDKShell's init config must be set.
        Proxy pluginProxy = null;
        if (null == serverUrl)
            return pluginProxy;
        boolean isHttpsPrefix = isHttpsPrefix(serverUrl);
        String ip = UniSDKShell.getInitConfig().getProxyIp();
        int port = UniSDKShell.getInitConfig().getProxyPort();
        String ipHttps = UniSDKShell.getInitConfig().getProxyIpHttps();
        int portHttps = UniSDKShell.getInitConfig().getProxyPortHttps();
        if (isHttpsPrefix) {
            if (!TextUtils.isEmpty(ipHttps) && portHttps > 0) {
                pluginProxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(ipHttps, portHttps)); 
            }
        } else {
            if (!TextUtils.isEmpty(ip) && port > 0) {
                pluginProxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(ip, port)); 
            }
        }

        return pluginProxy;
    }

    /** 返回壳子的版本信息*/
    public static String getShellVersName() {
        // Fixed value returned without reading package info; getShellVersCode below is its numeric
        // counterpart.
        return "4.7.0.1";
    }
    public static int getShellVersCode() {
        // Fixed numeric shell version that matches the string returned above.
        return 2701;
    }

}
