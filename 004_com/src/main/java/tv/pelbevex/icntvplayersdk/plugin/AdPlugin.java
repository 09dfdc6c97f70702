/*
 * Turns player and media parameters into the key-value maps that AdLibrary expects, for fetching
 * an ad, fetching stored material and sending report events. getAD and report both fill a HashMap
 * with fixed keys first. They then merge the pairs that NewTVSDKUtils.getExtendMap parses from the
 * extra string, so an extra key that matches a fixed one replaces its value. A single lazily
 * created instance is shared through getInstance.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import com.renrofen.ad.AdLibrary;

import java.util.HashMap;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.playerutils.NewTVSDKUtils;

public class AdPlugin
{

    private static final boolean usePlugin = false;

    private static final String TAG = "AdPlugin";
    private static final String PLUGIN_PUBLIB = "publib";
    private static final String BINDER_AD_REMOTE = "adRemote";

    private static AdPlugin mInstance = null;

    private AdPlugin() {
    }

    public static AdPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdPlugin();
                }
            }
        }
        return mInstance;

    }

    /**
     * 媒资接口
     *
     * @param t:媒资类型
     *
     * @param p:媒资所属栏目ID
     * @param pv:媒资所属栏目版本号
     * @param pos:播放器位置id
     * @param vtt:视频时间
     * @param mid:设备id
     * @param uid:用户id
     * @param model:tvsn
     * @param tvsn：缺省
     * @param extra:扩展字段map集合
     */
    public String getAD(String t, String p, String pv, String pos, String vtt, String mid, String uid, String model, String tvsn, String extra) {

        // Parameter names differ from the request keys: t goes under "at", p under "column", pv
        // under "programset", mid under "uuid", uid under "userid" and tvsn under "terminalid".
        HashMap<String, String> map = new HashMap<>();
        map.put("at", t);
        map.put("column", p);
        map.put("programset", pv);
        map.put("pos", pos);
        map.put("vtt", vtt);
        map.put("uuid", mid);
        map.put("userid", uid);
        map.put("model", model);
        map.put("terminalid", tvsn);
        Map<String, String> extraMap = NewTVSDKUtils.getExtendMap(extra);
        if (extraMap != null && !extraMap.isEmpty()) {
            map.putAll(extraMap);
        }

        // A null buffer from AdLibrary is passed on as null, so callers must check the result
        // before using it.
        StringBuffer buffer = AdLibrary.getAd(map);
        if (buffer != null) {
            return buffer.toString();
        } else {
            return null;
        }

    }

    /**
     * 本地返回素材
     */
    public String getLocalAd(String material) {

        String localAd = AdLibrary.getLocalAd(material);
        if (localAd != null) {
            return localAd.toString();
        } else {
            // Unlike getAD, a missing local result becomes an empty string rather than null.
            return "";
        }
    }

    /**
     * 数据上报接口
     *
     * @param mid:上报行为id，必须
     * @param aid:对应广告id，必须
     * @param t:对应投放行为id，必须
     * @param pv:媒资所属栏目版本号，必须
     * @param p:媒资所属栏目id，必须
     * @param st:time，必须
     * @param extra：额外参数,键值对countid：上报对应的播放playerId=xxxx&countid=yyyyyyy
     */
    public void report(String mid, String aid, String t, String pv, String p, String st, String extra) {

        // Here p goes under "program" rather than "column" as in getAD, and t goes under "mtid".
        HashMap<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("aid", aid);
        map.put("mtid", t);
        map.put("programset", pv);
        map.put("program", p);
        map.put("st", st);
        Map<String, String> extraMap = NewTVSDKUtils.getExtendMap(extra);
        if (extraMap != null && extraMap.size() > 0) {
            map.putAll(extraMap);
        }

        AdLibrary.report(map);
    }

}
