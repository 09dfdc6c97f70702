/*
 * Supplies Gson the full generic type of a CMS page-list response, which a plain class literal
 * would lose to erasure.
 */
package com.renrofen.plugin.player.player.view;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.gson.reflect.TypeToken;

import java.util.ArrayList;

class PageListTypeToken extends TypeToken<ModelResult<ArrayList<Page>>> {
    final TrafficRedirectionCmsCallback outer;

    PageListTypeToken(TrafficRedirectionCmsCallback callback)
    {
        outer = callback;
    }
}
