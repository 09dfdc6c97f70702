/*
 * Declares the analytics reporting contract: custom events, page enter and leave pairs, app
 * background, foreground and kill, sign-in and sign-off, H5 and WebView pages, and updates to the
 * current page name or spm id. Every method takes a key-value map of extra attributes.
 */
package com.renrofen;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

/**
 * 揣测应该都是在UMLog初始化后才会被调用
 * UMLog onResume/onPause对应的Activity只能有一个（目前来看如果有两个嵌套也没问题）
 */
public interface IYswUmLog {

    /**
     * customEvent 调用此接口为上报自定义埋点使用。
     * customEvent意为“自定义事件”，只有两个参数，一个eventId，一个key-value对，
     * 不用像beginMineCommonPage那样再传一个spmId。
     * 如果不添加值可设置为null，下面接口同理，不在赘述。
     */
    void customEvent(Context appContext, String eventId, Map<String, Object> transfer);
    /**
     * @param ctx 如果接口传的UC.mUCServiceApp若为null无影响，只要Application一致就行
     * @param transfer optional Map类型，用户页面属性
     */
    void pageBegin(Context ctx, String curSpmId, String curSpmName, Map<String, Object> transfer);

    /**
     * Closes the page opened by pageBegin; its map is the fragment context, the same kind the
     * lifecycle calls below take.
     */
    void pageEnd(Context ctx, Map<String, Object> fragmentContext);

    /**
     * 调用方法onPause/onResume代表APP进入退出后台，kill方法代表APP被杀
     * fragmentContext 根据pageBegin传的fragmentContext来
     */

    void onPause(Context activity, Map<String, Object> fragmentContext);

    void onResume(Context activity, Map<String, Object> fragmentContext);

    /**
     * Sibling of onPause and onResume, for the process being killed.
     */
    void onKillProcess(Context activity, Map<String, Object> fragmentContext);


    /**
     * 设置筛选或者转场信息
     * 例如
     * app_param key=value[&key=value]*
     */
    void setPageProperty(Context ctx, String app_param, Map<String, Object> transfer);

    /**
     * onPageStart/onPageEnd点对点跳转时用
     * onPageStart是进入Fragment时，真正的pageBegin，这时候下一个页面的存在了pageproperties
     * onPageEnd最好放在onDestoryView里
     */
    void onPageStart(String spmId, Map<String, Object> transfer);

    /**
     * Counterpart of onPageStart for the same spmId.
     */
    void onPageEnd(String spmId, Map<String, Object> transfer);


    /**
     * 上报前更新下一个页面pageProperties
     *
     * @param transfer
     */
    void updateNextPageProperties(Map<String, Object> transfer);

    /**
     * 用户登录
     *
     * @param type 登录类型
     */
    void onProfileSignIn(String type, Map<String, Object> transfer);

    /**
     * Counterpart of onProfileSignIn; takes no login type.
     */
    void onProfileSignOff(Map<String, Object> transfer);

    /**
     * 结束程序强制把所有交由数据库存储，防止丢失
     */
    void forceEndSession(Map<String, Object> transfer);

    /**
     * H5 page lifecycle pair; unlike onPause and onResume, neither takes a Context.
     */
    void h5PageOnResume(Map<String, Object> transfer);

    void h5PageOnPause(Map<String, Object> transfer);

    /**
     * 更新显示spmname
     *
     * @param ctx
     * @param name
     * @param transfer
     */
    void updateCurPageName(Context ctx, String name, Map<String, Object> transfer);

    /**
     * 更新显示spmid
     *
     * @param ctx
     * @param spm
     * @param transfer
     */
    void updateCurSpm(Context ctx, String spm, Map<String, Object> transfer);

    /**
     * Takes the same Context and map as pageEnd.
     */
    void pausePageEnd(Context ctx, Map<String, Object> transfer);

    /**
     * detachWebView and attachWebView form a pair; only attachWebView receives the WebView itself.
     */
    void detachWebView(Map<String, Object> params);

    void attachWebView(WebView webView, Map<String, Object> params);

    /**
     * 我的充值中心
     * 建议放在pageBegin后
     *
     * @param paramsCommit 为合并后参数
     */
    void beginMineCommonPage(Context ctx, String spmId, String spmName, Map<String, Object> paramsCommit);

}
