/*
 * Declares the native operations that Weex JavaScript can call, each tagged with JSMethod so Weex
 * exposes it to scripts. The uiThread flag picks the thread: fireEvent and showToast run on the
 * Android UI thread, and every other method runs off it. Implementations of those other methods
 * must post any view work to the main thread themselves.
 */
package tv.newtv.weexlibrary.base;

import com.taobao.weex.annotation.JSMethod;

/**
 * JS---->Native 调用的接口规范
 */
public interface Module {

    @JSMethod(uiThread = false)
    public void login();

    /**
     * 返回
     */
    @JSMethod(uiThread = false)
    public void back();

    /**
     * 首页
     */
    @JSMethod(uiThread = false)
    public void goHome();

    /**
     * 获取token
     */
    @JSMethod(uiThread = false)
    public String getToken();

    /**
     * 获取app 的KEY
     */
    @JSMethod(uiThread = false)
    public String getAppKey();

    /**
     * 获取app的版本号
     */
    @JSMethod(uiThread = false)
    public String getAppVersion();

    /**
     * 获取渠道ID
     */
    @JSMethod(uiThread = false)
    public String getChannelId();

    /**
     * 设置按键的模式
     */
    @JSMethod(uiThread = false)
    public void setKeyEventMode(boolean type);

    /**
     * 广告数据上报
     */
    @JSMethod(uiThread = false)
    public void adReport(String data);

    /**
     * 强制用户登出
     */
    @JSMethod(uiThread = false)
    public void userOffLine();

    /**
     * 进入VIP页面
     */
    @JSMethod(uiThread = false)
    public void enterVip();

    /**
     * 神策数据统计
     */
    @JSMethod(uiThread = false)
    public String sensorTrack(String type,String extStrs);

    /**
     *  获取广告数据
     */
    @JSMethod(uiThread = false)
    public void getAD(String str,String word);


    /**
     *  触发 JS 中的事件(FireEvent)
     */
    @JSMethod(uiThread = true)
    public void fireEvent(String type,String args);


    /**
     * Marked uiThread = true because a toast has to be shown from the main thread.
     */
    @JSMethod(uiThread = true)
    public void showToast(String msg);

    /**
     * Runs off the UI thread, so an implementation that changes the window background must hand
     * that change to the main thread.
     */
    @JSMethod(uiThread = false)
    public void setWindowBackground(String path);

    @JSMethod(uiThread = false)
    public void processOpenCell(String url);

    @JSMethod(uiThread = false)
    public void jump(String url);

    /**
     * The returned string goes back to the calling script as the device description.
     */
    @JSMethod(uiThread = false)
    public String getDevice();

}
