/*
 * Parses the ad-server JSON response into an AdRootValue that holds one AdTypeList for each listed
 * ad type found under "adspaces". parse checks the status and the adspaces object, then for each
 * name in adTypeEnums reads that array and passes each element to parseAdTypeItem. parseAdTypeItem
 * copies the flat fields, the click and exposure lists and the "tm" entries into a new AdTypeItem.
 * Null is returned for empty input, malformed JSON, a status other than "1" or missing adspaces.
 */
package tv.pelbevex.icntvplayersdk.ad.V2;

import android.text.TextUtils;

import com.google.android.exoplayer2ext.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdRootValue;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeList;

@NBSInstrumented
public final class AdParserInternalV2 {

    private static final String TAG = AdParserInternalV2.class.getSimpleName();

    /**
     * Keys read from adspaces, in this order. This set differs from the V1 parser's: it adds fast
     * and motivate and leaves out float, clock, buffer, pause and desk.
     */
    private final static String[] adTypeEnums = {
            "open",
            "before",
            "middle",
            "after",
            "before_live",
            "carousel_before",
            "fast",
            "motivate",
    };

    /**
     *
     * 解析服务端的广告返回值
     * @param adResult
     *            ： ad response string value
     */
    public static AdRootValue parse(String adResult) {
        // The result stays null until adspaces is confirmed. Rejected responses therefore give
        // null, and accepted ones give an AdRootValue, possibly with no lists.
        AdRootValue resultAdValue = null;

        if (TextUtils.isEmpty(adResult)) {
            Log.e(TAG, "AdParser the ad response content is empty, don't need to parse");
            return resultAdValue;
        }

        JSONObject adRootObject = null;
        JSONObject adsPaceObject = null;
        JSONArray adTypeArray = null;
        JSONObject adTypeItemObject = null;

        try {
            // Malformed JSON throws JSONException here while resultAdValue is still null, so the
            // method returns null.
            adRootObject = new JSONObject(adResult);
            Log.d(TAG, "ad response value:" + NBSJSONObjectInstrumentation.toString(adRootObject));
            String status = adRootObject.optString("status");// 1 ok
            Log.d(TAG, "ad response status: "+status);
            if (!status.equals("1")) {
                Log.e(TAG, "ad response status is invalid, return null");
                return resultAdValue;
            }

            adsPaceObject = adRootObject.optJSONObject("adspaces");

            if (adsPaceObject == null) {
                Log.e(TAG, "ad response adspacesObject is empty...");
                return resultAdValue;
            } else {
                resultAdValue = new AdRootValue(status);
            }

            for (int i = 0; i < adTypeEnums.length; i++) {
                adTypeArray = adsPaceObject.optJSONArray(adTypeEnums[i]);
                // A missing or non-array key is logged and skipped, and no AdTypeList is pushed
                // for it.
                if (adTypeArray == null) {
                    Log.e(TAG, "ad type :" + adTypeEnums[i] + " is empty...");
                    continue;
                } else {
                    AdTypeList adTypeListValue = new AdTypeList(adTypeEnums[i]);

                    for (int j = 0; j < adTypeArray.length(); j++) {
                        adTypeItemObject = adTypeArray.optJSONObject(j);
                        // Non-object entries reach parseAdTypeItem as null and come back as null,
                        // so they are skipped. An array made only of such entries still pushes an
                        // empty AdTypeList.
                        AdTypeItem itemValue = parseAdTypeItem(adTypeEnums[i], adTypeItemObject);
                        if (itemValue != null) {
                            adTypeListValue.addAdTypeItem(itemValue);
                        }
                    }

                    resultAdValue.pushAdTypeList(adTypeEnums[i], adTypeListValue);

                }

            }

        } catch (JSONException e) {
            // Only JSONException is caught here. A runtime exception raised while parsing
            // propagates to the caller.
            e.printStackTrace();
            Log.d(TAG,"Ad response parse exception: "+e.getMessage());
        }

        return resultAdValue;
    }

    /**
     * 解析广告内容
     */
    private static AdTypeItem parseAdTypeItem(String adtypeEnums, JSONObject ato) {

        AdTypeItem itemValue = null;

        if (ato == null)
            return itemValue;

        // Each item is tagged with the ad type name under which it was found.
        itemValue = new AdTypeItem(adtypeEnums);

        itemValue.ext = ato.optString("ext");
        itemValue.file_path = ato.optString("file_path");
        itemValue.ad_type = ato.optString("ad_type");
        itemValue.file_inject = ato.optString("file_inject");
        itemValue.file_name = ato.optString("file_name");
        itemValue.mid = ato.optString("mid");
        itemValue.file_source = ato.optString("file_source");
        itemValue.type = ato.optString("type");

        JSONArray s = ato.optJSONArray("click");
        if (s != null) {
            // Click and exposure elements are stored as their toString text, so a number becomes
            // its decimal string.
            for (int i = 0; i < s.length(); i++) {
                itemValue.click.add(s.opt(i).toString());
            }
        }

        // optInt gives 0 when the key is missing. When play_time is 0, any positive tm point
        // counts as out of range below.
        itemValue.file_size = ato.optInt("file_size");
        itemValue.play_time = ato.optInt("play_time");
        itemValue.event_content = ato.optString("event_content");
        itemValue.tip = ato.optString("tip");
        itemValue.miniTip = ato.optString("mini_tip");
        itemValue.event_tip = ato.optString("event_tip");
        itemValue.event_type = ato.optString("event_type");

        s = ato.optJSONArray("exposure");
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                itemValue.exposure.add(s.opt(i).toString());
            }
        }

        itemValue.pos = ato.optString("pos");
        itemValue.file_md5 = ato.optString("file_md5");
        itemValue.name = ato.optString("name");
        itemValue.adspace_pos = ato.optString("adspace_pos");

        // Each object in tm becomes a TMItem made of an integer point and a URL list. Non-object
        // entries are skipped.
        JSONArray ay = ato.optJSONArray("tm");
        if (ay != null) {
            for (int i = 0; i < ay.length(); i++) {
                JSONObject o = ay.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                // The point stays 0 when it is missing, empty or not an integer. For example,
                // "12s" logs an error and gives point 0.
                int p = 0;
                String tempValue = o.optString("point");
                if (!TextUtils.isEmpty(tempValue)) {
                    try {
                        p = Integer.parseInt(tempValue);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid tm point:" + tempValue);
                    }
                    // The range check only logs and keeps the value. A point of 40 with play_time
                    // 30 is logged, and the TMItem still gets 40.
                    if (p < 0 || p > itemValue.play_time) {
                        Log.e(TAG, "invalid tm point:" + p);
                    }
                }

                // A missing url array gives an empty list, and the TMItem is still added.
                JSONArray pr = o.optJSONArray("url");
                List<String> urls = new ArrayList<>();
                if (pr != null) {
                    for (int a = 0; a < pr.length(); a++) {
                        urls.add(pr.opt(a).toString());
                    }
                }
                AdTypeItem.TMItem tmItem = new AdTypeItem.TMItem(p, urls);
                itemValue.tm.add(tmItem);
            }
        }

        itemValue.id = ato.optString("id");
        itemValue.aid = ato.optString("aid");

        // This call runs last, so it sees every field already set on the item.
        itemValue.copyMaterialInfoWithAdTypeItem();

        return itemValue;
    }
}
