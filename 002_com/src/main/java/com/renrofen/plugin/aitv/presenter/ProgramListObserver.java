/*
 * Receives the batched program lists for the five player-block channels and passes them, together
 * with the presenter's pages, to the panel. On a wrong channel count or an error, the panel gets
 * the pages with null programs.
 */
package com.renrofen.plugin.aitv.presenter;

import android.util.Log;

import com.renrofen.plugin.aitv.bean.AiChannelPrograms;
import com.renrofen.plugin.aitv.bean.AiPlayerBlockPrograms;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.aitv2.player.utils.AiTvTimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;

final class ProgramListObserver implements Observer<AiPlayerBlockPrograms> {
    final AiPanelPresenter presenter;

    ProgramListObserver(AiPanelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i("AiPanelPresenter", "getProgramListByChannels onSubscribe: ");
        // Added to the presenter's disposables so destroy() cancels the request.
        presenter.disposables.add(d);
    }

    @Override
    public void onNext(AiPlayerBlockPrograms aiPlayerBlockPrograms) {
        Log.i("AiPanelPresenter", "getProgramListByChannels onNext: ");
        // Exactly five channel lists are needed, matching the five IDs joined by PageDataObserver.
        if (aiPlayerBlockPrograms != null && aiPlayerBlockPrograms.getData().size() == 5) {
            for (AiChannelPrograms channel : aiPlayerBlockPrograms.getData()) {
                Iterator<AiProgram> iterator = channel.getPrograms().iterator();
                while (iterator.hasNext()) {
                    // Drops programs not yet started: with a current time of 900, a program
                    // starting at 1000 is removed and one starting at 900 is kept; removing
                    // through the iterator edits each list in place.
                    if (iterator.next().getStartTime() > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                        iterator.remove();
                    }
                }
            }
            presenter.panel.onPageDataResult(presenter.pages, aiPlayerBlockPrograms.getData());
        } else {
            Log.i("AiPanelPresenter", "getProgramListByChannels onNext: aiPlayerBlockPrograms is error");
            presenter.panel.onPageDataResult(presenter.pages, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.i("AiPanelPresenter", "getProgramListByChannels onError: ");
        presenter.panel.onPageDataResult(presenter.pages, null);
    }

    @Override
    public void onComplete() {

    }
}
