/*
 * Builds and holds the single domain replacement map used by DomainHelper, and decides once
 * whether replacement is on at all. The first lookup loads the main asset file on the caller's
 * thread, then hands the player file, the low asset file and the server config entry to a
 * background executor. All sources are parsed by parseDomainMapJson into the same
 * ConcurrentHashMap, and entries are only added or overwritten. Because the loads run in sequence,
 * the server config wins over the low file, which wins over the player file, which wins over the
 * main file. Separate locks and flags make the main load and the player load happen at most once
 * each.
 */
package com.tencent.ktsdk.common.domain;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class DomainMapLoader {

    /**
     * Zero-length arrays used only as monitors. The two separate locks let the player load proceed
     * without holding the main map lock.
     */
    private static final byte[] mapLock = new byte[0];
    private static final byte[] playerLock = new byte[0];

    /** 域名替换映射表，线程安全 */
    private static final Map<String, String> domainMap = new ConcurrentHashMap<>();
    private static boolean mapLoaded = false;
    private static boolean playerLoaded = false;

    public static final int DOMAIN_TYPE_SIMPLE = 1;
    public static final int DOMAIN_TYPE_ORIGINAL = 0;
    /**
     * -1 means not yet computed. Once set to 0 or 1, the value is returned from then on.
     */
    private static int domainType = -1;

    /** 未加同步 */
    static int getDomainType() {
        if (domainType != -1) {
            return domainType;
        }

        boolean httpHostSingleStack = LocalConfigUtils.isHttpHostSingleStack();
        // 非正式环境下不开启
        boolean isOutNetTest = httpHostSingleStack
                && UniSDKShell.ServerEnv.SERVER_ENV_RELEASE != UniSDKShell.getInitConfig().getServerEnv();
        // This reduces to single-stack AND release environment. For example, single-stack in a
        // test environment gives the original type, and replacement stays off.
        boolean enableSimple = httpHostSingleStack && !isOutNetTest;
        if (enableSimple) {
            domainType = DOMAIN_TYPE_SIMPLE;
        } else {
            domainType = DOMAIN_TYPE_ORIGINAL;
        }

        CommonLog.info("DomainHelperUtils", "### getDomainType domain:" + domainType);
        return domainType;
    }

    @NonNull
    static Map<String, String> getDomainMap() {
        return domainMap;
    }

    static void ensureDomainMapLoaded() {
        if (!mapLoaded) {
            synchronized (mapLock) {
                if (!mapLoaded) {
                    // 先从本地加载双栈映射表，其余映射表和服务器配置在后台加载，后加载的覆盖先加载的
                    loadLocalDomainMap("dual_stack_domain_map.json");
                    // The submitting thread keeps mapLock until mapLoaded is true. So the nested
                    // ensureDomainMapLoaded call in the background task waits on the lock, then
                    // sees true and returns without reloading.
                    ThreadPoolMng.getInstance().getCommonExecutorService().execute(DomainMapLoader::loadAllDomainMaps);
                    // The flag is set after submitting the task, not after it completes. Lookups
                    // made before the background files are parsed see only the main file's
                    // entries.
                    mapLoaded = true;
                }
            }
        }
    }

    static void loadPlayerDomainMap() {
        ensureDomainMapLoaded();
        if (!playerLoaded) {
            synchronized (playerLock) {
                // Guards against both resolveDomain and the background task parsing the player
                // file. Whichever comes first does it, and the other skips it.
                if (!playerLoaded) {
                    if (CommonLog.isDebugMode()) {
                        CommonLog.debug("DomainHelperUtils", "### loadPlayerDomainMap");
                    }

                    loadLocalDomainMap("dual_stack_domain_map_player.json");
                    playerLoaded = true;
                }
            }
        }
    }

    private static void loadAllDomainMaps() {
        // The player file is always parsed before the low file. If another thread is loading it,
        // this call blocks on playerLock until that load is done.
        loadPlayerDomainMap();
        loadLocalDomainMap("dual_stack_domain_map_low.json");
        loadServerDomainMap();
    }

    private static void loadLocalDomainMap(String fileName) {
        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DomainHelperUtils", "### loadDomainMapFromLocal fileName:" + fileName);
        }
        // Asset paths are relative to the "domain/" folder. A missing file yields "", which the
        // parser ignores.
        String json = readAssetFile(UniSDKShell.getContext().getApplicationContext(), "domain/" + fileName);
        parseDomainMapJson(json);
        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DomainHelperUtils", "### loadDomainMapFromLocal complete fileName:" + fileName);
        }
    }

    private static void loadServerDomainMap() {
        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DomainHelperUtils", "### loadDomainMapFromServerCfg");
        }

        final String JSON_KEY_DOMAIN_MAP = "domain_map_cfg";
        // The server-supplied map is stored in local config under this key. It uses the same JSON
        // layout as the asset files and defaults to "", meaning no entries.
        String json = LocalConfigUtils.getConfigString(JSON_KEY_DOMAIN_MAP, "");
        parseDomainMapJson(json);

        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DomainHelperUtils", "### loadDomainMapFromServerCfg complete");
        }
    }

    /**
     * Expects an object whose "domain_map" member maps source domains to replacements. Keys with
     * empty values are skipped, and malformed JSON is logged and adds nothing.
     */
    private static void parseDomainMapJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonDomainMap = jsonObject.optJSONObject("domain_map");
                if (jsonDomainMap != null) {
                    Iterator<String> keys = jsonDomainMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String serverDomain = jsonDomainMap.optString(key);
                        if (!TextUtils.isEmpty(serverDomain)) {
                            domainMap.put(key, serverDomain);
                            if (CommonLog.isDebugMode()) {
                                CommonLog.debug("DomainHelperUtils", "### loadDomainMapFromJsonString add domain:" + key + ", serverDomain:" + serverDomain);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                CommonLog.error("DomainHelperUtils", "### loadDomainMapFromJsonString ex:" + ex.toString());
            }
        }
    }

    /**
     * Returns the asset's full contents decoded as UTF-8, or "" on empty name, null context or any
     * read failure.
     */
    private static String readAssetFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName) || null == context) {
            return "";
        }

        String result = "";
        InputStream is = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            is = context.getAssets().open(fileName);
            int readBytes;
            while ((readBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
            }
            byte[] data = os.toByteArray();
            if (null != data) {
                result = new String(data, "UTF-8");
            }
        } catch (Exception ex) {
            CommonLog.error("DomainHelperUtils", "### readStringFromFile ex:" + ex.toString());
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        return result;
    }

    /**
     * Close failures are printed and swallowed, so cleanup in finally cannot replace the value
     * being returned.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
