package com.renrofen.libs.callback;

public interface NavigationChange {

    /**
     * Scroll state below is passed as an int despite its boolean-sounding name.
     */
    void onChange(String code);

    /**
     * @param isScrolling 是否正在滚动
     */
    void onScrollStateChange(int isScrolling);

    /**
     * 焦点变化导致需要修改标题
     *
     * @param title String
     */
    void onTitleChange(String title);
}
