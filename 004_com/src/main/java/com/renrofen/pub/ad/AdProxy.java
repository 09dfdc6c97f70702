/*
 * Acts as the single ad entry point for the process. It forwards ad setting reads and writes to
 * ADConfig, sends ad requests to a lazily created AdContract.AdPresenter, and passes reports and
 * local-ad reads straight to the NewtvSdk ad object. init should run first with the ad service
 * address: it registers that address with the SDK under the key "AD" and stores it in mAdUrl,
 * which getAd checks before it requests anything. The asynchronous fetch methods wrap the caller's
 * IAdCallback so each result or error is forwarded and then logged, while getAdSync and
 * getLocalAdSync return text directly. Reports run on an RxJava io thread, and their result is
 * logged on the Android main thread.
 */
package com.renrofen.pub.ad;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.pub.AdContract;
import com.renrofen.pub.PubLibary;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.SPrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * ADSDK 入口类，实现 IAd 接口，主要功能为获取广告，广告上报
 * 初始化时调用 AdProxy.init(domain)
 * It is also the "adRemote" binder (AdRemote) through which the details pages' ADConfig sets the ad
 * settings; AppInitializer registers it.
 */
public class AdProxy extends com.renrofen.plugin.publib.AdRemote.Stub implements IAd {
    /**
     * Created when the class loads, so getInstance never returns null. init sets the address on
     * this object and the SDK, and does not replace the object.
     */
    private static AdProxy instance = new AdProxy();
    /**
     * Built by whichever fetch method runs first, then reused by getAd, getAdByType, getAdByUrl,
     * getCarouselAd, getAdByChannel and getAdSync.
     */
    private AdContract.AdPresenter mAdPresenter;
    private Disposable mDisposable;
    /**
     * Starts empty and is changed only by init or setAdUrl; while it stays empty, getAd answers
     * with an empty result instead of making a request.
     */
    private String mAdUrl = "";

    private AdProxy(){}

    private AdProxy(String domain) {
        mAdUrl = domain;
        Map<String, String>map = new HashMap<>();
        map.put("AD", domain);
        NewtvSdk.getInstance().setServerAddress(map);
    }

    /**
     * 设置AD地址
     */
    public void setAdUrl(String url) {
        // Only the stored address changes here; the address is not passed to NewtvSdk, which init
        // does before it calls this method.
        mAdUrl = url;
        checkUnSendRequests();
    }

    private void checkUnSendRequests() {
        ULogger.e("ADSDK尚未执行初始化，获取广告失败");
    }

    /**
     * 初始化方法
     * @param domain 广告服务地址
     */
    public synchronized static void init(String domain) {
        // The address goes to the SDK under the key "AD" before it is stored on the singleton, so
        // once getAd sees a non-empty mAdUrl the SDK already holds the same address. Because the
        // method is static and synchronized, concurrent init calls run one at a time on the class
        // lock.
        Map<String, String> map = new HashMap<>();
        map.put("AD", domain);
        NewtvSdk.getInstance().setServerAddress(map);
        AdProxy.instance.setAdUrl(domain);
    }

    /**
     * 获取单例
     * @return 返回 AdProxy 单例
     */
    public static AdProxy getInstance() {
        return instance;
    }

