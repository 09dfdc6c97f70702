package com.renrofen.utils;

import android.text.TextUtils;

import com.renrofen.libs.ad.MaterialInfo;
import com.renrofen.libs.ad.PlayerAdInfo;
import com.renrofen.libs.ad.PlayerAdInfos;
import com.renrofen.log.TvLogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads an ad answer of the 1.0 format ({"status":"1","adspaces":{"desk":[{"mid":..,"aid":..,
 * "pos":..,"materials":[...]}]}}) into one PlayerAdInfos per ad space, in the answer's order.
 * A status other than "1", a missing "adspaces" object or broken JSON gives null.
 */
public final class AdInfoListParser {

    private static final String TAG = "AdInfoListParser";

    private AdInfoListParser() {
    }

    public static List<PlayerAdInfos> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (!"1".equals(root.optString("status"))) {
                TvLogHelper.error(TAG, "parse: status is not 1");
                return null;
            }
            JSONObject adspaces = root.optJSONObject("adspaces");
            if (adspaces == null) {
                return null;
            }
            List<PlayerAdInfos> result = new ArrayList<>();
            Iterator<String> keys = adspaces.keys();
            while (keys.hasNext()) {
                String type = keys.next();
                JSONArray ads = adspaces.optJSONArray(type);
                if (ads == null) {
                    continue;
                }
                PlayerAdInfos infos = new PlayerAdInfos();
                infos.m_type = type;
                infos.m_info = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    if (ad != null) {
                        infos.m_info.add(parseAd(ad));
                    }
                }
                result.add(infos);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PlayerAdInfo parseAd(JSONObject ad) {
        PlayerAdInfo info = new PlayerAdInfo();
        info.m_mid = ad.optString("mid");
        info.m_aid = ad.optString("aid");
        info.m_pos = ad.optString("pos");
        info.m_ext = ad.optString("ext");
        String adType = ad.optString("ad_type");
        info.m_material = new ArrayList<>();
        JSONArray materials = ad.optJSONArray("materials");
        if (materials != null) {
            for (int i = 0; i < materials.length(); i++) {
                JSONObject material = materials.optJSONObject(i);
                if (material == null) {
                    continue;
                }
                MaterialInfo item = new MaterialInfo();
                item.m_id = material.optString("id");
                item.m_type = material.optString("type");
                item.m_name = material.optString("name");
                item.m_fileName = material.optString("file_name");
                item.m_fileSize = material.optInt("file_size");
                item.m_filePath = material.optString("file_path");
                item.m_playTime = material.optInt("play_time");
                item.m_fontContent = material.optString("font_content");
                item.m_fontColor = material.optString("font_color");
                item.m_fontSize = material.optInt("font_size");
                item.m_fontStyle = material.optString("font_style");
                item.m_eventType = material.optString("event_type");
                item.m_eventContent = material.optString("event_content");
                item.m_adType = material.optString("ad_type", adType);
                info.m_material.add(item);
            }
        }
        return info;
    }
}
