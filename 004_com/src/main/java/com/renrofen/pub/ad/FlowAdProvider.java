/*
 * Turns ad JSON into an AdV2 for the flow ad types 1 to 5. accepts stores the type it is asked
 * about and parse reads it to pick the adspace list, so accepts must be called with the intended
 * type right before parse on the same instance.
 */
package com.renrofen.pub.ad;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.utils.JsonUtil;

import java.util.List;

public class FlowAdProvider implements AdDispatcher.AdValueParser {

    /**
     * Overwritten by every accepts call, even for rejected types; while it is still 0, parse
     * matches no case and returns null.
     */
    int adType = 0;

    @Override
    public boolean accepts(int type) {
        adType = type;
        return type == 1 || type == 2 || type == 3 || type == 4 || type == 5;
    }

    @Override
    public Object parse(String value) {
        AdBeanV2 bean = JsonUtil.fromJson(value, AdBeanV2.class);
        if (bean == null || bean.adspaces == null) return null;
        List<AdBeanV2.AdspacesItem> adspaces = null;
        switch (adType) {
            case 1: //开机流海报
                adspaces = bean.adspaces.open;
                break;
            case 2://桌面流海报
                adspaces = bean.adspaces.desk;
                break;
            case 3://专题流海报
                adspaces = bean.adspaces.topic;
                break;
            case 4:
                adspaces = bean.adspaces.carouselChange;
                break;
            case 5:
                adspaces = bean.adspaces.flow;
                break;
        }
        if (adspaces == null || adspaces.size() == 0) return null;
        return createAdV2(adspaces);
    }

    private AdV2 createAdV2(List<AdBeanV2.AdspacesItem> adspaces) {
        AdV2 ad = new AdV2();
        // Items with playTime 0 count as 3, so play times 5, 0 and 4 give a total of 12.
        int totalTime = 0;
        for (AdBeanV2.AdspacesItem item : adspaces) {
            int time = item.playTime;
            if (time == 0) {
                time = 3;
            }
            totalTime += time;
        }
        ad.totalTime = totalTime;
        ad.adItems = adspaces;
        return ad;
    }
}
