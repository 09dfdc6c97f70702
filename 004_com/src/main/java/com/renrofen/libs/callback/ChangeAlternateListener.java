package com.renrofen.libs.callback;

/**
 * Requests a switch to another playback source; alternateType names the provider as listed below.
 */
public interface ChangeAlternateListener {
    /**
     *
     * @param showName 名称
     * @param url 备选源url
     * @param alternateType 源类型：cibn 中讯、tencent 腾讯、huawei 华为...
     */
    void changeAlternate(String showName, String url, String alternateType);
}
