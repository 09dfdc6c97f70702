/*
 * Declares the host operations that NewTvWebInterface forwards page calls to, added to the player
 * controls of NewTvWebPlayerInterface; getDevice and getImageUrl return strings that go straight
 * back to the page.
 */
package com.renrofen.plugin.special.model;

public interface ICallBack extends NewTvWebPlayerInterface {

    void enterVip();

    void login();

    /**
     * 打开控制台
     */
    void console();

    void halfLogin();

    void showToast(String s,String ms);

    void saveUserInfo(String url);

    void jump(String jumpInfo);

    void feedBack(String content);

    void getLoginUrl(String loginUrl);

    void getLogId(String content);

    void setWindowBackGround(String url);

    void isActivityPage();
    /**
     * 获取设备信息
     */
    String getDevice();

    /**
     * 设置焦点回调
     * @param param 参数
     * @param jsCallback js回调
     */

      void setFocusCallBack(String param, String jsCallback);
      /**
       * Takes the same param and jsCallback pair as setFocusCallBack, passed through unchanged
       * from the page.
       */
      void setFocusOut(String param, String jsCallback);

    /**
     * 获取专题页的图片地址
     */
    String getImageUrl();

    void sensorTrack(String s, String s1);


    void onBackPress();

    void userOffLine();
}
