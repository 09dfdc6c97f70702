package com.renrofen.plugin.filter.presenter;

/**
 * Loads the filter page's banners from the boot guide's "listBanner" address.
 */
public interface IBannerPresenter {
    void requestBannerData(String url);

    void destroy();
}
