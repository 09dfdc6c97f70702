/*
 * Converts a CMS Content record of type TX-CG or TX-TV into a TencentContent, copying its metadata
 * and the sub data parsed from its sub JSON.
 */
package com.renrofen.cms.utils;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.utils.JsonUtil;

public class ExchangeUtil {
    public static TencentContent contentExchangeToTencentContent(Content content){
        TencentContent tencentContent = new TencentContent();
        // Null content or any other type returns a new, unfilled TencentContent instead of null.
        if (content==null||
                (!TextUtils.equals(content.getContentType(), "TX-CG")&&
                        !TextUtils.equals(content.getContentType(), "TX-TV"))){
            return tencentContent;
        }

        TencentSubList tencentSubList = JsonUtil.fromJson(content.getSubJson(),TencentSubList.class);

        // Sub JSON that does not parse leaves subData untouched, while the remaining fields are
        // still copied.
        if (tencentSubList != null) {
            tencentContent.subData = tencentSubList.data;
        }
        // Continuations and the isFilterEC flag are not copied here, so those fields of the result
        // keep whatever value TencentContent gives them by default.
        tencentContent.contentType = content.getContentType();
        tencentContent.seriessubId = content.getContentID();
        tencentContent.coverId = content.getContentUUID();
        tencentContent.title = content.getTitle();
        tencentContent.description = content.getDescription();
        tencentContent.director = content.getDirector();
        tencentContent.newPicHz = content.getHImage();
        tencentContent.newPicVt = content.getVImage();
        tencentContent.typeName = content.getVideoType();
        tencentContent.subType = content.getVideoClass();
        tencentContent.tag = content.getTags();
        tencentContent.recommendParams = content.getRecommendParams();
        return tencentContent;
    }
}
