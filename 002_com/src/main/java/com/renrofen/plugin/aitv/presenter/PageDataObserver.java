/*
 * Handles the page-data response by collecting pages with layout codes layout_096, layout_097 and
 * layout_098 into the presenter's pages list. A layout_096 player block with at least five
 * programs triggers a second, batched request for those channels, which ProgramListObserver
 * handles. When no such request is made, the collected pages reach the panel through a
 * PresenterUpdateTask posted on its view. Empty results and errors give the panel null, null.
 */
package com.renrofen.plugin.aitv.presenter;

import android.util.Log;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.aitv.net.AiTvNetManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class PageDataObserver implements Observer<ModelResult<ArrayList<Page>>> {
    final AiPanelPresenter presenter;

    public PageDataObserver(AiPanelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i("AiPanelPresenter", "getPageData onSubscribe: ");
        // Registered so the presenter's destroy() can cancel this request.
        presenter.disposables.add(d);
    }

    @Override
    public void onNext(ModelResult<ArrayList<Page>> result) {
        Log.i("AiPanelPresenter", "getPageData onNext: ");
        if (result == null || result.getData() == null || result.getData().size() <= 0) {
            Log.i("AiPanelPresenter", "getPageData onNext: pages is null");
            presenter.panel.onPageDataResult(null, null);
            return;
        }
        boolean hasPlayerBlock = false;
        for (Page page : result.getData()) {
            // Pages with any other layout code are dropped.
            switch (page.getLayoutCode()) {
                case "layout_096":
                    hasPlayerBlock = true;
                    Log.i("AiPanelPresenter", "getProgramListByChannels: ");
                    if (page != null && page.getPrograms() != null && page.getPrograms().size() >= 5) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < 5; i++) {
                            sb.append(page.getPrograms().get(i).getContentId());
                            sb.append(",");
                        }
                        // Joins the first five content IDs and cuts the trailing comma; for
                        // example, IDs a, b, c, d, e build a,b,c,d,e, and end up as a,b,c,d,e.
                        String channels = sb.toString().substring(0, sb.toString().length() - 1);

                        AiTvNetManager.INSTANCE.getAiTvDataApi()
                                .getProgramListByChannels(Libs.get().getAppKey(), Libs.get().getChannelId(), channels)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgramListObserver(presenter));
                    } else {
                        Log.i("AiPanelPresenter", "getProgramListByChannels: player block channels error");
                        // Posting defers the result until this onNext has returned, so pages added
                        // later in the loop are included.
                        if (presenter.panel != null && presenter.panel.getView() != null) {
                            presenter.panel.getView().post(new PresenterUpdateTask(presenter));
                        }
                    }
                // The layout_096 case has no break, so the player-block page is added to pages as
                // well.
                case "layout_097":
                case "layout_098":
                    presenter.pages.add(page);
                    break;
            }
        }
        // With a player block, the result comes from ProgramListObserver or from the post above
        // instead.
        if (!hasPlayerBlock && presenter.panel != null && presenter.panel.getView() != null) {
            presenter.panel.getView().post(new PresenterUpdateTask(presenter));
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.i("AiPanelPresenter", "getPageData onError: ");
        presenter.panel.onPageDataResult(null, null);
    }

    @Override
    public void onComplete() {

    }
}
