package com.renrofen.plugin.aitv.presenter;

import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.aitv.info.AiRequests;
import com.renrofen.plugin.aitv.panel.AiPanelFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Holds the panel, the data model and the pages gathered from a page-data response.
 */
public final class AiPanelPresenter {

    public AiPanelFragment panel;

    /**
     * Both observers add their subscriptions here, so disposing it cancels the in-flight requests.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    ArrayList<Page> pages = new ArrayList<>();
    private AiRequests dataModel;

    public AiPanelPresenter(AiPanelFragment panel) {
        this.panel = panel;
        this.dataModel = new AiRequests();
    }
}
