/*
 * Turns an ad-server JSON response into a list of PlayerAdInfos, one per known ad type found under
 * "adspaces". parseAdInfo walks three nested levels: the fixed adTypes names, each ad object in
 * that type's array, and each material object in the ad's "materials" array, filling PlayerAdInfo
 * and MaterialInfo fields through optString and optInt. It returns null for null input, for a
 * status other than "1" and for a missing adspaces object. Any exception during the walk is
 * printed, and the list built so far is returned. parseAdInfo is static, so it needs no instance
 * from getInstance.
 */
package tv.pelbevex.icntvplayersdk.ad.V1;

import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;

public class AdParserInternalV1 {

    private static final String TAG = AdParserInternalV1.class.getSimpleName();
    private static AdParserInternalV1 mInstance;

    private AdParserInternalV1() {
    }

    public static AdParserInternalV1 getInstance() {
        if (mInstance == null) {
            synchronized (AdParserInternalV1.class){
                if (mInstance == null) {
                    mInstance = new AdParserInternalV1();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null means the response was rejected, while an empty list means it was accepted but held no
     * listed ad type. Callers need to tell these two results apart.
     */
    public static List<PlayerAdInfos> parseAdInfo(String jsonInfo) {
        if (jsonInfo == null) {
            Log.e(TAG, "parseAdInfo: param jsonInfo is null");
            return null;
        }

        List<PlayerAdInfos> adInfos = new ArrayList<>();

        JSONObject rootObject = null;
        JSONObject adspaceObject = null;
        JSONArray adtypeArray = null;
        try {

            // Malformed JSON throws here, and the catch at the end then returns the still-empty
            // list rather than null.
            rootObject = new JSONObject(jsonInfo);
            // optString gives an empty string for a missing status, so the check below rejects it
            // without a null pointer exception.
            String status = rootObject.optString("status");

            Log.d(TAG, "status=" + status);
            if (!status.equals("1")) {
                Log.e(TAG, "status is not ok, return null");
                return null;
            }

            adspaceObject = rootObject.optJSONObject("adspaces");

            if(adspaceObject == null) {
                Log.e(TAG, "adspaceoObject is null");
                return null;
            }

            // The order of adTypes sets the order of the result. A key that is missing or not an
            // array is skipped, so a response holding only "pause" and "before" yields two
            // entries, before first and then pause.
            for(int i = 0; i < adTypes.length; ++i) {
                adtypeArray = adspaceObject.optJSONArray(adTypes[i]);
                if(null == adtypeArray) {
                    continue;
                }
                Log.d (TAG, adTypes[i] + " is not null");
                PlayerAdInfos playerAdInfos = new PlayerAdInfos();
                playerAdInfos.m_info = new ArrayList<>();
                playerAdInfos.m_type = adTypes[i];

                for (int j = 0; j < adtypeArray.length(); ++j) {
                    Log.d(TAG, "########j=" + j);
                    // Entries that are not objects give null from optJSONObject and are dropped
                    // without leaving a placeholder.
                    JSONObject adtypeObject = adtypeArray.optJSONObject(j);
                    if (adtypeObject == null) {
                        continue;
                    }

                    PlayerAdInfo playerAdInfo = new PlayerAdInfo();
                    playerAdInfo.m_material = new ArrayList<>();
                    playerAdInfo.m_aid = adtypeObject.optString("aid");
                    playerAdInfo.m_mid = adtypeObject.optString("mid");
                    playerAdInfo.m_pos = adtypeObject.optString("pos");
                    playerAdInfo.m_ext = adtypeObject.optString("ext");
                    playerAdInfo.ad_type = adtypeObject.optString("ad_type");//单个广告的类型

                    Log.d(TAG, "aid=" + playerAdInfo.m_aid + "; mid=" + playerAdInfo.m_mid + "; pos=" + playerAdInfo.m_pos + "; ad_type=" + playerAdInfo.ad_type);

                    JSONArray materialArray = adtypeObject.optJSONArray("materials");
                    // A missing materials array becomes an empty one, so the ad is still added,
                    // with an empty m_material list.
                    if (materialArray == null) {
                        materialArray = new JSONArray();
                    }

                    Log.d(TAG, "materialArray.length = " + materialArray.length());

                    for (int k = 0; k < materialArray.length(); ++k) {
                        Log.d(TAG,
                                "######k=" + k);
                        JSONObject materialObject = materialArray.optJSONObject(k);
                        if (materialObject == null) {
                            continue;
                        }
                        MaterialInfo materialInfo = new MaterialInfo();
                        materialInfo.m_id = materialObject.optString("id");
                        materialInfo.m_type = materialObject.optString("type");
                        materialInfo.m_name = materialObject.optString("name");

                        // File fields are read only for video and image, and font fields only for
                        // text. Any other type keeps just the id, name, click and event fields.
                        // optString never returns null, so equals is safe here.
                        if (materialInfo.m_type.equals("video") || materialInfo.m_type.equals("image")) { //video, image
                            materialInfo.m_fileName = materialObject.optString("file_name");
                            // optInt yields 0 when file_size or play_time is missing or not
                            // numeric.
                            materialInfo.m_fileSize = materialObject.optInt("file_size");
                            materialInfo.m_filePath = materialObject.optString("file_path");
                            materialInfo.m_playTime = materialObject.optInt("play_time");
                        } else if (materialInfo.m_type.equals("text")) { //text
                            materialInfo.m_fontContent = materialObject.optString("font_content");
                            materialInfo.m_fontColor = materialObject.optString("font_color");
                            materialInfo.m_fontSize = materialObject.optInt("font_size");
                            materialInfo.m_fontStyle = materialObject.optString("font_style");
                        }
                        JSONArray clickArray = materialObject.optJSONArray("click");

                        // Click entries replace whatever the list held before. Each element is
                        // stored as its toString text, so a number such as 5 becomes "5".
                        if (clickArray != null) {
                            if (materialInfo.click == null) {
                                materialInfo.click = new ArrayList<>();
                            }
                            materialInfo.click.clear();
                            for (int t = 0; t < clickArray.length(); ++t) {
                                materialInfo.click.add(clickArray.get(t).toString());
                            }
                        }

                        materialInfo.m_eventType = materialObject.optString("event_type");
                        materialInfo.m_eventContent = materialObject.optString("event_content");
                        materialInfo.m_eventTip = materialObject.optString("event_tip");
                        playerAdInfo.m_material.add(materialInfo);
                        Log.d(TAG, "id=" + materialInfo.m_id);
                    }
                    // The ad is added even when all of its materials were skipped.
                    playerAdInfos.m_info.add(playerAdInfo);
                }
                // A type whose array is present but empty still adds a PlayerAdInfos with an empty
                // m_info list.
                adInfos.add(playerAdInfos);
            }
        } catch (Exception e) {
            // Types that finished before a failure stay in the result, and the failing type is
            // dropped. For example, an exception inside "after" returns only before and middle.
            e.printStackTrace();
        }

        return adInfos;
    }

    /**
     * Keys read from adspaces, in this order. A key not listed here is ignored even when the
     * response contains it.
     */
    private static final String[] adTypes = {
            "before",
            "middle",
            "after",
            "float",
            "clock",
            "buffer",
            "pause",
            "open",
            "desk",
            "before_live",
            "carousel_before"};
}
