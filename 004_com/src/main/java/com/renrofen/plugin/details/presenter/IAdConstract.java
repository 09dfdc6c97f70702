/*
 * Groups the ad contracts: a generic view that receives an ad or a failure, a view that receives
 * an ADItem, and a presenter that fetches ads, optionally with extra parameters, and is later
 * destroyed.
 */
package com.renrofen.plugin.details.presenter;

import com.renrofen.libs.ad.ADItem;

import java.util.Map;

public interface IAdConstract {


    interface AdCommonConstractView<T> {
        void showAd(T adItem);

        void fail();
    }

    interface IADConstractView {
        void showAd(ADItem itemItem);
    }

    interface IADPresenter {
        /**
         * 获取广告
         */
        void getAD(String contentType, String ID, String adUnionItem);


        void getAD(String contentType, String ID, String adUnionItem, Map<String, String> params);


        void destroy();
    }
}
