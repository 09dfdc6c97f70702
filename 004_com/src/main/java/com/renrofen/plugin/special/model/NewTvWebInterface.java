/*
 * Exposes the app to a WebView page as a JavaScript bridge. Each @JavascriptInterface method
 * forwards to the ICallBack host, passes ad calls to AdSdkFunction, or answers from app-wide
 * storage and config. WebView calls these methods on its own background thread, so the player and
 * window methods post their work to the main thread through MainThreadPoster, while the rest call
 * the host directly on the bridge thread. Every host call is guarded by a null check of mCallback,
 * and the queries fall back to false or an empty string when there is no host.
 */
package com.renrofen.plugin.special.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.MainThreadPoster;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.model.CityCodeManager;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.utils.PushManagerUtils;
import com.renrofen.utils.VersionUtils;

import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.MainActivity;

@NBSInstrumented
public class NewTvWebInterface implements NewTvWebPlayerInterface {
    /**
     * Host that receives forwarded calls; it is set only in the constructor and may be null.
     */
    private ICallBack mCallback;
    /**
     * Used without a null check by adReport and getAD, so the constructor needs a non-null
     * AdSdkFunction for those calls.
     */
    private AdSdkFunction mAdFunction;
    /**
     * Used only by goHome to start MainActivity.
     */
    private Context mContext;

    private static final String TAG = "NewTvWebInterface";

    public NewTvWebInterface(ICallBack callback, AdSdkFunction adFunction, Context ctx) {
        this.mCallback = callback;
        this.mAdFunction = adFunction;
        this.mContext = ctx;
    }

    /**
     * Runs on the main thread via saveUserInfo; the null check happens when the posted task runs.
     */
    private void forwardSaveUserInfo(String url) {
        if (mCallback != null) {
            mCallback.saveUserInfo(url);
        }
    }

    private void forwardSensorTrack(String ActionType, String ActionData) {
        if (mCallback != null) {
            mCallback.sensorTrack(ActionType, ActionData);
        }
    }


    /**
     * 广告上报接口
     * @param ad_json 广告数据
     */
    @JavascriptInterface
    public void adReport(String ad_json) {
        // Forwards the raw JSON; parsing and the service call happen in AdSdkFunction, which
        // prints and drops service errors.
        mAdFunction.adReport(ad_json);
    }

