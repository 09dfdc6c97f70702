/*
 * Static helpers for built-in plugin handling. They parse a plugin description XML into a
 * PluginDesc, compute a file's MD5 as uppercase hex, copy an asset directory tree into storage,
 * and delete files recursively or the cached optimized dex. They also read and write int and
 * string values in the "plugin_setting" SharedPreferences. getDescXML drives parsing: it creates
 * the PluginDesc at document start and sends each start tag through parseTag to a handler that
 * consumes that element. getPluginModelFlag checks whether a built-in plugin exists by listing an
 * assets folder.
 */
package com.tencent.ktsdk.main.proxy.dexload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PluginUtils {
    /**
     * File names for the plugin jar, its optimized dex and its description XML;
     * deleteOptDexInOptPath looks for UNISDK_OPT_DEX_NAME.
     */
    public static final String UNISDK_JAR_NAME = "unisdk.jar";
    public static final String UNISDK_OPT_DEX_NAME = "unisdk.dex";
    public static final String UNISDK_JAR_XML_NAME = "unisdk.xml";
    /**
     * 安装, 成功状态码
     */
    public static final int INSTALL_SUCCESS = 0;
    /**
     * 安装, 失败状态码
     */
    public static final int INSTALL_FAILED = 1;
    /**
     * 安装, 未知状态码
     */
    public static final int INSTALL_UNKNOWN = -1;
    /**
     * PLUGIN_ASSET_ROOT and PLUGIN_INSTALL_DIR_BASE_NAME hold the same string; getPluginModelFlag
     * uses the latter as the assets root.
     */
    public static final String PLUGIN_ASSET_ROOT = "plugin_install_base";
    /**
     * 内置插件模块名
     */
    public static final String MODULE_UNISDK = "unisdk";
    public static final String PLUGIN_INSTALL_DIR_BASE_NAME = "plugin_install_base";
    /**
     * 插件模式, 是否有配置了内置插件;
     */
    public static final int PLUGIN_MODEL_TYPE_NO = 0;
    /**
     * 插件模式, 是否有配置了内置插件;
     */
    public static final int PLUGIN_MODEL_TYPE_BASE = 1;

    /**
     * 非常规异常
     */
    public static final int ERROR_INVALID_FILE = 103;
    /**
     * 非常规异常
     */
    public static final int ERROR_IO = 104;
    /**
     * 非常规异常
     */
    public static final int ERROR_OTHERS = 105;

    /**
     * 插件设置的SharedPreferences名称
     */
    public static final String PLUGIN_SETTINGS = "plugin_setting";
    /**
     * 用于缓存, 宿主最后一次使用的版本的版本号
     */
    public static final String PLUGIN_LAST_DEPRESS_SHELL_VNCODE = "plugin_last_depress_shell_vncode";
    /**
     * 用于缓存, 宿主最后一次使用的版本的版本号, 字符串版本
     */
    public static final String PLUGIN_LAST_DEPRESS_SHELL_VNNAME = "plugin_last_depress_shell_vnname";
    /**
     * 插件模式下, 不支持此个插件版本
     */
    public static final int ERROR_NOSUPPORT_PLUGIN = 109;
    /**
     * 插件模式下, 启动插件失败
     */
    public static final int ERROR_PLUGIN_INIT_FAILED = 110;

    /**
     * Upper-case digits, so toHexString output is upper case, for example the byte 0x3a becomes
     * "3A".
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Public mutable statics that start as null and are not read anywhere in this class.
     */
    public static SSLSocketFactory SSL_SOCKET_FACTORY = null;
    public static HostnameVerifier HOST_NAME_VERIFY = null;

    /**
     * Called with the parser on the host_info start tag, and returns after consuming its end tag.
     * Each outer iteration reads one host element, whose simple children name, min_ver and max_ver
     * are read with nextText, while other text-only children are ignored. For example, a host_info
     * with one host holding name "a" and min_ver "1" yields one HostInfo with no max_ver set. A
     * non-numeric version throws NumberFormatException, which ends the whole parse in getDescXML.
     */
    private static void parseHostInfo(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        List<HostInfo> hostInfoList = new ArrayList<HostInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            HostInfo info = new HostInfo();
            String tag = "host";
            // Any child of host_info other than a host element makes require throw, which aborts
            // the rest of the document.
            parser.require(XmlPullParser.START_TAG, null, tag);
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String name = parser.getName();
                // nextText leaves the parser on the child's end tag, and the require below checks
                // that position before the next sibling is read.
                String text = parser.nextText();
                if ("name".equalsIgnoreCase(name)) {
                    info.setName(text);
                    ShellLog.i("PluginUtils", "host name:" + text);
                } else if ("min_ver".equalsIgnoreCase(name)) {
                    info.setMinVer(Integer.parseInt(text));
                    ShellLog.i("PluginUtils", "host min_ver:" + text);
                } else if ("max_ver".equalsIgnoreCase(name)) {
                    info.setMaxVer(Integer.parseInt(text));
                    ShellLog.i("PluginUtils", "host max_ver:" + text);
                }
                parser.require(XmlPullParser.END_TAG, null, name);
            }
            parser.require(XmlPullParser.END_TAG, null, tag);
            hostInfoList.add(info);
        }
        // The whole list is replaced, so a second host_info element overwrites the first. With a
        // null desc the elements are still consumed and then dropped.
        if (desc != null) {
            desc.hostInfos = hostInfoList;
        }
    }

    /**
     * Same structure as parseHostInfo, for file elements with file_name and file_md5 children. An
     * entry is kept only when both values are non-empty. A repeated file_name keeps the last MD5,
     * because HashMap.put replaces the value.
     */
    private static void parseFiles(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        Map<String, String> fileMap = new HashMap<String, String>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String fileName = null;
            String fileMd5 = null;
            String tag = "file";
            parser.require(XmlPullParser.START_TAG, null, tag);
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if ("file_name".equalsIgnoreCase(name)) {
                    fileName = text;
                    ShellLog.i("PluginUtils", "file file_name:" + fileName);
                } else if ("file_md5".equalsIgnoreCase(name)) {
                    fileMd5 = text;
                    ShellLog.i("PluginUtils", "file file_md5:" + fileMd5);
                }
                parser.require(XmlPullParser.END_TAG, null, name);
            }
            parser.require(XmlPullParser.END_TAG, null, tag);
            if ((!TextUtils.isEmpty(fileName)) && (!TextUtils.isEmpty(fileMd5))) {
                fileMap.put(fileName, fileMd5);
            }
        }
        if (desc != null) {
            desc.files = fileMap;
        }
    }

    /**
     * Reads the text of a patch_ver element. The parser then rests on its end tag, and
     * getDescXML's next() moves past it.
     */
    private static void parsePatchVer(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        if (desc != null) {
            desc.patchVer = parser.nextText();
            ShellLog.i("PluginUtils", "patch_ver:" + desc.patchVer);
        }
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns the 16-byte digest as 32 uppercase
     * hex characters. Returns null if the file cannot be opened or read, after logging the error.
     */
    public static String checkMD5(File file) {
        String value = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            value = toHexString(digest.digest());
        } catch (Exception e) {
            ShellLog.e("PluginUtils", "checkMd5 error " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 拷贝 assets 目录到 data 中
     */
    public static void copyAssetDirToFiles(Context context, String dirName, String destName) throws IOException {
        // Mirrors the asset directory dirName under destName, keeping the full asset-relative
        // path. For example, dirName "plugin_install_base/unisdk" with the entry "unisdk.jar" is
        // written to destName/plugin_install_base/unisdk/unisdk.jar. An entry counts as a file
        // when AssetManager.list reports no children, so an empty asset directory is also passed
        // to copyAssetFileToFiles.
        File dir = new File(destName + File.separator + dirName);
        // The target directory is created before recursing, so copyAssetFileToFiles can create
        // files inside it.
        dir.mkdirs();
        AssetManager assetManager = context.getAssets();
        String[] children = assetManager.list(dirName);
        for (String child : children) {
            child = dirName + File.separator + child;
            String[] grandChildren = assetManager.list(child);
            ShellLog.i("PluginUtils", "copyAssetDirToFiles, child:" + child + ", destName: " + destName);
            if (0 == grandChildren.length) {
                copyAssetFileToFiles(context, child, destName);
            } else {
                copyAssetDirToFiles(context, child, destName);
            }
        }
    }

    /**
     * The buffer is the larger of available() and 1024 bytes, so small assets usually arrive in a
     * single read. The output file is created only when the first read returns data, so an empty
     * asset produces no file. The parent directory must already exist for createNewFile to
     * succeed. Any IOException is wrapped and rethrown, and both streams are closed in finally.
     */
    public static void copyAssetFileToFiles(Context context, String filename, String destName) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[Math.max(size, 1024)];
            int length = is.read(buffer);
            if (length > 0) {
                File curFile = new File(destName + File.separator + filename);
                curFile.createNewFile();
                fos = new FileOutputStream(curFile);
                fos.write(buffer, 0, length);
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Reads the text of a patch_ver_name element into versionName; parseTag routes that tag here.
     */
    private static void parseVersionName(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        if (desc != null) {
            desc.versionName = parser.nextText();
            ShellLog.i("PluginUtils", "mVersionName:" + desc.versionName);
        }
    }

    /**
     * Deletes unisdk.dex from the app-private "plugindex" directory. It does nothing when the
     * context is null, the directory is missing or not a directory, or the file is absent.
     */
    public static void deleteOptDexInOptPath(Context context) {

        if (context == null) {
            return;
        }

        File optDir = context.getDir("plugindex", Context.MODE_PRIVATE);
        if (optDir == null || !optDir.isDirectory()) {
            return;
        }

        // Concatenating the File uses its path string, giving "<plugindex dir>/unisdk.dex".
        String optPath = optDir + File.separator + PluginUtils.UNISDK_OPT_DEX_NAME;
        File optFile = new File(optPath);
        if (optFile.exists()) {
            ShellLog.i("PluginUtils", "### deleteOptDexInOptPath :" + optFile.getAbsolutePath());
            optFile.delete();
        }

    }

    private static void parsePatchName(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        if (desc != null) {
            desc.patchName = parser.nextText();
            ShellLog.i("PluginUtils", "patch_name:" + desc.patchName);
        }
    }

    private static void parseType(XmlPullParser parser, PluginDesc desc)
            throws Exception {
        if (desc != null) {
            desc.type = parser.nextText();
            ShellLog.i("PluginUtils", "type:" + desc.type);
        }
    }

    /**
     * Right after setInput the event is START_DOCUMENT, so the PluginDesc is created on the first
     * pass. The result is null only when factory or input setup throws. A later parse error is
     * logged and the partly filled desc is returned, for example with patch_ver set but hostInfos
     * missing. The stream is not closed here.
     */
    public static PluginDesc getDescXML(InputStream in) {
        PluginDesc desc = null;
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            pullFactory.setNamespaceAware(true);
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            String eventName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        desc = new PluginDesc();
                        break;
                    // Only start tags trigger work. The handlers consume the element's content, so
                    // next() resumes after it, and an unmatched tag such as the root element is
                    // simply stepped into.
                    case XmlPullParser.START_TAG:
                        eventName = parser.getName();
                        parseTag(eventName, parser, desc);
                        break;
                    case XmlPullParser.END_TAG:
                        eventName = parser.getName();
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            ShellLog.e("PluginUtils", "error:" + e.getMessage());
        }
        return desc;
    }

    /**
     * getInt, getString, saveInt and saveString all use the private "plugin_setting" preferences
     * file. The save methods use commit, which writes synchronously before returning.
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(PluginUtils.PLUGIN_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * Returns PLUGIN_MODEL_TYPE_BASE (1) when the assets folder "plugin_install_base/unisdk" lists
     * at least one entry. It returns PLUGIN_MODEL_TYPE_NO (0) when the folder is empty or missing,
     * or when listing throws.
     */
    public static int getPluginModelFlag() {
        Context context = UniSDKShell.getContext();
        AssetManager assetManager = context.getAssets();
        String pluginRoot = PluginUtils.PLUGIN_INSTALL_DIR_BASE_NAME;
        String[] installPluginArr = null;
        int pluginModelFlag = PluginUtils.PLUGIN_MODEL_TYPE_NO;
        // 检查 assets 中是否内置了 unisdk 插件
        String unisdkPlugin = pluginRoot + File.separator + PluginUtils.MODULE_UNISDK;
        try {
            installPluginArr = assetManager.list(unisdkPlugin);
            if (ShellUtils.isArrayNotEmpty(installPluginArr)) {
                pluginModelFlag = PluginUtils.PLUGIN_MODEL_TYPE_BASE;
            }
        } catch (Exception ex) {
            ShellLog.e("PluginUtils", "getPluginModelFlag base dex exception: " + ex.getMessage());
            pluginModelFlag = PluginUtils.PLUGIN_MODEL_TYPE_NO;
        }

        ShellLog.i("PluginUtils", "### isPluginModel pluginModelFlag: " + pluginModelFlag);

        return pluginModelFlag;
    }

    /**
     * Returns both cached host-version keys in one map. The defaults are 0 for the code and "0"
     * for the name when nothing has been saved yet.
     */
    public static Map<String, Object> getSharepreferenceMap(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PluginUtils.PLUGIN_SETTINGS, Context.MODE_PRIVATE);

        String verName = pref.getString(PluginUtils.PLUGIN_LAST_DEPRESS_SHELL_VNNAME, "0");
        int versionCode = pref.getInt(PluginUtils.PLUGIN_LAST_DEPRESS_SHELL_VNCODE, 0);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PluginUtils.PLUGIN_LAST_DEPRESS_SHELL_VNCODE, versionCode);
        map.put(PluginUtils.PLUGIN_LAST_DEPRESS_SHELL_VNNAME, verName);
        ShellLog.i("PluginUtils", map.toString());

        return map;
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PluginUtils.PLUGIN_SETTINGS, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * Deletes depth-first, removing children before the directory, because File.delete cannot
     * remove a non-empty directory. A path that does not exist is left alone. When listFiles
     * returns null or empty, only the directory itself is deleted.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PluginUtils.PLUGIN_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PluginUtils.PLUGIN_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xf0 before the unsigned
     * shift keeps the index within 0 to 15 even for negative bytes, for example -1 (0xFF) gives
     * "FF". An empty array gives "".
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
     * The first four tag names match case-insensitively, while host_info and files must match
     * exactly. Any other tag is ignored and its children are visited later by getDescXML's event
     * loop.
     */
    private static void parseTag(String eventName, XmlPullParser parser, PluginDesc currentDesc) throws Exception {
        if (eventName.equalsIgnoreCase("patch_ver")) {
            parsePatchVer(parser, currentDesc);
        } else if (eventName.equalsIgnoreCase("patch_ver_name")) {
            parseVersionName(parser, currentDesc);
        } else if (eventName.equalsIgnoreCase("patch_name")) {
            parsePatchName(parser, currentDesc);
        } else if (eventName.equalsIgnoreCase("type")) {
            parseType(parser, currentDesc);
        } else if (eventName.equals("host_info")) {
            parseHostInfo(parser, currentDesc);
        } else if (eventName.equals("files")) {
            parseFiles(parser, currentDesc);
        }
    }
}
