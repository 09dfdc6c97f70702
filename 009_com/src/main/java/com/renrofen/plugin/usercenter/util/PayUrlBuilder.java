/*
 * Builds the relative path for the VIP purchase page. A given URL is returned unchanged; otherwise
 * a path and query string are assembled from the pay bean's fields, the app's version name and the
 * source value. The path is "/vip" or "/vipPay" depending on the source and on vipFlag or
 * payStatus, and a result with no parameters is either dropped as null or reduced to the bare
 * path.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.uc.pay.ExterPayBean;

@SuppressWarnings("ALL")
public final class PayUrlBuilder {

    /**
     * 根据传过来的url或bean对象拼接成相应的vip会员购买地址
     *
     * @param bean    需要的payUrl字段为空的会员支付Bean
     * @param payUirl vip会员购买Url
     * @return 通过bean对象或Url组成的支付url
     */
    public static String buildPayUrl(ExterPayBean bean, String payUirl) {

        // A non-empty payUirl wins over the bean; only an empty or null one leads to building from
        // the bean.
        if (TextUtils.isEmpty(payUirl)) {
            if (bean == null) {
                return null;
            } else if (bean.getSource() != null) {
                StringBuffer buffer;
                // TX_CP and NEWTV choose the path from vipFlag, PURE_TX chooses it from payStatus,
                // and every other source gets "/vipPay?".
                if (bean.getSource().equals(ExterPayBean.Source.TX_CP)
                        || bean.getSource().equals(ExterPayBean.Source.NEWTV)) {
                    if (!TextUtils.isEmpty(bean.getVipFlag()) && bean.getVipFlag().equals("4")) {
                        buffer = new StringBuffer("/vip?");
                    } else {
                        buffer = new StringBuffer("/vipPay?");
                    }
                } else if (bean.getSource().equals(ExterPayBean.Source.PURE_TX)) {
                    if (!TextUtils.isEmpty(bean.getPayStatus())
                            && bean.getPayStatus().equals("7")) {
                        buffer = new StringBuffer("/vip?");
                    } else {
                        buffer = new StringBuffer("/vipPay?");
                    }
                } else {
                    buffer = new StringBuffer("/vipPay?");
                }


                // Each present field adds "name=value&". For example, productId "p1" and vipFlag
                // "4" give "/vip?productId=p1&vipFlag=4&". Values are URL-encoded.
                if (!TextUtils.isEmpty(bean.getVipProductId())) {
                    buffer.append("productId=" + Uri.encode(bean.getVipProductId()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    buffer.append("contentId=" + Uri.encode(bean.getContentId()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getContentUUID())) {
                    buffer.append("contentUUID=" + Uri.encode(bean.getContentUUID()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getContentType())) {
                    buffer.append("contentType=" + Uri.encode(bean.getContentType()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    buffer.append("contentName=" + Uri.encode(bean.getTitle()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getVipFlag())) {
                    buffer.append("vipFlag=" + Uri.encode(bean.getVipFlag()) + "&");
                }
                if (!TextUtils.isEmpty(bean.getPayStatus())) {
                    buffer.append("payStatus=" + Uri.encode(bean.getPayStatus()) + "&");
                }
                try {
                    String versionName = Host.getApplication().getPackageManager().getPackageInfo(Host.getApplication().getPackageName(), 0).versionName;
                    if (!TextUtils.isEmpty(versionName)) {
                        // The version name is appended without a trailing "&"; the separator is
                        // added only when a source parameter will follow it.
                        buffer.append("tvversion=" + versionName);
                        if (bean.getSource() != null && !TextUtils.isEmpty(bean.getSource().getValue())) {
                            buffer.append("&");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    a_2.a(e);
                }
                if (bean.getSource() != null && !TextUtils.isEmpty(bean.getSource().getValue())) {
                    buffer.append("source=" + bean.getSource().getValue());
                }

                // An empty "/vip?" yields null, and an empty "/vipPay?" yields null unless the
                // bean came from PAY_CHANNEL_PAY.
                if (buffer.toString().equals("/vip?") ||
                        (buffer.toString().equals("/vipPay?") && ExterPayBean.From.PAY_CHANNEL_PAY != bean.getFrom())) {
                    return null;
                }

                if (buffer.toString().equals("/vip?")) {
                    return "/vip";
                }
                // Only a PAY_CHANNEL_PAY bean with no parameters gets here, and it receives the
                // bare path without "?".
                if (buffer.toString().equals("/vipPay?")) {
                    return "/vipPay";
                }
                // With neither a version name nor a source value, the query ends in a trailing
                // "&".
                return buffer.toString();
            }
            // A bean whose source is null gives an empty string rather than null.
            return "";
        } else {
            return payUirl;
        }
    }

}
