/*
 * Builds the relative URL of a user-center VIP page, with a fixed set of query parameters taken
 * from a Bundle of content extras. A non-empty contentUrl is used as the base. Otherwise the
 * source field picks the path, and vipFlag or payStatus decides between "/vip?" and "/vipPay?".
 * The parameters are then appended in a fixed order, and a device id is added for one build
 * flavor.
 */
package com.renrofen.plugin.usercenter.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SystemUtils;

public class FowardUtil {

    /**
     * extras may be null, and then every field stays an empty string. The version name and the
     * start flag are still filled in.
     */
    public static String getFoward(Bundle extras, String contentUrl) {
        StringBuffer url = new StringBuffer();
        String contentId = "";
        String contentUUID = "";
        String contentType = "";
        String productId = "";
        String title = "";
        String source= "";
        String payStatus = "";
        String vipFlag = "";
        String prdKey = "";
        if (extras != null) {
            // An empty or missing value becomes "" rather than null, so the query never contains
            // the text "null" for these fields.
            contentId = !TextUtils.isEmpty(extras.getString("contentId"))?extras.getString("contentId"):"";
            contentUUID = !TextUtils.isEmpty(extras.getString("contentUUID"))?extras.getString("contentUUID"):"";
            contentType = !TextUtils.isEmpty(extras.getString("contentType"))?extras.getString("contentType"):"";
            // Unlike the other fields, productId and prdKey fall back to a second key, which
            // defaults to an empty string when it is missing or null.
            productId = !TextUtils.isEmpty(extras.getString("vipProductId"))?
                    extras.getString("vipProductId"):extras.getString("productId", "");
            title = !TextUtils.isEmpty(extras.getString("title"))?extras.getString("title"):"";
            source = !TextUtils.isEmpty(extras.getString("source"))?extras.getString("source"):"";
            payStatus = !TextUtils.isEmpty(extras.getString("payStatus"))?extras.getString("payStatus"):"";
            vipFlag = !TextUtils.isEmpty(extras.getString("vipFlag"))?extras.getString("vipFlag"):"";
            prdKey = !TextUtils.isEmpty(extras.getString("PRODUCT_KEY"))?
                    extras.getString("PRODUCT_KEY"):extras.getString("prdKey", "");
        }
        // A given contentUrl is used verbatim, and the parameters follow it with no separator
        // added, so the caller's URL decides how they join.
        if (!TextUtils.isEmpty(contentUrl)) {
            url.append(contentUrl);
        } else {
            // For example, source "NEWTV" with vipFlag "4" gives "/vip?", and "PURE_TX" looks at
            // payStatus "7" instead. Any other source, including an empty one, goes to "/vipPay?".
            if ("TX_CP".equals(source)||"NEWTV".equals(source)) {
                if ("4".equals(vipFlag)) {
                    //是会员跳到VIP管理
                    url.append("/vip?");
                } else {
                    //不是会员跳到开通会员
                    url.append("/vipPay?");
                }
            } else if ("PURE_TX".equals(source)) {
                if ("7".equals(payStatus)) {
                    //是会员跳到VIP管理
                    url.append("/vip?");
                } else {
                    //不是会员跳到开通会员
                    url.append("/vipPay?");
                }
            } else {
                //不是会员跳到开通会员
                url.append("/vipPay?");
            }
        }
        // prdKey is sent under the name "prdKeys" and title as "contentName". Values are appended
        // as they are, with no encoding.
        url.append("productId").append("=").append(productId).append("&")
                .append("prdKeys").append("=").append(prdKey).append("&")
                .append("contentId").append("=").append(contentId).append("&")
                .append("contentUUID").append("=").append(contentUUID).append("&")
                .append("contentType").append("=").append(contentType).append("&")
                .append("contentName").append("=").append(title).append("&")
                .append("vipFlag").append("=").append(vipFlag).append("&")
                .append("payStatus").append("=").append(payStatus).append("&")
                .append("tvVersion").append("=").append(SystemUtils.getVersionName(Host.getContext())).append("&")
                .append("source").append("=").append(source).append("&")
                .append("isStart").append("=").append(SensorData.is_start);
        // Only for the "zhiboxing" flavor is the chip id appended as deviceId.
        if (Libs.get().getFlavor().equals("zhiboxing")) {
            url.append("&").append("deviceId").append("=").append(SensorData.chipId);
        }
        return url.toString();
    }

}