    @Override
    @JavascriptInterface
    public void clearPlayerFocus(){
        TvLogHelper.debug(TAG, "clearPlayerFocus()");
        // Player focus changes are posted to the main thread instead of running on the bridge
        // thread; the null check is done when the runnable runs, not when it is posted.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(mCallback!=null){
                    mCallback.clearPlayerFocus();
                }
            }
        });
    }


    /**
     * 关闭
     */
    @Override
    @JavascriptInterface
    public void close(){
        TvLogHelper.debug(TAG, "startFloatPlayer close()");

        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.close();
                }
            }
        });


    }

    /**
     * 打开控制台
     */
    @JavascriptInterface
    public void console(){
        // Unlike the player methods, page and navigation calls such as this one reach the host on
        // the bridge thread, so the host is called off the main thread.
        if (mCallback != null) {
            mCallback.console();
        }
    }


    /**
     * 返回
     **/
    @JavascriptInterface
    public void doBack() {
        if (mCallback != null) {
            // The page's back action is delivered as the host's onBackPress.
            mCallback.onBackPress();
        }
    }

    /**
     * 进入全屏
     */
    @Override
    @JavascriptInterface
    public void enterFullScreen() {
        TvLogHelper.debug(TAG, "enterFullScreen()");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.enterFullScreen();
                }
            }
        });
    }
    /**
     * 进入VIP
     * **/
    @JavascriptInterface
    public void enterVip(){
        if (mCallback != null){
            mCallback.enterVip();
        }
    }
    /**
     * 退出全屏
     */
    @Override
    @JavascriptInterface
    public void exitFullScreen() {
        TvLogHelper.debug(TAG, "exitFullScreen()");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.exitFullScreen();
                }
            }
        });
    }

    @JavascriptInterface
    public void feedBack(String content) {
        TvLogHelper.debug(TAG, "feedBack()");
        if (mCallback != null) {
            mCallback.feedBack(content);
        }
    }

    @JavascriptInterface
    public void getAD(String ad_json, String jscallback) {
        // The answer does not come back here; AdSdkFunction later sends it, with jscallback, to
        // its Handler.
        mAdFunction.getAd(ad_json, jscallback);
    }

    /**
     * 获取appkey
     */
    @JavascriptInterface
    public String getAppKey() {
        // Comes from Libs rather than the host, so it answers even without a callback.
        return Libs.get().getAppKey();
    }

    @JavascriptInterface
    public String getAppVersion() { if(mCallback != null){ mCallback.isActivityPage(); }
        return VersionUtils.getVersionName(AppContext.getContext());
    }

    /**
     * 获取用户定位地区
     */
    @JavascriptInterface
    public String getAreaCode(){
        JSONObject jsonObject = new JSONObject();
        // Builds {"provinceCode": ..., "cityCode": ...}; if put fails, the exception is printed
        // and the partly filled object is still returned.
        try {
            jsonObject.put("provinceCode",CityCodeManager.getProvinceCodeOrEmpty());
            jsonObject.put("cityCode",CityCodeManager.getCityCodeOrEmpty());
        }catch (Exception e){
            e.printStackTrace();
        }
        TvLogHelper.debug(TAG,"getAreaCode" + NBSJSONObjectInstrumentation.toString(jsonObject));
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * 获取渠道号
     */
    @JavascriptInterface
    public String getChannelId(){
        return Libs.get().getChannelId();
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDevice() {
        TvLogHelper.debug(TAG, "getDevice()");
        // Empty when there is no host; a value from the host is returned as it is.
        String device = "";
        if (mCallback != null) {
            device = mCallback.getDevice();
        }
        return device;
    }
    /**
     * 获取专题页的图片地址
     */
    @JavascriptInterface
    public String getImageUrl() {
        TvLogHelper.debug(TAG, "getImageUrl()");
        // Empty when there is no host, like getDevice.
        String imageUrl = "";
        if (mCallback != null) {
            imageUrl= mCallback.getImageUrl();
        }
        return imageUrl;
    }
    /**
     * 判断用户是否支付
     * @return true/false
     */
    @JavascriptInterface
    public boolean getIsPay(){return SensorData.isPay;}
    /**
     * 判断is_start配置是否为"是"
     */
    @JavascriptInterface
    public boolean getIsStart(){
        // True only for the exact value "是"; a missing key defaults to "否", and any other value
        // also gives false.
        boolean isStart = TextUtils.equals(StorageManager.getConfig().getString("is_start", "否"),"是");
        return isStart;
    }
    /**
     * 获取日志id
     */
    @JavascriptInterface
    public void getLogId(String params){
        TvLogHelper.debug(TAG, "feedBack()");
        if (mCallback != null) {
            // params goes to the host as is; nothing is returned to the page.
            mCallback.getLogId(params);
        }
    }
    /**
     *
     * 获取登入登出的url
     */
    @JavascriptInterface
    public void getLoginUrl(String loginUrl) {
        TvLogHelper.debug(TAG, "getLoginUrl");
        // loginUrl is handed to the host; this method returns nothing to the page.
        if (mCallback != null) {
            mCallback.getLoginUrl(loginUrl);
        }
    }

    /**
     * 获取包名
     * @return 包名
     */
    @JavascriptInterface
    public String getPackageName() {
        // Reads the package name from the app context, not from mContext.
        return AppContext.getContext().getPackageName();
    }

    /**
     * 获取用户token
     */
    @JavascriptInterface
    public String getToken(){return StorageManager.getEditor().getToken();}
    /**
     *
     * 获取用户id
     */
    @JavascriptInterface
    public String getUserId(){return StorageManager.getEditor().getUserId();}

    @JavascriptInterface
    public void goHome(){
        // NEW_TASK with CLEAR_TASK ends every activity in the task and starts MainActivity as its
        // only one; NEW_TASK also lets a non-Activity context start an activity.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 半登陆
     *
     */
    @JavascriptInterface
    public void halfLogin(){
        TvLogHelper.debug(TAG, "halfLogin()");
        if (mCallback != null) {
            mCallback.halfLogin();
        }
    }


    /**
     * 广告是否在播放状态
     *
     * @return 是否在播放状态
     */
    @Override
    @JavascriptInterface
    public boolean isAdPlaying() {
        TvLogHelper.debug(TAG, "isAdPlaying()");
        boolean ret = false;
        if (mCallback != null) {
            ret = mCallback.isAdPlaying();
        }
        return ret;
    }

    /**
     * 是否是全屏状态
     */
    @Override
    @JavascriptInterface
    public boolean isFullScreen() {
        TvLogHelper.debug(TAG, "isFullScreen()");
        boolean ret = false;
        if (mCallback != null) {
            ret = mCallback.isFullScreen();
        }
        return ret;
    }

    /**
     * 是否是播放状态
     */
    @Override
    @JavascriptInterface
    public boolean isPlaying() {
        TvLogHelper.debug(TAG, "isPlaying()");
        boolean ret = false;
        if (mCallback != null) {
            ret = mCallback.isPlaying();
        }
        return ret;
    }

    /**
     * 跳转
     * @param content 跳转信息
     */
    @JavascriptInterface
    public void jump(String content){
        if (mCallback != null) {
            mCallback.jump(content);
        }
    }
    /**
     * 登录
     **/
    @JavascriptInterface
    public void login() {
        if (mCallback != null) {
            mCallback.login();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    @JavascriptInterface
    public void pause() {
        TvLogHelper.debug(TAG, "pause()");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.pause();
                }
            }
        });
    }

    /**
     * 开始播放
     */
    @Override
    @JavascriptInterface
    public void play() {
        TvLogHelper.debug(TAG, "play()");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.play();
                }
            }
        });
    }

    /**
     * 是否拥有焦点
     */
    @Override
    @JavascriptInterface
    public boolean playerHasFocus() {
        TvLogHelper.debug(TAG, "playerHasFocus()");
        boolean ret = false;
        if (mCallback != null) {
            // Read synchronously on the bridge thread, unlike requestPlayerFocus and
            // clearPlayerFocus, which are posted.
            ret = mCallback.playerHasFocus();
        }
        return ret;
    }

    @Override
    @JavascriptInterface
    public void requestPlayerFocus(){
        TvLogHelper.debug(TAG, "requestPlayerFocus()");
        // Posted like clearPlayerFocus, so a playerHasFocus call made right after may still see
        // the old state.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(mCallback!=null){
                    mCallback.requestPlayerFocus();
                }
            }
        });
    }

    /**
     * 保存用户信息
     * @param url 用户信息
     */
    @JavascriptInterface
    public void saveUserInfo(String url){
        TvLogHelper.debug(TAG,"saveUserInfo url=" + url);
        // Goes through forwardSaveUserInfo, so the host receives the call on the main thread.
        MainThreadPoster.getInstance().post(() -> forwardSaveUserInfo(url));
    }
    @JavascriptInterface
    public void sensorTrack(String ActionType, String ActionData){
        TvLogHelper.debug(TAG,"sensorTrack: s:" + ActionType + ",s1:" +ActionData);
        // ActionType and ActionData reach the host as sensorTrack's two arguments, on the main
        // thread.
        MainThreadPoster.getInstance().post(() -> forwardSensorTrack(ActionType, ActionData));
    }

    @Override
    @JavascriptInterface
    public void setDisplayPoster(String url) {
        TvLogHelper.debug(TAG, "setDisplayPoster url=" + url);
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setDisplayPoster(url);
                }
            }
        });
    }

    /**
     * 设置窗口位置大小
     */
    @Override
    @JavascriptInterface
    public void setDisplayRect(final int left, final int top, final int width, final int height) {
        TvLogHelper.debug(TAG, "setDisplayRect l=" + left + " t=" + top + " w=" + width + " h=" + height);
        // The four values are passed to the host unchanged once the runnable runs on the main
        // thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setDisplayRect(left, top, width, height);
                }
            }
        });
    }


    /**
     * 设置window焦点回调
     * @param params jsonObject形式
     * @param jsCallback js回调
     */
    @JavascriptInterface
    public void setFocusCallBack(String  params, String jsCallback){
        TvLogHelper.info(TAG,"setFocusCallBack "+
                "param:"+params+
                "  jsCallback:" +jsCallback);
        // params and jsCallback are passed through unchanged, on the bridge thread.
        if(mCallback!=null){
            mCallback.setFocusCallBack(params,jsCallback);
        }
    }

    @JavascriptInterface
    public void setFocusOut(String  param, String jsCallback){
        TvLogHelper.info(TAG,"setFocusOut "+
                "param:"+param+
                "  jsCallback:" +jsCallback);
        if(mCallback!=null){
            mCallback.setFocusOut(param,jsCallback);
        }
    }

    /**
     * web发送pageId
     * @param pageId 页面id
     */
    @JavascriptInterface
    public void setPageId(String pageId){
        TvLogHelper.debug(TAG,"setPageId: " + pageId);
        //保存PageId
        PushManagerUtils.savePageId(pageId);
    }


    /**
     * 设置背景图片
     * @param url 图片地址
     */
    @JavascriptInterface
    public void setWindowBackGround(String url){
        TvLogHelper.debug(TAG,"setWindowBackGround url=" + url);
        // Unlike the other page-level calls such as jump or showToast, this one is posted to the
        // main thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setWindowBackGround(url);
                }
            }
        });
    }


    /**
     * 显示toast
     * **/
    @JavascriptInterface
    public void showToast(String s,String msg){
        if (mCallback != null) {
            // s and msg go to the host as is, on the bridge thread.
            mCallback.showToast(s,msg);
        }
    }

    /**
     * 传播放地址
     * @param playInfo 播放信息
     */
    @Override
    @JavascriptInterface
    public void startFloatPlayer(final String playInfo,String ext) {
        TvLogHelper.debug(TAG, "startFloatPlayer() playInfo=" + playInfo+",ext:"+ext);
        // playInfo and ext are captured for the posted runnable and forwarded together on the main
        // thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.startFloatPlayer(playInfo,ext);
                }
            }
        });
    }

    /**
     * 用户下线
     * */
    @JavascriptInterface
    public void userOffLine(){
        // Account calls such as this one, login and halfLogin reach the host directly on the
        // bridge thread.
        if (mCallback != null) {
            mCallback.userOffLine();
        }
    }
}
