package com.renrofen.plugin.aitv.presenter;

import com.renrofen.cms.bean.Page;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.aitv.net.AiTvNetManager;
import com.renrofen.plugin.aitv.info.AiRequests;
import com.renrofen.plugin.aitv.panel.AiPanelFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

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

    /**
     * Asks for the panel's page; PageDataObserver sorts its blocks and hands them to the panel
     * (written from the panel's call).
     */
    public void requestPageData(String pageId) {
        pages.clear();
        AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getPageData(Libs.get().getAppKey(), Libs.get().getChannelId(), pageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageDataObserver(this));
    }

    /** Cancels the requests still running, when the panel's view goes. */
    public void destroy() {
        disposables.clear();
    }
}
