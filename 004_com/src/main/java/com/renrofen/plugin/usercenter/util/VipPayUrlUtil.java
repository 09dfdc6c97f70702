/*
 * Builds the path and query string for the VIP payment page from the extras in a Bundle, plus app
 * version, location codes, device UUID and a flavor-specific device id. buildVipPayUrl reads each
 * extra into a local with an empty-string default, picks the path prefix, then appends the
 * parameters in a fixed order. buildVipPayUrlWithProducts first joins product keys into the
 * PRODUCT_KEY extra and then delegates to it. With a null bundle every bundle-derived value stays
 * empty and url is used as the prefix.
 */
package com.renrofen.plugin.usercenter.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.AppContext;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.model.CityCodeManager;
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity;
import com.renrofen.utils.SystemUtils;

import java.util.List;

public class VipPayUrlUtil {
    public static String buildVipPayUrl(Bundle bundle, String url) {
        StringBuffer uriBuilder = new StringBuffer();

        String tactic = "";
        String productId = "";
        String vipFlag = "";
        String payStatus = "";
        String source = "";
        String prdKey = "";
        String pgActId = "";
        String entryPoint = "";
        String contentId = "";
        String contentUUID = "";
        String contentType = "";
        String contentName = "";
        String albumType = "";
        String albumName = "";
        String albumId = "";
        String pgActNm = "";
        // fow starts as url, so a null bundle, or one without a non-empty fow extra, still uses
        // the caller's url as the prefix.
        String fow = url;
        Boolean isHimalaya = false;

        if (bundle != null) {
            fow = TextUtils.isEmpty(bundle.getString("fow")) ? url : bundle.getString("fow");
            pgActId = TextUtils.isEmpty(bundle.getString("activityId")) ? "" : bundle.getString("activityId");
            pgActNm = TextUtils.isEmpty(bundle.getString("activityName")) ? "" : bundle.getString("activityName");
            contentId = TextUtils.isEmpty(bundle.getString("contentId")) ? "" : bundle.getString("contentId");
            contentUUID = TextUtils.isEmpty(bundle.getString("contentUUID")) ? "" : bundle.getString("contentUUID");
            contentType = TextUtils.isEmpty(bundle.getString("contentType")) ? "" : bundle.getString("contentType");
            // vipProductId wins over productId. With neither set, productId is null and
            // StringBuffer.append writes the text null into the query.
            productId = TextUtils.isEmpty(bundle.getString("vipProductId")) ? bundle.getString("productId") : bundle.getString("vipProductId");
            contentName = bundle.getString("title");
            contentName = TextUtils.isEmpty(contentName) ? "" : contentName;
            source = bundle.getString("source");
            source = TextUtils.isEmpty(source) ? "" : source;
            payStatus = bundle.getString("payStatus");
            payStatus = TextUtils.isEmpty(payStatus) ? "" : payStatus;

            vipFlag = bundle.getString("vipFlag") ;
            vipFlag = TextUtils.isEmpty(vipFlag) ? "" : vipFlag;

            entryPoint = bundle.getString("entryPoint");
            entryPoint = TextUtils.isEmpty(entryPoint) ? "" : entryPoint;
            tactic = bundle.getString("tacticMsg");
            tactic = TextUtils.isEmpty(tactic) ? "" : tactic;
            albumId = bundle.getString("albumId");
            albumId = TextUtils.isEmpty(albumId) ? "" : albumId;
            albumName = bundle.getString("albumName");
            albumName = TextUtils.isEmpty(albumName) ? "" : albumName;
            albumType = bundle.getString("albumType");
            albumType = TextUtils.isEmpty(albumType) ? "" : albumType;
            isHimalaya = bundle.getBoolean("IsHimalaya", false);
            // PRODUCT_KEY wins over prdKey; unlike productId, a null result is turned into an
            // empty string on the next line.
            prdKey = TextUtils.isEmpty(bundle.getString("PRODUCT_KEY")) ? bundle.getString("prdKey") : bundle.getString("PRODUCT_KEY");
            prdKey = prdKey == null ? "" : prdKey;
        }

        // A non-empty fow becomes the whole prefix, and the parameters follow it directly.
        // Otherwise source picks /YSvip? or /YSvipPay?. Source is only non-empty when bundle is
        // non-null, so the bundle reads in the first two branches never meet a null bundle.
        if (!TextUtils.isEmpty(fow)) {
            uriBuilder.append(fow);
        } else if ("TX_CP".equals(source) || "NEWTV".equals(source)) {
            // Only the raw PRODUCT_KEY extra is checked here, not prdKey, so a bundle with vipFlag
            // 4 and only a prdKey extra still gets /YSvip?.
            if ("4".equals(vipFlag) && TextUtils.isEmpty(bundle.getString("PRODUCT_KEY"))){
                uriBuilder.append("/YSvip?");
            } else {
                uriBuilder.append("/YSvipPay?");
            }
        } else if ("PURE_TX".equals(source)) {
            if ("7".equals(payStatus) && TextUtils.isEmpty(bundle.getString("PRODUCT_KEY"))) {
                uriBuilder.append("/YSvip?");
            } else {
                uriBuilder.append("/YSvipPay?");
            }
        } else {
            uriBuilder.append("/YSvipPay?");
        }

        // tacticMsg is the only parameter left out when empty. Every later key is written even
        // with an empty value, and each value is appended as given.
        if (!TextUtils.isEmpty(tactic)) {
            uriBuilder.append("tacticMsg=");
            uriBuilder.append(tactic);
            uriBuilder.append("&");
        }
        uriBuilder.append("productId=");
        uriBuilder.append(productId);
        uriBuilder.append("&");
        uriBuilder.append("openTkt=");
        uriBuilder.append("true");
        uriBuilder.append("&");
        uriBuilder.append("prdKeys=");
        uriBuilder.append(prdKey);
        uriBuilder.append("&");
        uriBuilder.append("contentId=");
        uriBuilder.append(contentId);
        uriBuilder.append("&");
        uriBuilder.append("contentUUID=");
        uriBuilder.append(contentUUID);
        uriBuilder.append("&");
        uriBuilder.append("contentType=");
        uriBuilder.append(contentType);
        uriBuilder.append("&");
        uriBuilder.append("contentName=");
        uriBuilder.append(contentName);
        uriBuilder.append("&");
        uriBuilder.append("vipFlag=");
        uriBuilder.append(vipFlag);
        uriBuilder.append("&");
        uriBuilder.append("payStatus=");
        uriBuilder.append(payStatus);

        uriBuilder.append("&");
        uriBuilder.append("tvVersion=");
        uriBuilder.append(SystemUtils.getVersionName(AppContext.getContext()));
        uriBuilder.append("&");
        uriBuilder.append("versionCode=");
        uriBuilder.append(SystemUtils.getVersionCode(AppContext.getContext()));

        uriBuilder.append("&");
        uriBuilder.append("source=");
        uriBuilder.append(source);

        uriBuilder.append("&");
        uriBuilder.append("isStart=");
        uriBuilder.append(SensorData.is_start);
        uriBuilder.append("&");
        uriBuilder.append("entryPoint=");
        uriBuilder.append(entryPoint);
        uriBuilder.append("&");
        uriBuilder.append("provinceCode=");
        uriBuilder.append(CityCodeManager.getProvinceCodeOrEmpty());
        uriBuilder.append("&");
        uriBuilder.append("cityCode=");
        uriBuilder.append(CityCodeManager.getCityCodeOrEmpty());
        uriBuilder.append("&");
        uriBuilder.append("pgActId=");
        uriBuilder.append(pgActId);
        uriBuilder.append("&");
        uriBuilder.append("pgActNm=");
        uriBuilder.append(pgActNm);

        uriBuilder.append("&");
        uriBuilder.append("albumId=");
        uriBuilder.append(albumId);

        uriBuilder.append("&");
        uriBuilder.append("albumName=");
        uriBuilder.append(albumName);

        uriBuilder.append("&");
        uriBuilder.append("albumType=");
        uriBuilder.append(albumType);

        uriBuilder.append("&");
        uriBuilder.append("uuid=");
        uriBuilder.append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""));

        uriBuilder.append("&");
        uriBuilder.append("prdShow=");

        // prdShow is the number of comma-separated product keys, or 4 when there are none.
        // Example: prdKey "A,B,C" gives 3; String.split drops trailing empty parts, so "A,B,"
        // gives 2.
        if (TextUtils.isEmpty(prdKey)) {
            uriBuilder.append("4");
        } else {
            String[] th = prdKey.split(",");
            uriBuilder.append(th.length);
        }

        if (isHimalaya) {
            uriBuilder.append("&");
            uriBuilder.append("IsHimalaya=");
            uriBuilder.append(true);
        }

        // extInfo prefers the bundle's l_extInfo and otherwise reads the stored extInfo config
        // value, which is empty when unset.
        uriBuilder.append("&extInfo=");
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("l_extInfo"))) {
            uriBuilder.append(bundle.getString("l_extInfo"));
        } else {
            TvLogHelper.debug("FowardUtil", "getExtInfo = " + StorageManager.getConfig().getString("extInfo", "1080P"));
            uriBuilder.append(StorageManager.getConfig().getString("extInfo", ""));
        }

        // Only these two flavors add a deviceId parameter, taken from SensorData.chipId.
        String flavor = Libs.get().getFlavor();
        if (flavor.equals("zhiboxing") || flavor.equals("zhiboxing_newtv")) {
            uriBuilder.append("&");
            uriBuilder.append("deviceId=");
            uriBuilder.append(SensorData.chipId);
        }

        return uriBuilder.toString();
    }

    /**
     * Writes the product keys, comma-joined in list order, into the caller's bundle as
     * PRODUCT_KEY, replacing any earlier value, and then builds the URL; a non-empty list
     * therefore needs a non-null bundle. Example: keys A, B and C give "A,B,C" and prdShow=3. For
     * the TX_CP, NEWTV or PURE_TX sources with no fow prefix, they also select the /YSvipPay?
     * path. A null or empty list leaves the bundle untouched.
     */
    public static String buildVipPayUrlWithProducts(Bundle bundle, String url, List<ProductsEntity> products) {
        if (products != null && products.size() > 0) {
            StringBuffer buffer = new StringBuffer();

            for (int i=0; i< products.size(); i++) {
                buffer.append(products.get(i).getPrdKey());
                if (i != products.size()-1) {
                    buffer.append(",");
                }
            }
            bundle.putString("PRODUCT_KEY", buffer.toString());
        }
        return buildVipPayUrl(bundle, url);
    }

}
