package com.renrofen.plugin.filter.presenter;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.view.IBannerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the banner JSON (a BannerInfo) from the given address and hands its list to the view on
 * the main thread; a failed read or parse gives null. After destroy nothing reaches the view.
 */
public final class BannerPresenterImp implements IBannerPresenter {
    private static final String TAG = "BannerPresenterImp";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private IBannerView view;
    private Call call;

    public BannerPresenterImp(IBannerView view) {
        this.view = view;
    }

    @Override
    public void requestBannerData(String url) {
        if (call != null) {
            call.cancel();
        }
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.d(TAG, "onError: errorMsg =" + e.getMessage());
                deliver(null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                List<BannerInfo.DataBean> data = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        BannerInfo info = GsonUtil.fromjson(body.string(), BannerInfo.class);
                        if (info != null) {
                            data = info.getData();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onNext: errorMsg = " + e.getMessage());
                }
                deliver(data);
            }
        });
    }

    private void deliver(final List<BannerInfo.DataBean> data) {
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onBannerResult(data);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
