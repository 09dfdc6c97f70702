/*
 * Sets corner badges on views: one method works from a key, VIP flag and content data, one handles
 * VIP badges at a list position, and one fetches a corner item by id.
 */
package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.plugin.cms.bean.CornerItem;

/**
 * description:角标相关接口，key为不同角标的key值
 */
public interface ICorner {
    void processSuperscript(Context context, String key, int vipFlag, Object bean, String contentId, String productId, String payType, ViewGroup viewGroup, boolean isAddView);

    void processVipSuperScript(Context context, String cornerKey, String productId, int position, ViewGroup viewGroup);

    CornerItem getSuperscriptInfoById(String superScriptID);
}
