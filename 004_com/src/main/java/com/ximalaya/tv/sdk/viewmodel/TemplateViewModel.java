/*
 * Loads the sleep-content category for "wl_sdk" and publishes its title and cards as LiveData.
 * loadSleepCards reads both values from the first entry of the response data and posts errors only
 * to cardsData. flattenCards expands each card whose style is not "t_rq" into one card per block,
 * copying the card's style and the block's image, title, jump type and source fields. It keeps
 * "t_rq" cards whole.
 */
package com.ximalaya.tv.sdk.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jaltalor.rxcore.common.CommonObserver;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCard;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCardBlock;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepTrackCategoryResult;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;

import java.util.ArrayList;
import java.util.List;

public class TemplateViewModel extends BaseViewModel {
    private final MutableLiveData<StateLiveDataWrapper<List<SleepCard>>> cardsData = new MutableLiveData<>();
    private final MutableLiveData<StateLiveDataWrapper<String>> titleData = new MutableLiveData<>();

    public TemplateViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A null result gives an empty list. Example: a "t_rq" card followed by a card with three
     * blocks yields four cards: the original card first, then three built from the blocks.
     */
    private ArrayList<SleepCard> flattenCards(SleepTrackCategoryResult result) {
        ArrayList<SleepCard> cards;
        if (result == null) {
            cards = new ArrayList<>();
        }else{
            cards = new ArrayList<>();
            // Reads only data entry 0 and expects it to exist, and expects every expanded block to
            // carry metadata.
            for (int i = 0; i < result.getData().get(0).getCards().size(); i++) {
                SleepCard card = result.getData().get(0).getCards().get(i);
                if (!TextUtils.equals(card.getStyle(), "t_rq")) {
                    for (int j = 0; j < card.getCardBlocks().size(); j++) {
                        SleepCard sleepCard = new SleepCard();
                        SleepCardBlock block = card.getCardBlocks().get(j);
                        sleepCard.setStyle(card.getStyle());
                        sleepCard.setImg(block.getImg());
                        sleepCard.setTitle(block.getTitle());
                        sleepCard.setJumpType(block.getJumpType());
                        sleepCard.setSourceId(block.getMetadata().getSourceId());
                        sleepCard.setSourceTitle(block.getMetadata().getSourceTitle());
                        cards.add(sleepCard);
                    }
                } else {
                    cards.add(card);
                }
            }
        }

        return cards;
    }

    public LiveData<StateLiveDataWrapper<List<SleepCard>>> getCardsData() {
        return cardsData;
    }

    public LiveData<StateLiveDataWrapper<String>> getTitleData() {
        return titleData;
    }

    public void loadSleepCards() {
        // The request is made with "wl_sdk", and the callbacks run through subscribeOnMainUI.
        this.addSubscription(HttpClient2.HttpClientBuilder.getSleepApi().getSleepTrackCategory("wl_sdk").subscribeOnMainUI(new CommonObserver<SleepTrackCategoryResult>() {
            @Override
            public void onNext(SleepTrackCategoryResult sleepTrackCategoryResult) {
                // Title and cards both come from data entry 0, and the cards are posted as the
                // server returned them.
                TemplateViewModel.this.titleData.postValue(StateLiveDataWrapper.createSuccessWithData(sleepTrackCategoryResult.getData().get(0).getTitle()));
                TemplateViewModel.this.cardsData.postValue(StateLiveDataWrapper.createSuccessWithData(sleepTrackCategoryResult.getData().get(0).getCards()));
            }
            @Override
            public void onError(String s) {
                // A failure updates only cardsData, so titleData keeps its last value.
                TemplateViewModel.this.cardsData.postValue(StateLiveDataWrapper.createErrorMessage(s));
            }
        }));
    }
}
