/*
 * Keeps the BGP HTTP DNS server addresses, as a plain list and a dual-stack list with a validity
 * flag for each, stored in SharedPreferences and refreshed from a config server. The constructor
 * loads the cached state. getAddresses picks one random address per list. When nothing is cached
 * it runs a blocking refresh; otherwise it posts a background refresh once two hours have passed,
 * and it falls back to a fixed address. updateFromServer is synchronized and guarded by updating,
 * so an overlapping refresh returns early.
 */
package com.tencent.httpdns.bgp.fetch;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.httpdns.util.HttpDnsLog;
import com.tencent.httpdns.util.HttpDnsPrefs;
import com.tencent.httpdns.util.HttpDnsUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BgpIpManager {
    private static final String TAG = "httpdns-BgpIpManager";

    private static final BgpIpManager INSTANCE = new BgpIpManager();

    /**
     * Each list is replaced as a whole by storeIpList or loadFromPrefs, never edited in place;
     * volatile lets readers on other threads see the new list. Null until something loads.
     */
    private volatile ArrayList<String> ipList;
    private volatile ArrayList<String> ipListDual;

    /**
     * Both flags default to true, so a missing stored flag leaves a family enabled. A server flag
     * other than '1' sets false, and getAddresses then blanks that family's address.
     */
    private volatile boolean ipValid = true;
    private volatile boolean ipDualValid = true;

    /**
     * 上次更新 Bgp IP 的时间
     */
    private volatile long lastUpdateTime;

    /**
     * 最短更新时间间隔
     */
    private static long updateIntervalMs = 2 * 60 * 60 * 1000;

    /**
     * Handler that runs posted updateTask instances, taken from ThreadPoolMng when the instance is
     * built.
     */
    private final Handler handler = ThreadPoolMng.getInstance().getCommThreadHandler();

    /**
     * Set only inside synchronized updateFromServer, but read without the lock in getAddresses,
     * which does not post while a refresh runs.
     */
    private volatile boolean updating;

    /**
     * Static and empty until BgpDnsService's constructor calls setServerUrl.
     */
    private static String serverUrl = "";

    private String needClientIp;

    /**
     * Runs during class initialization, because INSTANCE is created eagerly.
     */
    private BgpIpManager() {
        loadFromPrefs();
    }

    /**
     * 将 BgpIp 列表缓存到 sp 中，以便更新
     */
    private void saveToPrefs() {
        SharedPreferences sharedPreferences = HttpDnsPrefs.getPreferences();
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return;
        }
        String joinIpList = joinIpList(ipList);
        String joinIpListDual = joinIpList(ipListDual);
        // Nothing is written when both lists are empty, so an empty or unparsed reply keeps the
        // earlier cache and saved timestamp. An empty single list leaves its old key in place.
        if (!TextUtils.isEmpty(joinIpList) || !TextUtils.isEmpty(joinIpListDual)) {
            editor.putBoolean("BGPIP_flag", ipValid).putBoolean("BGPIP_flag_dual", ipDualValid);
            if (!TextUtils.isEmpty(joinIpList)) {
                editor.putString("BGPIP_ipList", joinIpList);
            }
            if (!TextUtils.isEmpty(joinIpListDual)) {
                editor.putString("BGPIP_ipList_dual", joinIpListDual);
            }
            // The stored time is the write time; loadFromPrefs reads it back so the refresh
            // interval carries over a restart.
            editor
                    .putLong("BGPIP_lastUpdateTime", System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * 更新Bgp服务ip列表
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateFromServer();
        }
    };

    /**
     * Returns early while a refresh runs or within updateIntervalMs of the last success. Example:
     * last success 90 minutes ago is skipped; 121 minutes ago runs. Exactly 120 minutes is still
     * skipped, since the test is <=.
     */
    private synchronized void updateFromServer() {
        if (updating || System.currentTimeMillis() - lastUpdateTime <= updateIntervalMs) {
            return;
        }
        updating = true;
        HttpDnsLog.INSTANCE.log(4, TAG, "update bgpip, lastUpdateTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(lastUpdateTime)));
        long t = SystemClock.elapsedRealtime();
        String response = HttpUtils.getString(serverUrl, null);
        // A failed or empty fetch leaves lastUpdateTime unchanged, so the next due check can retry
        // at once.
        if (TextUtils.isEmpty(response)) {
            HttpDnsLog.INSTANCE.log(5, TAG, "update bgpip failed, cost: " + (SystemClock.elapsedRealtime() - t) + "ms");
        } else {
            // The order is parse, then save, then stamp: saving reads the lists and flags just
            // parsed. Any non-empty reply sets the timestamp, even when parsing changed nothing.
            parseResponse(response);
            saveToPrefs();
            lastUpdateTime = System.currentTimeMillis();

            HttpDnsLog.INSTANCE.log(4, TAG, "update bgpIp success, ipList: " + ipList +
                    ", isValid: " + ipValid +
                    ", ipDualStackList: " + ipListDual +
                    ", isValidIpDualStack: " + ipDualValid +
                    " cost: " + (SystemClock.elapsedRealtime() - t) + "ms,response=" + response);
        }
        // Drops a refresh posted meanwhile, since this one just ran. updating is cleared last, so
        // getAddresses posts no new task while the refresh is running.
        handler.removeCallbacks(updateTask);
        updating = false;
    }

    /**
     * 获取 BgpIp
     *
     * @return BgpIp 对象
     */
    public static BgpIpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed fallback address put in both slots when neither list gives an entry.
     */
    private static String defaultIp() {
        return "119." + "29" + ".29" + "." + "29";
    }

    @Nullable
    private static ArrayList<String> parseIpList(String ipsString) {
        if (TextUtils.isEmpty(ipsString)) {
            return null;
        }
        String[] ips = ipsString.split(";");
        if (ips != null && ips.length > 0) {
            ArrayList<String> ipsArr = new ArrayList<String>();
            for (String item : ips) {
                if (HttpDnsUtils.isValidIp(item)) {
                    ipsArr.add(item);
                }
            }
            return ipsArr;
        }
        return null;
    }

    @NonNull
    private static String joinIpList(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder ipsStr = new StringBuilder(list.get(0));
            if (list.size() > 1) {
                String separator = ";";
                for (int i = 1; i < list.size(); i++) {
                    ipsStr
                            .append(separator)
                            .append(list.get(i));
                }
            }
            return ipsStr.toString();
        }
        return "";
    }

    /**
     * Expects result.ret and a data object whose httpdns_svr_ip is parsed again as JSON: 'value'
     * feeds the plain list and 'value_dual' the dual list.
     */
    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            int resultCode = resultObject.getInt("ret");
            // A non-zero ret leaves all state unchanged.
            if (resultCode == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String bgpIpObj = dataObject.optString("httpdns_svr_ip");
                JSONObject httpdns_svr_ip = new JSONObject(bgpIpObj);
                String value = httpdns_svr_ip.optString("value");

                storeIpList(value, false);
                String value2 = httpdns_svr_ip.optString("value_dual");
                storeIpList(value2, true);

                needClientIp = dataObject.optString("need_client_ip");
            }
        } catch (JSONException e) {
            HttpDnsLog.INSTANCE.log(5, TAG, "parse:E=" + e.getMessage());
        }
    }

    private void loadFromPrefs() {

        HttpDnsLog.INSTANCE.log(4, TAG, "loadBGPIP");

        // A zero start means a refresh is due at once when no time has been saved.
        lastUpdateTime = 0;
        SharedPreferences sharedPreferences = HttpDnsPrefs.getPreferences();
        if (sharedPreferences != null) {
            // A non-boolean value stored under BGPIP_flag is removed, and ipValid keeps its
            // default true.
            try {
                ipValid = sharedPreferences.getBoolean("BGPIP_flag", true);
            } catch (ClassCastException e) {
                sharedPreferences.edit().remove("BGPIP_flag").apply();
            }
            ipDualValid = sharedPreferences.getBoolean("BGPIP_flag_dual", true);
            lastUpdateTime = sharedPreferences.getLong("BGPIP_lastUpdateTime", 0);
            String ipsString = sharedPreferences.getString("BGPIP_ipList", null);
            this.ipList = parseIpList(ipsString);
            String ipsStringDual = sharedPreferences.getString("BGPIP_ipList_dual", null);
            this.ipListDual = parseIpList(ipsStringDual);
        }
    }

    /**
     * Uniform random choice across the list; returns null for a null or empty list.
     */
    private static String pickRandomIp(List<String> ipList) {
        if (ipList != null && ipList.size() > 0) {
            int index = new Random().nextInt(ipList.size());
            return ipList.get(index);
        }
        return null;
    }

    /**
     * 获取IP双栈开关
     *
     * @return 双栈开关
     */
    public boolean isDualStackEnabled() {
        return ipDualValid;
    }

    /**
     * Value format is 'ips,flag' with exactly one comma, and flag '1' enables the family. Example:
     * 'a;b,1' with dual true sets ipListDual to [a, b] and ipDualValid to true; 'a;b,0' stores the
     * list but disables it. Malformed input leaves both list and flag unchanged.
     */
    private void storeIpList(String value, boolean dual) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] splitStr = value.split(",");
        if (splitStr.length != 2) {
            return;
        }
        String ipRespStr = splitStr[0];
        String flagIpStr = splitStr[1];
        if (TextUtils.isEmpty(ipRespStr)) {
            return;
        }
        String[] ips = ipRespStr.split(";");
        // Input such as ';;' splits into no entries and is ignored.
        if (ips.length <= 0) {
            return;
        }
        ArrayList<String> ipArrList = new ArrayList(Arrays.asList(ips));
        if (dual) {
            ipDualValid = "1".equals(flagIpStr);
            this.ipListDual = ipArrList;
        } else {
            ipValid = "1".equals(flagIpStr);
            this.ipList = ipArrList;
        }
    }

    @NonNull
    BgpAddressPair getAddresses(boolean allowEmpty) {
        BgpAddressPair config = buildAddressPair();
        // 如果当前地址为空，更新地址配置
        if (config.isEmpty() && allowEmpty) {
            updateFromServer();
            config = buildAddressPair();
        } // 更新地址配置
        else if (!updating && System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
            // Removing before posting keeps at most one refresh pending.
            handler.removeCallbacks(updateTask);
            handler.post(updateTask);
        }

        // 如果还没有更新，返回一个默认地址
        if (config.isEmpty()) {
            config.setIpList(defaultIp());
            config.setIpListDual(defaultIp());
        }

        if (!ipDualValid) {
            config.setIpListDual(null);
        }

        if (!ipValid) {
            config.setIpList(null);
        }

        return config;
    }

    @NonNull
    private BgpAddressPair buildAddressPair() {
        BgpAddressPair bgpAddressPair = new BgpAddressPair();
        bgpAddressPair.setIpList(pickRandomIp(this.ipList));
        bgpAddressPair.setIpListDual(pickRandomIp(this.ipListDual));
        return bgpAddressPair;
    }

    /**
     * Called from BgpDnsService's constructor; a refresh that runs before this call uses the empty
     * default.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public boolean isIpv4Enabled() {
        return ipValid;
    }

    /**
     * Matches 'localhost', or any entry of either list compared ignoring case; the validity flags
     * are not consulted.
     */
    public boolean containsIp(@Nullable String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        if (TextUtils.equals(ip, "localhost")) {
            return true;
        }
        if (this.ipList != null && this.ipList.size() > 0) {
            for (String ipItem : this.ipList) {
                if (ip.equalsIgnoreCase(ipItem)) {
                    return true;
                }
            }
        }
        if (this.ipListDual != null && this.ipListDual.size() > 0) {
            for (String ipItem : this.ipListDual) {
                if (ip.equalsIgnoreCase(ipItem)) {
                    return true;
                }
            }
        }
        return false;
    }
}
