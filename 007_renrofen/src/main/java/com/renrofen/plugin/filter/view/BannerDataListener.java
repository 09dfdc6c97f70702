/*
 * Receives banner data, or null when loading or parsing failed.
 */
package com.renrofen.plugin.filter.view;

import com.renrofen.plugin.filter.bean.BannerInfo;

import java.util.List;

public interface BannerDataListener {

    void onBannersLoaded(List<BannerInfo.DataBean> banners);
}
