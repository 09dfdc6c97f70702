/*
 * Builds AD playlists from server JSON in two formats. parseADString reads the older list of ad
 * infos, and the V2 entries read the open or desk ad space through one shared private converter.
 * On every path each item gets a play time, and AdUrl points at a cached file when one exists
 * under Constant.AD_CACHE. The play times are summed into AD.time.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.ad.MaterialInfo;
import com.renrofen.libs.ad.PlayerAdInfo;
import com.renrofen.libs.ad.PlayerAdInfos;
import com.renrofen.libs.Constant;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.AdInfoListParser;
import com.renrofen.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ADParser {

    @Nullable
    public static AD parseADString(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        TvLogHelper.debug("jsonResult", "parseADString: ");
        List<PlayerAdInfos> adInfos;
        adInfos = AdInfoListParser.parse(json);

        if (adInfos == null || adInfos.size() == 0) {
            return null;
        }

        if (adInfos.get(0) == null || adInfos.get(0).m_info == null || adInfos.get(0).m_info.size() == 0) {
            return null;
        }

        PlayerAdInfo info = adInfos.get(0).m_info.get(0);

        if (info == null || info.m_material == null || info.m_material.size() == 0) {
            return null;
        }

        List<MaterialInfo> m = info.m_material;
        int adLoadTime = 0;
        AD ad = new AD();
        List<ADItem> adItems = new ArrayList<>();
        for (MaterialInfo materialInfo : m) {
            int playTime = materialInfo.m_playTime;
            boolean local = false;
            // A play time of 0 becomes 3 seconds, so AD's countdown has ticks to reach 0. Example:
            // play times 5, 0 and 10 give items of 5, 3 and 10 seconds and an ad.time of 18.
            if (playTime == 0)
                playTime = 3;
            adLoadTime += playTime;
            File file = new File(Constant.AD_CACHE + File.separator + materialInfo.m_fileName);
            // With a cached copy, AdUrl is the absolute local path and isLocal is true; otherwise
            // AdUrl is the remote filePath. RequestUrl is filePath in both cases.
            if (file.exists()) {
                local = true;
                // mid, aid and position come from the enclosing info, so every item shares them;
                // eventTip is empty in this format.
                adItems.add((new ADItem(file.getAbsolutePath(), materialInfo.m_filePath, materialInfo.m_fileName, materialInfo.m_type, local, playTime, info.m_mid, info.m_aid, materialInfo.m_id, materialInfo.m_eventType, materialInfo.m_eventContent, info.m_pos, materialInfo.m_name, materialInfo.m_adType, "")));
            } else {
                adItems.add(new ADItem(materialInfo.m_filePath, materialInfo.m_filePath, materialInfo.m_fileName, materialInfo.m_type, local, playTime, info.m_mid, info.m_aid, materialInfo.m_id, materialInfo.m_eventType, materialInfo.m_eventContent, info.m_pos, materialInfo.m_name, materialInfo.m_adType, ""));
            }
        }

        ad.time = adLoadTime;
        ad.adItems = adItems;
        return ad;
    }

    /**
     * Works like parseAdStringV2 but reads the desk ad space, returning null when the JSON or that
     * list is missing or empty.
     */
    public static AD parseAdDeskV2(String json) {
        AdBeanV2 adBean = JsonUtil.fromJson(json, AdBeanV2.class);
        if (adBean == null || adBean.adspaces == null || adBean.adspaces.desk == null || adBean.adspaces.desk.size() == 0)
            return null;
        return parseAdStringV2(adBean.adspaces.desk);
    }

    /**
     * 解析开机广告
     */
    public static AD parseAdStringV2(String json) {
        AdBeanV2 adBean = JsonUtil.fromJson(json, AdBeanV2.class);

        if (adBean == null || adBean.adspaces == null || adBean.adspaces.open == null || adBean.adspaces.open.size() == 0)
            return null;
        return parseAdStringV2(adBean.adspaces.open);


    }

    /**
     * 将广告位条目转换为 AD
     */
    private static AD parseAdStringV2(List<AdBeanV2.AdspacesItem> materials) {
        // Applies the same 3-second default and cache lookup as parseADString, takes every field
        // from each entry, and copies click lists through setClick.
        int adLoadTime = 0;
        AD ad = new AD();
        List<ADItem> adItems = new ArrayList<>();
        for (AdBeanV2.AdspacesItem item : materials) {
            int playTime = item.playTime;
            boolean local = false;
            if (playTime == 0)
                playTime = 3;
            adLoadTime += playTime;
            File file = new File(Constant.AD_CACHE + File.separator + item.fileName);
            if (file.exists()) {
                local = true;
                ADItem tmp = new ADItem(file.getAbsolutePath(), item.filePath, item.fileName, item.type, local, playTime, item.mid, item.aid, item.id, item.eventType, item.eventContent, item.pos, item.name, item.adType, item.eventTip);
                tmp.setClick(item.click);
                adItems.add(tmp);
            } else {
                ADItem tmp = new ADItem(item.filePath, item.filePath, item.fileName, item.type, local, playTime, item.mid, item.aid, item.id, item.eventType, item.eventContent, item.pos, item.name, item.adType, item.eventTip);
                tmp.setClick(item.click);
                adItems.add(tmp);
            }
        }

        ad.time = adLoadTime;
        ad.adItems = adItems;
        return ad;
    }


}
