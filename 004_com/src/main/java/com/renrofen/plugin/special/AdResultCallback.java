/*
 * Takes the id of a finished ad request and looks up the AdV2 stored under it. If one exists, it
 * starts that ad with an AdChangeListener; otherwise the CMS background is loaded directly. The
 * activity and result are kept for the ad listeners.
 */
package com.renrofen.plugin.special;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;

class AdResultCallback implements AdResultListener {
    final SpecialActivity activity;
    final ModelResult result;

    AdResultCallback(SpecialActivity activity, ModelResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onAdResult(String id) {
        AdV2 adV2 = (AdV2) AdDispatcher.getInstance().getValue(id, 3);
        if (adV2 != null) {
            adV2.setAdListener(new AdChangeListener(this));
            adV2.start();
        } else {
            activity.loadBackground(result);
        }
    }

    @Override
    public void onAdError(String code, String message) {

    }
}
