/*
 * Callback that parses the single-argument ad event into an ad, reports that ad's events to the
 * view it was built with, and starts it. The two-argument event is ignored.
 */
package com.renrofen.plugin.player.player.view;

import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.plugin.ad.AdCallback;
import com.renrofen.plugin.player.PlayerPluginApp;

final class NewTvAlterChangeView$2 extends AdCallback.AdCallbackStub {
	final  NewTvAlterChangeView alterView;

    NewTvAlterChangeView$2(NewTvAlterChangeView view) {
		alterView = view;
	}

    @Override
    public void onAdEvent(String eventType, String data) {

    }

    @Override
    public void onAdEvent(String data) {
        AD ad = ADParser.parseADString(PlayerPluginApp.getAppInfo().application.getApplicationContext(), data);
        // If parsing gives null, nothing is attached or started.
        if (ad != null) {
            ad.setAdListener (alterView);
            ad.start();
        }
    }
}
