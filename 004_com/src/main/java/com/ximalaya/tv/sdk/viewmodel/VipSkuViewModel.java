/*
 * Exposes three LiveData streams to a membership screen: a wrapped result of the SKU list request,
 * a refresh signal, and whether the user's membership has expired. On construction it subscribes
 * to two bus events. Either event posts a refresh. Event 88 also posts not-expired for a VIP user,
 * or queries the pay API's VIP info for anyone else. The owner must call loadSkuList to fill the
 * list, and every subscription is handed to the base class so it is cleared along with the model.
 */
package com.ximalaya.tv.sdk.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.CommonObserver;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.helper.AppConfig;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.helper.bus.RxMessageBus;
import com.ximalaya.tv.sdk.http.bean.payment.BaseRes;
import com.ximalaya.tv.sdk.http.bean.payment.VipRes;
import com.ximalaya.tv.sdk.http.bean.user.Membership;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;

import java.util.List;

public class VipSkuViewModel extends BaseViewModel {
    /**
     * Holds either a success wrapper with the list or an error wrapper with the message; nothing
     * here posts a loading state.
     */
    private final MutableLiveData<StateLiveDataWrapper<List<Membership>>> skuListLiveData = new MutableLiveData<>();
    /**
     * Only ever posted true, so observers treat it as a pulse to reload rather than as a toggle.
     */
    private final MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();
    /**
     * True only when the VIP info request returns the expired status text; errors, missing data
     * and any other status all post false.
     */
    private final MutableLiveData<Boolean> expiredLiveData = new MutableLiveData<>();

    public VipSkuViewModel(@NonNull Application application) {
        super(application);
        // Registered in the constructor so the bus listeners live as long as the model; the base
        // class clears them in onCleared.
        registerEventObservers();
    }

    private void registerEventObservers() {
        addSubscription(RxMessageBus.getInstance().toObservable(88, RxMessage.class)
                .subscribe(new CommonObserver<RxMessage>() {
                    @Override
                    public void onNext(RxMessage message) {
                        // Refresh is posted before the expiry check, so observers reload even
                        // while the VIP info request is still pending.
                        refreshLiveData.postValue(true);
                        if (UserHelper.isVip()) {
                            expiredLiveData.postValue(false);
                        } else {
                            // A user whom the local flag marks as VIP is reported not expired
                            // without a request; everyone else is checked against the server.
                            loadVipInfo();
                        }
                    }

                    @Override
                    public void onError(String e) {

                    }
                }));
        addSubscription(RxMessageBus.getInstance().toObservable(8, RxMessage.class)
                .subscribe(new CommonObserver<RxMessage>() {
                    @Override
                    public void onNext(RxMessage message) {
                        refreshLiveData.postValue(true);
                    }

                    @Override
                    public void onError(String e) {

                    }
                }));
    }

    private void loadVipInfo() {
        // The request carries the user's token plus the app id, key and uuid from AppConfig.
        addSubscription(HttpClient2.HttpClientBuilder.getPayApi().getVipInfo(UserHelper.getInstance().getXmToken(), AppConfig.appId,
                AppConfig.appKey, AppConfig.uuid)
                .subscribeOnMainUI(new CommonObserver<BaseRes<VipRes>>() {
                    @Override
                    public void onNext(BaseRes<VipRes> res) {
                        VipRes data = res.getData();
                        if (data != null && data.getVip() != null) {
                            // Expiry is decided by exact equality with a fixed status text;
                            // TextUtils.equals accepts a null status, which counts as not expired.
                            if (TextUtils.equals(data.getVip().getStatus(), "已过期")) {
                                expiredLiveData.postValue(true);
                            } else {
                                expiredLiveData.postValue(false);
                            }
                        } else {
                            expiredLiveData.postValue(false);
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // A failed lookup falls back to false, so observers still receive a value.
                        expiredLiveData.postValue(false);
                    }
                }));
    }

    /**
     * Scans from the start and returns the first SKU whose item id matches. A null or empty list,
     * an empty id or no match all return 0, the first position. For example, with ids [A, B, C], B
     * gives 1 and Z gives 0.
     */
    public int indexOfSku(List<Membership> skuList, String itemId) {
        if (skuList != null && !skuList.isEmpty() && !TextUtils.isEmpty(itemId)) {
            for (int i = 0; i < skuList.size(); i++) {
                if (itemId.equals(skuList.get(i).getItemId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public LiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public LiveData<Boolean> getExpiredLiveData() {
        return expiredLiveData;
    }

    public LiveData<StateLiveDataWrapper<List<Membership>>> getSkuListLiveData() {
        return skuListLiveData;
    }

    public void loadSkuList() {
        // The request takes an array of page ids; only 3 is asked for here.
        Integer[] bizPageIds = new Integer[]{3};
        addSubscription(HttpClient2.HttpClientBuilder.getPayApi().getVipSkuList(true, bizPageIds)
                .subscribeOnMainUI(new CommonObserver<List<Membership>>() {
                    @Override
                    public void onNext(List<Membership> memberships) {
                        // postValue hands the value to the main thread, and several values posted
                        // before delivery collapse into the last one.
                        skuListLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(memberships));
                    }

                    @Override
                    public void onError(String e) {
                        skuListLiveData.postValue(StateLiveDataWrapper.createErrorMessage(e));
                    }
                }));
    }

}
