/*
 * Builds a TencentContent from a CMS Content, copying fields only when the content type is TX-CG
 * or TX-TV.
 */
package com.renrofen.plugin.special.tencentcommon;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.utils.JsonUtil;

public class TencentContentConverter {

  public static TencentContent toTencentContent(Content content) {
    TencentContent tencentContent = new TencentContent();
    // For null input or any other type, a new TencentContent with default field values is
    // returned, never null.
    if (content != null
        && (TextUtils.equals(content.getContentType(), "TX-CG")
            || TextUtils.equals(content.getContentType(), "TX-TV"))) {
      // The sub list comes from parsing the content's sub JSON as a TencentSubList and keeping its
      // data list.
      tencentContent.subData = JsonUtil.fromJson(content.getSubJson(), TencentSubList.class).data;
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
    }
    return tencentContent;
  }
}
