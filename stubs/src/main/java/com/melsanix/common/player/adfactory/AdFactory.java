/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): keeps the ads a video's info lists (the player shows none: no ad). */
package com.melsanix.common.player.adfactory;

import com.melsanix.common.player.model.AdListModel;

import java.util.ArrayList;
import java.util.List;

public final class AdFactory {
    public static final List<AdListModel> ads = new ArrayList<>();

    public static void createAd(List<AdListModel> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
    }
}
