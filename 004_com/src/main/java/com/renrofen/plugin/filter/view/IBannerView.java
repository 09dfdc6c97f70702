package com.renrofen.plugin.filter.view;

import com.renrofen.plugin.filter.bean.BannerInfo;

import java.util.List;

/**
 * Hears the filter page's banners (null or empty when there are none).
 */
public interface IBannerView {
    void onBannerResult(List<BannerInfo.DataBean> info);
}
