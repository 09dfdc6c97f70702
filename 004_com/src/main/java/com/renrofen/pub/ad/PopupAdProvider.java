/*
 * Picks one popup ad item out of ad JSON for types 11 to 18. accepts records the type and parse
 * switches on it, so the two calls must be paired on one instance; the result is a single
 * AdspacesItem rather than an AdV2.
 */
package com.renrofen.pub.ad;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.utils.JsonUtil;

import java.util.List;

public class PopupAdProvider implements AdDispatcher.AdValueParser {

    /**
     * Set by each accepts call, rejected types included; while it is 0, parse finds no list and
     * returns null.
     */
    int adType = 0;

    @Override
    public boolean accepts(int type) {
        adType = type;
        return type == 11 || type == 12 || type == 13
                || type == 14 || type == 15 || type == 16
                || type == 17 || type == 18;
    }

    @Override
    public Object parse(String value) {
        AdBeanV2 bean = JsonUtil.fromJson(value, AdBeanV2.class);
        if (bean == null || bean.adspaces == null) return null;
        List<AdBeanV2.AdspacesItem> adspaces = null;
        switch (adType) {
            // Types 14 and 15 read the same desk and topic lists that flow types 2 and 3 use.
            case 14:
                adspaces = bean.adspaces.desk;
                break;
            case 11:
                //消息弹框广告
                adspaces = bean.adspaces.popup;
                break;
            case 12:
                adspaces = bean.adspaces.buygoods;
                break;
            case 13:
                //退出弹框
                adspaces = bean.adspaces.quit;
                break;
            case 15:
                adspaces = bean.adspaces.topic;
                break;
            case 16:
                adspaces = bean.adspaces.retention;
                break;
            case 17:
                adspaces = bean.adspaces.curtain;
                break;
            case 18:
                adspaces = bean.adspaces.tips;
                break;
        }
        if (adspaces == null || adspaces.size() <= 0) {
            return null;
        }
        // Only the first item is returned; any later entries in the list are ignored.
        return adspaces.get(0);
    }
}
