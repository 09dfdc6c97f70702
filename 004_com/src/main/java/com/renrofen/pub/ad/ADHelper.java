package com.renrofen.pub.ad;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.libs.Constant;
import com.renrofen.pub.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns an ad server answer ({"status":"1","adspaces":{type:[{aid,mid,pos,materials:[...]}]}})
 * into ADItems, one per material. A material already in the ad cache (Constant.AD_CACHE) gets its
 * local path as AdUrl; a play time of 0 becomes 3 seconds.
 */
public final class ADHelper {
    private static final String TAG = "ADHelper";
    private static final ADHelper instance = new ADHelper();

    private ADHelper() {
    }

    public static ADHelper getInstance() {
        return instance;
    }

    public List<ADItem> parseADToAdItems(Context context, String content) {
        List<ADItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return items;
        }
        try {
            JSONObject root = new JSONObject(content);
            if (!"1".equals(root.optString("status"))) {
                return items;
            }
            JSONObject adspaces = root.optJSONObject("adspaces");
            if (adspaces == null) {
                return items;
            }
            Iterator<String> types = adspaces.keys();
            while (types.hasNext()) {
                JSONArray ads = adspaces.optJSONArray(types.next());
                if (ads == null) {
                    continue;
                }
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    if (ad == null) {
                        continue;
                    }
                    JSONArray materials = ad.optJSONArray("materials");
                    if (materials == null) {
                        continue;
                    }
                    for (int k = 0; k < materials.length(); k++) {
                        JSONObject m = materials.optJSONObject(k);
                        if (m == null) {
                            continue;
                        }
                        String filePath = m.optString("file_path");
                        String fileName = m.optString("file_name");
                        int playTime = m.optInt("play_time");
                        if (playTime == 0) {
                            playTime = 3;
                        }
                        File file = new File(Constant.AD_CACHE, fileName);
                        boolean local = !TextUtils.isEmpty(fileName) && file.exists();
                        items.add(new ADItem(local ? file.getAbsolutePath() : filePath, filePath, fileName,
                                m.optString("type"), local, playTime, ad.optString("mid"), ad.optString("aid"),
                                m.optString("id"), m.optString("event_type"), m.optString("event_content"),
                                ad.optString("pos")));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parseADToAdItems: " + e.getMessage());
        }
        return items;
    }
}
