/*
 * Copies the fields of a Content into a new TencentContent, but only when its content type is
 * "TX-CG" or "TX-TV"; for anything else the caller gets a fresh TencentContent with nothing
 * copied.
 */
package com.renrofen.plugin.special.util;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.libs.util.GsonUtil;

public class ExchangeUtil {

    public static TencentContent contentExchangeToTencentContent(Content content){
        String subDataStr = "";
        TencentContent tencentContent = new TencentContent();
        // Never returns null: a null content or any other content type leaves the new object in
        // its default state.
        if (content != null) {
            if (TextUtils.equals(content.getContentType(), "TX-CG")
                    || TextUtils.equals(content.getContentType(), "TX-TV")) {
                subDataStr = content.getSubJson();
                // The sub JSON is parsed with GsonUtil; subData is set only when that returns
                // non-null, while the fields below are copied either way.
                TencentSubList subList = GsonUtil.fromjson(subDataStr, TencentSubList.class);
                if (subList != null) {
                    tencentContent.subData = subList.data;
                }
                tencentContent.contentType = content.getContentType();
                // The names change here: contentID becomes seriessubId and contentUUID becomes
                // coverId.
                tencentContent.seriessubId = content.getContentID();
                tencentContent.coverId = content.getContentUUID();
                tencentContent.title = content.getTitle();
                tencentContent.description = content.getDescription();
                tencentContent.director = content.getDirector();
                tencentContent.newPicHz = content.getHImage();
                tencentContent.newPicVt = content.getVImage();
                tencentContent.typeName = content.getVideoType();
                tencentContent.subType = content.getVideoClass();
            }
        }

        return tencentContent;

    }
}
