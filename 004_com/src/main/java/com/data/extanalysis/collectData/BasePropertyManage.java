/*
 * Builds the JSON object of base properties attached to a report: device and app details, network
 * type, channel, a device number and, optionally, a user agent. getBaseProperty is the public
 * entry point. It calls getDnum, which queries two content providers in turn, and getUa, which
 * caches the WebView user agent in preferences. Extra fields are added only for the "user_set"
 * report path. The private helpers swallow their failures and give null or empty values. A failure
 * inside getBaseProperty is logged and reported with code E0, and the fields added before it are
 * still returned.
 */
package com.data.extanalysis.collectData;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.data.extanalysis.ExceptionReporter;
import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.bean.Constant;
import com.data.extanalysis.util.AndroidUtils;
import com.data.extanalysis.util.PrefsHelper;
import com.data.extanalysis.util.DeviceInfo;
import com.data.extanalysis.util.Logger;

import java.util.HashMap;

@Keep
public class BasePropertyManage {

    /**
     * Returns devNum from the first row of the first provider, ordered by devid descending. If
     * that value is null or empty, it falls back to the dum column of the second provider. Returns
     * null when neither yields a value or when context is null.
     */
    private String getDnum(Context context) {
        String dnum = null;
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse("content://com.changhong.dmt.itv.userloginmanager.userinfo/userinfo");
        Cursor cursor = null;
        try {
            // A null cursor, a missing column or any exception leaves dnum null, so the fallback
            // below runs.
            cursor = context.getContentResolver().query(uri, null, null, null, "devid desc");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // 遍历Cursor对象，取出devNum。
                    dnum = cursor.getString(cursor.getColumnIndex("devNum"));
                }
                cursor.close();
            }
        }  catch (Exception e) {
            // do nothing
        } finally {
            // Closes the cursor when an exception skipped the close above; the isClosed check
            // avoids a second close on the normal path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if(TextUtils.isEmpty(dnum)){
            Cursor cursorSdk = null;
            try {
                String[] queryColumn = { "dum" };
                Uri uriSdk = Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken");
                cursorSdk = context.getContentResolver().query(uriSdk, queryColumn, null, null, null);

                if (cursorSdk.moveToFirst()) {
                    do {
                        // Every row is visited and each overwrites dnum, so with several rows the
                        // last row's value wins.
                        dnum = cursorSdk.getString(cursorSdk.getColumnIndex("dum"));
                    } while (cursorSdk.moveToNext());
                }
                cursorSdk.close();
            }catch (Exception e) {
                // do nothing
            } finally {
                if (cursorSdk != null && !cursorSdk.isClosed()) {
                    cursorSdk.close();
                }
            }
        }

        return dnum;
    }

    /**
     * Returns the user agent cached under "ua" in preferences. On first use it creates a WebView
     * only to read its default user agent string, destroys it, and stores the result so later
     * calls skip this step. Any exception leaves the empty string.
     */
    private String getUa(Context context) {
        String ua = "";
        try {
            ua = PrefsHelper.getInstance(context).getString("ua", "");
            if (TextUtils.isEmpty(ua)) {
                WebView webView = new WebView(context);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
                Logger.log("the ua==" + ua);
                PrefsHelper.getInstance(context).putString("ua", ua);
            }
        } catch (Exception e) {
            // do nothing
        }
        return ua;
    }

    /**
     * reportPath chooses the field set: only "user_set" adds source, clienttype, ver, sversion, os
     * and os_version, while every path gets the rest. A null context returns an empty object.
     */
    public JSONObject getBaseProperty(Context context, String reportPath) {
        JSONObject jObject = new JSONObject();
        if (context == null) {
            return jObject;
        }

        try {
            if ("user_set".equals(reportPath)) {
                //来源
                jObject.put("source", PrefsHelper.getInstance(context).getString("app_soure", ""));
                //终端类型
                jObject.put("clienttype", DeviceInfo.getClientType());
                //统计协议版本
                jObject.put("ver", "1.2");
                //app版本
                String appVersion = AndroidUtils.getAppVersion(context);
                // The app version is written to preferences under app_version as well as sent in
                // the report.
                PrefsHelper.getInstance(context).putString("app_version", appVersion);
                jObject.put("sversion", appVersion);
                //操作系统
                jObject.put("os", "android");
                //操作系统版本
                jObject.put("os_version", DeviceInfo.getOsVersion());

            }

            // The SDK version here and the protocol version above are fixed literals, so they
            // change only by editing these lines.
            jObject.put("sdk_version", "1.1.7.2");

            //屏幕分辨率
            jObject.put("resolution", DeviceInfo.getResolution(context));

            //是否有闪存
            if (AndroidUtils.hasFlash(context)) {
                jObject.put("flash", "1");
            } else {
                jObject.put("flash", "0");
            }
            //联网状态
            if(DeviceInfo.isWireless(context)){
                // Network type is one of two fixed text values: the first when DeviceInfo reports
                // wireless, the second otherwise.
                jObject.put("netstats", "无线");
            }else {
                jObject.put("netstats", "有线");
            }

            //渠道
            jObject.put("channel", PrefsHelper.getInstance(context).getString("app_channel", ""));

            jObject.put("manufacturer", DeviceInfo.getManufacturer());

            //获取dnum
            String dNum = getDnum(context);
            // A null device number is sent as an empty string, so the dnum key always carries a
            // string value.
            if (TextUtils.isEmpty(dNum)){
                jObject.put("dnum", "");
            }else {
                jObject.put("dnum", dNum);
            }
            //IP
            jObject.put("ip","");
            //区域
            jObject.put("area", "");
            //省份
            jObject.put("province",Constant.PROVINCE);
            //城市
            jObject.put("city",Constant.CITY);
            //国家
            jObject.put("country",DeviceInfo.getCountry(context));

            //ua
            boolean isNeedUa =  PrefsHelper.getInstance(context).getBoolean("is_ua_need",false);
            // user_agent is added only when the is_ua_need preference is true. That preference
            // defaults to false, so without it no WebView is created here.
            if (isNeedUa) {
                jObject.put("user_agent",getUa(context));
            }

        } catch (Exception e) {
                // All puts share one try, so an exception stops the remaining puts. The error goes
                // to ExceptionReporter with code E0 only when MobAnalysisClient holds a context.
                Logger.log("get Base Property the exception is="+e.toString());
                if(MobAnalysisClient.getContext()!= null) {
                    HashMap<String, String> pramas = new HashMap<>();
                    pramas.put("code", "E0");
                    ExceptionReporter.getInstance().report(MobAnalysisClient.getContext(), e, pramas);
                }
        }
        return jObject;
    }

}
