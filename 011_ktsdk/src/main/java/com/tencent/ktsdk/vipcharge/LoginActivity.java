/*
 * Hosts a web login page and turns the page's JavaScript calls into stored account records and
 * login state events. parseIntent reads the isNew flag that makeUrl uses to pick a login page, so
 * it must run before makeUrl. The bridge returned by createJsApi receives onlogin and setInfo from
 * the page. Both save the account through AccountDBHelper and report ON_LOGIN_SUCCESS or
 * ON_LOGIN_FAIL through VipChargeUtils. Leaving with the back key reports failure code 133.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;


import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.log.utils.LogUploadManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.VipChargeState;
import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;
import com.tencent.ktsdk.vipcharge.h5service.h5support.ScreenCapture;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WebBaseActivity {

    /**
     * Set from the "isNew" intent extra in parseIntent, defaulting to false. Read only by makeUrl,
     * and only when no pay proxy path is configured, to choose the template login page over the
     * configured login URL.
     */
    private boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.i("LoginActivity", "### onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        TVCommonLog.i("LoginActivity", "### onResume");
        super.onResume();
    }

    @Override
    protected void parseIntent() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
    }

    /**
     * Builds one of two URL shapes. With a non-empty pay proxy path, the query parameters are
     * appended straight after that path with no separator, starting with Q-UA, and include ftime
     * (current time in ms). Otherwise the page is chosen by isNew, and not_tx_tv=1 plus the screen
     * width and height are added. Both shapes carry tvid, bid=31001, appid and appver; the result
     * is "" only if no branch ran.
     */
    @Override
    protected String makeUrl() {
        String url = "";
        String loginPath = VipChargeUtils.getPayProxyPath();
        if(!TextUtils.isEmpty(loginPath))
        {
            url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + loginPath;
            url += "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&from=100";
            url += "&ftime=" + System.currentTimeMillis();
            url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            TVCommonLog.i("LoginActivity", "### makeUrl: " + url);
        }
        else
        {
            if (isNew)
            {
                // The template URL already has a query string, so the parameters appended below
                // can start with '&'.
                url = CommonURLMng.getUrlCommonPrefix()
                        + CommonShellAPI.getInstance().getLicenseDomain()
                        + "/i-tvbin/tpl?proj=kukai&page=kukai-login";
            }
            else
            {
                url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + VipChargeUtils.getLoginUrl();
                url += "&from=100";
            }
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&not_tx_tv=" + 1;
            // width and height are not declared in this class; they are used as inherited from the
            // base activity.
            url += "&width=" + width;
            url += "&height=" + height;
            url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            TVCommonLog.i("LoginActivity", "### makeUrl: " + url);
        }
        return url;
    }

    @Override
    protected void onPageMessage(String msgId) {

    }

    /**
     * Failure is only reported while the activity is not already finishing. A back press after
     * onlogin has closed the page therefore sends no extra event. Code 133 keeps this exit apart
     * from codes 131 and 132 used elsewhere in this file.
     */
    @Override
    public void onBackPressed() {
        if (!this.isFinishing()) {
            VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_FAIL,
                    new Integer(133), null, null);
        }
        super.onBackPressed();
    }

    @Override
    protected Object createJsApi() {
        H5JsAPITVAPILogin jsapi = new H5JsAPITVAPILogin(this);
        return jsapi;
    }

    /**
     * 动态添加到WebView中的
     */
    private class H5JsAPITVAPILogin extends H5JsAPITVPAIBase {
        private H5JsAPITVAPILogin(Activity context) {
            super(context);
        }

        @Override
        @JavascriptInterface
        public String onlogin(String json) {
            // The payload carries an access token, so only its length is logged.
            TVCommonLog.i("LoginActivity", "### onlogin json length:" + (json == null ? 0 : json.length()));
            try {
                // face, nick, openid, token, loginMode, thdAccountName and thdAccountId are all
                // required. getString and getInt throw JSONException when a key is missing, which
                // jumps to the catch: code 132 is reported, nothing is saved, and a -1 result is
                // returned.
                JSONObject obj = new JSONObject(json);
                String face = obj.getString("face");
                String nick = obj.getString("nick");
                String openid = obj.getString("openid");
                String token = obj.getString("token");
                
                int loginMode = obj.getInt("loginMode");
                String thdAccountName = obj.getString("thdAccountName");
                String thdAccountId = obj.getString("thdAccountId");
                // The token is printed as *** when present and as an empty string otherwise, so
                // its value never reaches the log.
                TVCommonLog.i("LoginActivity", "jsapi onlogin." + "face=" + face + ", nick = " + nick
                        + ", openid = " + openid + ", token = " + (TextUtils.isEmpty(token) ? "" : "***")
                        + ", loginMode = " + loginMode
                        + ", thdAccountName = " + thdAccountName
                        + ", thdAccountId = " + thdAccountId);

                // An empty nick reports failure code 131, but execution continues past this block
                // to the save and the success dispatch below.
                if (TextUtils.isEmpty(nick)) {
                    TVCommonLog.e("LoginActivity", "------------------onlogin, nick is EMPTY!!!");
                    // 登录收到前端通知nick为null发送异常提示
                    VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_FAIL,
                            new Integer(131), null, null);
                }
                
                AccountBaseInfo accountBaseInfo = new AccountBaseInfo();
                // Credentials just received from the page are marked as not expired and stamped
                // with the local time in ms.
                accountBaseInfo.isExpired = "0";
                accountBaseInfo.timestamp = System.currentTimeMillis();
                accountBaseInfo.openId = openid;
                accountBaseInfo.accessToken = token;
                accountBaseInfo.nick = nick;
                accountBaseInfo.face = face;
                accountBaseInfo.thirdAccountId = thdAccountId;
                accountBaseInfo.thirdAccountName = thdAccountName;

                AccountDBHelper.getInstance().saveAccountInfo(accountBaseInfo);

                // The success event carries VipChargeInstance's account info rather than the
                // accountBaseInfo object built here.
                VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_SUCCESS,
                        VipChargeInstance.getInstance().getAccountInfo(), null,
                        null);
                // loginMode 0 closes the login page. Any other value leaves it open so the page
                // can continue.
                if (loginMode == 0) {
                    LoginActivity.this.finish();
                }
            } catch (JSONException e) {
                TVCommonLog.e("LoginActivity", "### login err:" + e.toString());
                VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_FAIL,
                        new Integer(132), null,
                        null);
                return JsApiResult.buildJsApiReturnMsg(-1, "onlogin err",
                        new HashMap<String, Object>());
            }
            // Reached only after the JSON parsed; pending charge video info is cleared before the
            // code 0 result is returned.
            CommonShellAPI.getInstance().clearChargeVideoInfo();
            return JsApiResult.buildJsApiReturnMsg(0, "onlogin success",
                    new HashMap<String, Object>());
        }

        /**
         * JsApi: 显示进度条
         * @param json 配置参数
         * @return 执行结果.code=0表示成功, code=-1表示失败
         */
        @Override
        @JavascriptInterface
        public String showLoading(String json) {
            TVCommonLog.i("LoginActivity", "showLoading json:" + json);
            showLoadingView();
            return JsApiResult.buildJsApiReturnMsg(0, "showLoading success",
                    new HashMap<String, Object>());
        }

        /**
         * JsApi: 隐藏进度条
         * @param json 配置参数
         * @return 执行结果.code=0表示成功, code=-1表示失败
         */
        @Override
        @JavascriptInterface
        public String hideLoading(String json) {
            TVCommonLog.i("LoginActivity", "showLoading json:" + json);
            hideLoadingView();
            return JsApiResult.buildJsApiReturnMsg(0, "hideLoading success",
                    new HashMap<String, Object>());

        }

        /**
         * JsApi: 上传日志
         * @param json 配置参数
         * @return 执行结果.code=0表示成功, code=-1表示失败
         */
        @Override
        @JavascriptInterface
        public String uploadLog(String json) {
            TVCommonLog.i("LoginActivity", "uploadLog json:" + json);
            // The json argument is only logged; the upload arguments are fixed and do not depend
            // on it.
            LogUploadManager.getInstance().doUploadLog(UniSDKShell.getContext(), false,
                    103, 19, null, true);
            return JsApiResult.buildJsApiReturnMsg(0, "uploadLog success",
                    new HashMap<String, Object>());
        }

        /**
         * JsApi: 截图
         * @param json 配置参数
         * @return 执行结果.code=0表示成功, code=-1表示失败
         */
        @Override
        @JavascriptInterface
        public String screenCap(String json) {
            TVCommonLog.i("LoginActivity", "screenCap json:" + json);
            // Captures this login activity's screen rather than the SDK-wide context.
            ScreenCapture.captureScreen(LoginActivity.this);
            return JsApiResult.buildJsApiReturnMsg(0, "screenCap success",
                    new HashMap<String, Object>());

        }

        /**
         * JsApi: 往内部记录信息
         * {"key": "key", "value": {...}} 会保存json数据中的key-value
         * 特殊key: pay, login, AccountInfo 时 value 作为账号信息保存
         * @param json 配置参数
         * @return 执行结果.code=0表示成功, code=-1表示失败
         */
        @Override
        @JavascriptInterface
        public String setInfo(String json) {
            // Only the payload length is logged because account values may include tokens and
            // sessions.
            TVCommonLog.i("LoginActivity", "### setInfo json length:" + (json == null ? 0 : json.length()));
            try {
                // "key" must be a string and "value" a JSON object. Any other type throws, and the
                // catch below returns the -1 "setInfo err" result.
                JSONObject obj = new JSONObject(json);
                String key = obj.getString("key");
                JSONObject valueObj = obj.getJSONObject("value");
                String value = valueObj.toString();
                // For the three account keys, each recognised field is copied only when present,
                // so absent fields keep AccountInfo's defaults. vip_infos is not stored on the
                // account; it is passed along with the success event.
                if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
                    String vipInfos = "";
                    AccountInfo accountInfo = new AccountInfo();
                    if (valueObj.has("nick")) {
                        accountInfo.nick = valueObj.optString("nick");
                    }
                    if (valueObj.has("face")) {
                        accountInfo.logo= valueObj.optString("face");
                    }
                    if (valueObj.has("kt_login")) {
                        accountInfo.ktLogin= valueObj.optString("kt_login");
                    }
                    if (valueObj.has("main_login")) {
                        accountInfo.mainLogin= valueObj.optString("main_login");
                    }
                    if (valueObj.has("vuserid")) {
                        accountInfo.vuserid= valueObj.optString("vuserid");
                    }
                    if (valueObj.has("vusession")) {
                        accountInfo.vusession= valueObj.optString("vusession");
                    }
                    if (valueObj.has("openid")) {
                        accountInfo.openId= valueObj.optString("openid");
                    }
                    if (valueObj.has("access_token")) {
                        accountInfo.accessToken= valueObj.optString("access_token");
                    }
                    if (valueObj.has("kt_userid")) {
                        accountInfo.ktUserid= valueObj.optString("kt_userid");
                    }
                    if (valueObj.has("vip_infos")) {
                        vipInfos = valueObj.optString("vip_infos");
                    }

                    // Only WeChat logins (kt_login "wx", in any case) check the returned appid. If
                    // both the configured and the returned appids are non-empty and differ, code
                    // 131 is reported and -1 is returned without saving.
                    if (!TextUtils.isEmpty(accountInfo.ktLogin)
                            && accountInfo.ktLogin.equalsIgnoreCase("wx")) {
                        if (valueObj.has("appid")) {
                            String iWXAppId = valueObj.optString("appid");
                            if (!TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId())
                                    && !TextUtils.isEmpty(iWXAppId)
                                    && !UniSDKShell.getInitConfig().getWxAppId().equalsIgnoreCase(iWXAppId)) {
                                // 初始化设置的wxappid与返回的不一致, 当做异常处理
                                TVCommonLog.e("LoginActivity", "### setInfo wxappid not equal set:" + UniSDKShell.getInitConfig().getWxAppId() + ", now:" + iWXAppId);
                                VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_FAIL,
                                        new Integer(131), null,
                                        null);
                                return JsApiResult.buildJsApiReturnMsg(-1, "setInfo err, wxappid not equal to set value",
                                        new HashMap<String, Object>());
                            }
                            // Reached when the appids match or either one is empty, so an empty
                            // returned appid also overwrites the shared "wxappid" value.
                            CommonShellApi.setSharedValue("wxappid", iWXAppId);
                        }
                    }

                    // Account data pushed by the page is treated as an active, unexpired login.
                    accountInfo.isLogin = "1";
                    accountInfo.isExpired = "0";
                    // Success is dispatched only if the database write succeeds; otherwise code
                    // 131 is reported. In both cases execution falls through to the shared code 0
                    // return at the end.
                    if (AccountDBHelper.getInstance().saveAccountInfo(accountInfo)) {
                        VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_SUCCESS, accountInfo, vipInfos,
                                null);
                    }
                    else {
                        VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_FAIL,
                                new Integer(131), null,
                                null);
                    }
                } else {
                    // Any other key is stored as raw JSON text in the private "h5_info_record"
                    // preferences. commit writes synchronously, and nothing is stored without a
                    // context or with an empty key. This branch returns at once and does not clear
                    // charge video info.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        Context mContext = UniSDKShell.getContext();
                        if (mContext != null) {
                            SharedPreferences sp = mContext.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(key, value);
                            editor.commit();
                        }
                    }
                    return JsApiResult.buildJsApiReturnMsg(0, "setInfo success",
                            new HashMap<String, Object>());
                }
            } catch (Exception e) {
                // Catches any exception from parsing or saving and maps it to the -1 result, so no
                // exception reaches the page.
                TVCommonLog.e("LoginActivity", "### Exception e:" + e.toString());
                return JsApiResult.buildJsApiReturnMsg(-1, "setInfo err",
                        new HashMap<String, Object>());
            }
            // Only the account-key branch gets here, clearing charge video info just as a
            // successful onlogin does.
            CommonShellAPI.getInstance().clearChargeVideoInfo();
            return JsApiResult.buildJsApiReturnMsg(0, "setInfo success",
                    new HashMap<String, Object>());

        }

    }
}