    private void clearDisposable() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    private String getUserAgent() {
        String userAgent = (String) SPrefUtils.getValue(PubLibary.getContext(), "userAgent", "");
        if (TextUtils.isEmpty(userAgent)) {
            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    try {
                        userAgent = WebSettings.getDefaultUserAgent(PubLibary.getContext());
                    } catch (Exception e) {
                        userAgent = System.getProperty("http.agent");
                    }
                } else {
                    userAgent = System.getProperty("http.agent");
                }

                // 非可见 ASCII 字符转义为 \\uXXXX
                StringBuffer sb = new StringBuffer();
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c > 31 && c < 127) {
                        sb.append(c);
                    } else {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                }
                String escaped = sb.toString();
                SPrefUtils.setValue(PubLibary.getContext(), "userAgent", escaped);
                return escaped;
            } catch (Exception e) {
                Log.e("AdRemoteImpl", e.getMessage());
            }
        }
        return userAgent;
    }

    /**
     * The getters and setters from here through reset do no work of their own: each one forwards
     * to the object returned by ADConfig.get(), so a value set through this binder is read back
     * from that same object.
     */
    @Override
    public String getCarousel() {
        return ADConfig.get().getCarousel();
    }

    @Override
    public void setCarousel(String carousel) {
        ADConfig.get().setCarousel(carousel);
    }

    @Override
    public String getProgramId() {
        return ADConfig.get().getProgramId();
    }

    @Override
    public void setProgramId(String programId) {
        ADConfig.get().setProgramId(programId);
    }

    /**
     * The live flag is passed to ADConfig in the same call as the series ID.
     */
    @Override
    public void setSeriesID(String seriesID, boolean isLive) {
        ADConfig.get().setSeriesID(seriesID, isLive);
    }

    @Override
    public String getSeriesID() {
        return ADConfig.get().getSeriesID();
    }

    @Override
    public String getCategoryIds() {
        return ADConfig.get().getCategoryIds();
    }

    @Override
    public void setCategoryIds(String categoryIds) {
        ADConfig.get().setCategoryIds(categoryIds);
    }

    @Override
    public int getIntSecondDuration() {
        return ADConfig.get().getIntSecondDuration();
    }

    @Override
    public int getIntMillisDuration() {
        return ADConfig.get().getIntMillisDuration();
    }

    @Override
    public String getSeriesUUID() {
        return ADConfig.get().getSeriesUUID();
    }

    @Override
    public void setSeriesUUID(String seriesUUID) {
        ADConfig.get().setSeriesUUID(seriesUUID);
    }

    @Override
    public String getVipFlag() {
        return ADConfig.get().getVipFlag();
    }

    @Override
    public void setVipFlag(String vipFlag) {
        ADConfig.get().setVipFlag(vipFlag);
    }

    @Override
    public String getDuration() {
        return ADConfig.get().getDuration();
    }

    @Override
    public void setDuration(String duration) {
        ADConfig.get().setDuration(duration);
    }

    @Override
    public String getColumnId() {
        return ADConfig.get().getColumnId();
    }

    @Override
    public void setColumnId(String columnId) {
        ADConfig.get().setColumnId(columnId);
    }

    @Override
    public String getSecondColumnId() {
        return ADConfig.get().getSecondColumnId();
    }

    @Override
    public void setSecondColumnId(String secondColumnId) {
        ADConfig.get().setSecondColumnId(secondColumnId);
    }

    @Override
    public String getVideoType() {
        return ADConfig.get().getVideoType();
    }

    @Override
    public void setVideoType(String videoType) {
        ADConfig.get().setVideoType(videoType);
    }

    @Override
    public String getVideoClass() {
        return ADConfig.get().getVideoClass();
    }

    @Override
    public void setVideoClass(String videoClass) {
        ADConfig.get().setVideoClass(videoClass);
    }

    @Override
    public String getSource() {
        return ADConfig.get().getSource();
    }

    @Override
    public void setSource(String source) {
        ADConfig.get().setSource(source);
    }

    @Override
    public String getTag() {
        return ADConfig.get().getTag();
    }

    @Override
    public void setTag(String tag) {
        ADConfig.get().setTag(tag);
    }

    @Override
    public String getpName() {
        return ADConfig.get().getpName();
    }

    @Override
    public void setpName(String pName) {
        ADConfig.get().setpName(pName);
    }

    @Override
    public boolean isHasCategoryIdsHasBeenSet() {
        return ADConfig.get().isHasCategoryIdsHasBeenSet();
    }

    @Override
    public boolean isLiving() {
        return ADConfig.get().isLiving();
    }

    @Override
    public void setLiving(boolean isLive) {
        ADConfig.get().setLiving(isLive);
    }

    @Override
    public void reset() {
        ADConfig.get().reset();
    }

    @Override
    public void getAd(String aid, String mid, String mtid, String co, String object, String ext, IAdCallback callback) {
        // Before init or setAdUrl supplies an address, no request is made and a non-null callback
        // receives an empty string through onAdResult, not onAdError, so callers see "no ad"
        // rather than a failure.
        if (TextUtils.isEmpty(mAdUrl)) {
            if (callback != null) {
                callback.onAdResult("");
            }
            return;
        }
        // The app version name is appended unless ext already mentions appversion: null or ""
        // becomes "appversion=V", "a=1" becomes "a=1&appversion=V", and "a=1&appversion=2" is left
        // unchanged. The check is a plain substring match, so any key that contains that text also
        // stops the append.
        if (TextUtils.isEmpty(ext)) {
            ext = "appversion=" + SystemUtils.getVersionName(Host.getContext());
        } else {
            if (!ext.contains("appversion")) {
                ext = ext + "&appversion=" + SystemUtils.getVersionName(Host.getContext());
            }
        }

        final String extra = ext;
        // The presenter is created on first use with the library context from PubLibary and then
        // kept for later requests.
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // The wrapper forwards each result or error to the caller's callback only when that
        // callback is non-null, then logs it, so a null callback is allowed and the request still
        // runs. The other asynchronous fetch methods below use the same wrapper pattern.
        mAdPresenter.getAd(aid, mid, mtid, co, object, extra, new IAdCallback() {
            @Override
            public void onAdResult(String ad) {
                if (callback != null) {
                    callback.onAdResult(ad);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + ad);
            }

            @Override
            public void onAdError(String code, String error) {
                if (callback != null) {
                    callback.onAdError(code, error);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + code + "," + error);
            }
        });

    }

    /**
     * Unlike getAd, this method and the next three neither check mAdUrl nor add appversion; their
     * arguments go to the presenter unchanged.
     */
    @Override
    public void getAdByType(String aid, String mid, String mtid, Map items, IAdCallback callback) {
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        mAdPresenter.getAdByType(aid, mid, mtid, items, new IAdCallback() {
            @Override
            public void onAdResult(String ad) {
                if (callback != null) {
                    callback.onAdResult(ad);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + ad);
            }

            @Override
            public void onAdError(String code, String error) {
                if (callback != null) {
                    callback.onAdError(code, error);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + code + "," + error);
            }
        });
    }

    @Override
    public void getAdByUrl(String adurl, IAdCallback callback) {
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        mAdPresenter.getAdByUrl(adurl, new IAdCallback() {
            @Override
            public void onAdResult(String ad) {
                if (callback != null) {
                    callback.onAdResult(ad);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + ad);
            }

            @Override
            public void onAdError(String code, String error) {
                if (callback != null) {
                    callback.onAdError(code, error);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + code + "," + error);
            }
        });
    }

    @Override
    public void getCarouselAd(String id, String ext, String pOo, String pType, IAdCallback callback) {
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        mAdPresenter.getCarouselAd(id, ext, pOo, pType, new IAdCallback() {
            @Override
            public void onAdResult(String ad) {
                if (callback != null) {
                    callback.onAdResult(ad);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + ad);
            }

            @Override
            public void onAdError(String code, String error) {
                if (callback != null) {
                    callback.onAdError(code, error);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + code + "," + error);
            }
        });
    }

    @Override
    public void getAdByChannel(String category, String mid, String channel, String name, String pType, String version, Map o, IAdCallback callback) {
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        mAdPresenter.getAdByChannel(category, mid, channel, name, pType, version, o, new IAdCallback() {
            @Override
            public void onAdResult(String ad) {
                if (callback != null) {
                    callback.onAdResult(ad);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + ad);
            }

            @Override
            public void onAdError(String code, String error) {
                if (callback != null) {
                    callback.onAdError(code, error);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + code + "," + error);
            }
        });
    }

    /**
     * Builds the map handed to the SDK's report call. The three id keys are always put, even when
     * their values are null, while programset, program and st are added only when non-empty.
     */
    private HashMap<String, String> formatReportParam(String category, String mid, String channel, String object, String version, String st, String ext) {
        HashMap<String, String> params = new HashMap<>();
        // The parameter names are crossed against the keys: the second argument fills "aid" and
        // the first fills "mid". Because report passes (mid, aid, mtid, ...), "aid" ends up
        // holding report's aid and "mid" holds report's mid.
        params.put("aid", mid);
        params.put("mid", category);
        params.put("mtid", channel);

        if (!TextUtils.isEmpty(object)) {
            params.put("programset", object);
        }

        if (!TextUtils.isEmpty(version)) {
            params.put("program", version);
        }

        if (!TextUtils.isEmpty(st)) {
            params.put("st", st);
        }

        // 扩展字段为 key=value&key=value 形式
        if (!TextUtils.isEmpty(ext)) {
            // For example, "a=1&&b=2&c&d=1=2" yields only a=1 and b=2. The empty segment between
            // the two ampersands is skipped, "c" splits into one part and "d=1=2" into three, so
            // both are dropped. A pair like "e=" is dropped as well, because split removes the
            // trailing empty string and leaves one part. Pairs are put after the fixed keys, so a
            // pair such as "st=9" overwrites the st value set above.
            String[] query = ext.split("&");
            for (String aQuery : query) {
                if (TextUtils.isEmpty(aQuery)) {
                    continue;
                }
                String[] temp = aQuery.split("=");
                if (temp != null && temp.length == 2) {
                    params.put(temp[0], temp[1]);
                }
            }
        }
        return params;
    }

    @Override
    public void report(final String mid, final String aid, final String mtid, final String seriesID, final String programID, final String location, final String extend) {

        // A one-element array lets the anonymous observer store its Disposable in onSubscribe. A
        // captured local must be effectively final and cannot be reassigned from inside the inner
        // class.
        final Disposable[] uploadDisposable = {null};

        // The map is built and the SDK report call is made on an io thread, and the integer result
        // is logged on the Android main thread. The method returns before the report is sent and
        // gets no result back. An exception thrown inside subscribe is delivered to onError, which
        // only disposes the stored subscription.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The arguments are passed in this order so that, given formatReportParam's
                // crossed parameter names, each value lands under its own key: seriesID as
                // programset, programID as program, location as st, and extend as extra pairs.
                HashMap<String, String> params = formatReportParam(mid, aid, mtid, seriesID, programID, location, extend);
                e.onNext(NewtvSdk.getInstance().getAdObj().report(params));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        uploadDisposable[0] = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Log.d("AdRemote", "ad report = " + integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Either terminal event disposes the subscription held in the array, and
                        // the isDisposed check skips one that is already disposed.
                        if (uploadDisposable[0] != null && !uploadDisposable[0].isDisposed()) {
                            uploadDisposable[0].dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (uploadDisposable[0] != null && !uploadDisposable[0].isDisposed()) {
                            uploadDisposable[0].dispose();
                        }
                    }
                });
    }

    @Override
    public List<ADItem> parseAdItems(String content) {
        // Parsing is handed to the ADHelper singleton together with the library context from
        // PubLibary.
        return ADHelper.getInstance().parseADToAdItems(PubLibary.getContext(), content);
    }

    /**
     * 同步获取广告
     * @return 返回广告内容，无结果时返回空串
     */
    @Override
    public String getAdSync(String aid, String mid, String mtid, String co, String object, String ext) {
        // This method uses the same lazily created presenter as the asynchronous methods. Unlike
        // getAd, it skips the mAdUrl check and the appversion addition, so ext reaches the
        // presenter unchanged.
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        StringBuffer result = mAdPresenter.getAdSync(aid, mid, mtid, co, object, ext);
        // A null buffer from the presenter becomes "", so this method never returns null.
        return  result==null? "":result.toString();
    }

    @Override
    public String getLocalAdSync(String ext) {
        // The ad is read straight from the SDK's ad object, without the presenter. Unlike
        // getAdSync, a missing result is returned as null rather than "", so callers must check
        // for null.
        StringBuffer data = NewtvSdk.getInstance().getAdObj().getLocalAd(ext);
        if (data!=null) {
            return data.toString();
        }else{
            return null;
        }
    }

    private static class AdRequest {
        AdRequest(int type, Object[] args) {
            mType = type;
            mArgs = args;
        }

        private int mType;
        private Object[] mArgs;
        private static final int TYPE_GET_AD_BY_CHANNEL = 0;
        private static final int TYPE_GET_AD_BY_TYPE = 1;
        private static final int TYPE_GET_AD_BY_URL = 2;
        private static final int TYPE_GET_AD = 3;
        private static final int TYPE_GET_AD_CAROUSEL = 4;
        private static final int TYPE_AD_REPORT = 5;

        @Override
        public String toString() {
            return "AdRequest{" +
                    "mArgs=" + Arrays.toString(mArgs) +
                    ", mType=" + mType +
                    '}';
        }
    }

}
