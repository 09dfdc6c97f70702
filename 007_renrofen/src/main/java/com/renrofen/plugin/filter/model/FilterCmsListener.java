/*
 * Builds a LoadingSearchView presenter for the given context and registers itself as that
 * presenter's contract, so the presenter's tip and onError calls arrive at this object.
 */
package com.renrofen.plugin.filter.model;

import android.content.Context;

import com.renrofen.cms.listing.PresenterContainer;

public final class FilterCmsListener implements PresenterContainer.SearchPresenterContract {

    private PresenterContainer.LoadingSearchView cmsLoader;

    public FilterCmsListener(Context context) {
        this.cmsLoader = new PresenterContainer.LoadingSearchView(context, this);
    }

    public final void tip(Context context, String message) {

    }

    @Override
    public final void onError(Context context, String code, String message) {

    }
}
