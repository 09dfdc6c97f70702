/*
 * Serves the ad playback-state interface by forwarding remote ad requests to a lazily created
 * RemoteAdClient and keeping playback values in the shared ADConfig. A single eager instance
 * starts with an empty server URL, so requestAds answers with an empty result until init or
 * setServerUrl supplies one. Most accessors read or write one ADConfig field, and that field often
 * differs from the method name. A getter therefore pairs with the setter that writes the same
 * field, not with the one whose name matches. setAdInfo sends a report through AdLibrary on an IO
 * thread and logs the result code on the main thread.
 */
package com.renrofen.pub.ad;

import android.text.TextUtils;

import com.renrofen.ad.AdLibrary;
import com.renrofen.AppContext;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.Libs;
import com.renrofen.playback.ad.RemoteAdClient;
import com.renrofen.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class AdRemoteService implements AdPlaybackState2 {

    /**
     * Built with the no-argument constructor, so serverUrl is empty until init runs.
     */
    private static AdRemoteService instance = new AdRemoteService();

    public static AdRemoteService getInstance(){
        return instance;
    }

    private RemoteAdClient remoteAd;
    private Disposable disposable;

    private String serverUrl = "";

    private AdRemoteService(String url){
        serverUrl = url;
    }

    private AdRemoteService() {

    }

    /**
     * Locked on the class, so concurrent init calls set the URL on the shared instance one after
     * another.
     */
    public static synchronized void init(String url){
        instance.setServerUrl(url);
    }

    public void setServerUrl(String url){
        serverUrl = url;
        logNotInitialized();
    }

    private void logNotInitialized(){
        TvLogHelper.debug("ADSDK尚未执行初始化，获取广告失败");
    }

    @Override
    public void requestAds(String aid, String index, String index2,
                           String mtid,String  pageType, String pageId, AdResultListener listener) {
        // Without a server URL the listener gets an empty result at once and no client is created;
        // listener must be non-null on this path.
        if(TextUtils.isEmpty(serverUrl)){
            listener.onAdResult("");
            return;
        }

        // Ensures the page id carries the app version. With version name V, an empty pageId
        // becomes appversion=V and pid=7 becomes pid=7&appversion=V. Any pageId that already
        // contains appversion is sent unchanged.
        if(TextUtils.isEmpty(pageId)) {
            pageId = "appversion=" + SystemUtils.getVersionName(AppContext.getContext());
        }else{
            if(!pageId.contains("appversion")){
                pageId = pageId+"&appversion="+SystemUtils.getVersionName(AppContext.getContext());
            }
        }
        // Created by the first request that passes the URL check, then reused by every later one.
        if(remoteAd==null){
            remoteAd = new RemoteAdClient(Libs.get().getContext());
        }
        // Wraps the caller's listener so that every answer is also logged; on this path a null
        // listener is tolerated.
        remoteAd.requestAd(aid, index, index2, mtid, pageType, pageId, new AdResultListener() {
            @Override
            public void onAdError(String id, String message) {
                if(listener!=null){
                    listener.onAdError(id, message);
                }
                TvLogHelper.debug("AdRemoteImpl","onAdError:"+id+","+message);
            }

            @Override
            public void onAdResult(String result) {
                if(listener!=null){
                    listener.onAdResult(result);
                }
                TvLogHelper.debug("AdRemoteImpl","onAdResult:"+result);
            }
        });
    }

    /**
     * Reads programId, which setSource2 writes.
     */
    @Override
    public String getAdId() {
        return ADConfig.get().getProgramId();
    }

    /**
     * Writes seriesUUID, which getAdTitle reads back.
     */
    @Override
    public void setTag2(String tags) {
        ADConfig.get().setSeriesUUID(tags);
    }

    /**
     * Writes the living flag, which isAdLoaded reads back.
     */
    @Override
    public void setAdPlaying(boolean playing) {
        ADConfig.get().setLiving(playing);
    }

    /**
     * Reads secondColumnId; none of the setters here writes it.
     */
    @Override
    public String getCurrentAdUrl() {
        return ADConfig.get().getSecondColumnId();
    }

    /**
     * Writes tag, which getTag reads back.
     */
    @Override
    public void setVideoType2(String videoType) {
        ADConfig.get().setTag(videoType);
    }

    @Override
    public String getAdTitle() {
        return ADConfig.get().getSeriesUUID();
    }

    @Override
    public String getDuration() {
        return ADConfig.get().getDuration();
    }

    @Override
    public String getSource() {
        return ADConfig.get().getSource();
    }

    @Override
    public String getTag() {
        return ADConfig.get().getTag();
    }

    /**
     * Writes videoClass, which getVideoClass reads back.
     */
    @Override
    public void setDuration2(String duration) {
        ADConfig.get().setVideoClass(duration);
    }

    @Override
    public String getVideoClass() {
        return ADConfig.get().getVideoClass();
    }

    /**
     * Writes seriesID together with the show flag; getAdState reads seriesID back.
     */
    @Override
    public void setAdVisible(String id, boolean show) {
        ADConfig.get().setSeriesID(id,show);
    }

    @Override
    public String getVideoType() {
        return ADConfig.get().getVideoType();
    }

    /**
     * aid, mid and mtid are always put, even when null, while programset, program and st are put
     * only when non-empty. lastItem is split on & and then on =, and only pieces with exactly two
     * parts are kept; those may overwrite the fixed keys. Example: a=1&&b=2=3&c= adds only a=1,
     * because b=2=3 has three parts and c= splits to one.
     */
    private HashMap<String,String> buildParams(String terminal, String contentId, String ad, String category, String panel, String flag, String lastItem){
        HashMap<String,String> params = new HashMap<>();
        params.put("aid",contentId);
        params.put("mid",terminal);
        params.put("mtid",ad);
        if(!TextUtils.isEmpty(category)){
            params.put("programset",category);
        }
        if(!TextUtils.isEmpty(panel)){
            params.put("program",panel);
        }
        if(!TextUtils.isEmpty(flag)){
            params.put("st",flag);
        }
        if(!TextUtils.isEmpty(lastItem)){
            String[] arr = lastItem.split("&");
            for (String s : arr) {
                if(!TextUtils.isEmpty(s)){
                    String[] keyValue = s.split("=");
                    if(keyValue!=null && keyValue.length==2){
                        params.put(keyValue[0],keyValue[1]);
                    }
                }
            }
        }
        return params;
    }

    /**
     * The report runs on an IO thread and its result code is logged on the main thread; the caller
     * returns at once without any result.
     */
    @Override
    public void setAdInfo(String terminal, String contentId, String ad, String category, String panel,String flag, String lastItem) {
        // A one-element array lets the anonymous observer store the handle it receives in
        // onSubscribe, since captured locals must be effectively final.
        Disposable[] disposable = new Disposable[1];
        final Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(AdLibrary.report(buildParams(terminal, contentId,ad,category, panel, flag,lastItem)));
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable[0] = d;
            }
            @Override
            public void onNext(Integer resultCode) {
                TvLogHelper.debug("AdRemote","ad report = "+resultCode);
            }

            // An exception thrown by AdLibrary.report inside subscribe arrives here, and the
            // handle is disposed only if onSubscribe has stored it.
            @Override
            public void onError(Throwable e) {
                if(disposable[0]!=null && !disposable[0].isDisposed()){
                    disposable[0].dispose();
                }
            }

            @Override
            public void onComplete() {
                if(disposable[0]!=null && !disposable[0].isDisposed()){
                    disposable[0].dispose();
                }
            }
        });
    }

    /**
     * Returns whatever AdLibrary.getLocalAd gives, null included; the null check does not change
     * the result.
     */
    @Override
    public String getAdValue(String url) {
        TvLogHelper.error("AdProxy","com.renrofen.ad.AdLibrary.getLocalAd(url)");
        String buffer = com.renrofen.ad.AdLibrary.getLocalAd(url);
        TvLogHelper.error("AdProxy","buffer:"+buffer);
        if(buffer!=null){
            return buffer;
        }
        return null;
    }

    /**
     * Reads carousel, which setVideoClass2 writes.
     */
    @Override
    public String getAdUrl() {
        return ADConfig.get().getCarousel();
    }

    /**
     * Writes source, which getSource reads back.
     */
    @Override
    public void setVipFlag2(String flag) {
        ADConfig.get().setSource(flag);
    }

    /**
     * Reads pName, which setAdPosition writes.
     */
    @Override
    public String getAdDetail() {
        return ADConfig.get().getpName();
    }

    @Override
    public boolean isAdLoaded() {
        return ADConfig.get().isLiving();
    }

    @Override
    public boolean isAdShowing() {
        return ADConfig.get().isHasCategoryIdsHasBeenSet();
    }

    /**
     * Writes carousel, which getAdUrl reads back.
     */
    @Override
    public void setVideoClass2(String videoClass) {
        ADConfig.get().setCarousel(videoClass);
    }

    @Override
    public void reset() {
        ADConfig.get().reset();
    }

    /**
     * Returns ADConfig's int second-duration value; AdRequestCreator sends it as vtt in source
     * mode 0.
     */
    @Override
    public int getAdCount() {
        return ADConfig.get().getIntSecondDuration();
    }

    /**
     * Writes vipFlag, which getVipFlag reads back.
     */
    @Override
    public void setAdTitle(String title) {
        ADConfig.get().setVipFlag(title);
    }

    /**
     * Writes categoryIds, which getAdPosition reads back.
     */
    @Override
    public void setAdId(String contentId) {
        ADConfig.get().setCategoryIds(contentId);
    }

    /**
     * Parsing uses the library context and the caller's separator, and the list comes straight
     * from ADHelper.
     */
    @Override
    public List<ADItem> getAdItems(String separator) {
        return ADHelper.getInstance().parseADToAdItems(Libs.get().getContext(),separator);
    }

    /**
     * Writes duration, which getDuration reads back.
     */
    @Override
    public void setAdUrl(String duration) {
        ADConfig.get().setDuration(duration);
    }

    /**
     * Writes pName, which getAdDetail reads back.
     */
    @Override
    public void setAdPosition(String position) {
        ADConfig.get().setpName(position);
    }

    /**
     * Writes videoType, which getVideoType reads back.
     */
    @Override
    public void setAdState(String adState) {
        ADConfig.get().setVideoType(adState);
    }

    @Override
    public String getAdState() {
        return ADConfig.get().getSeriesID();
    }

    @Override
    public String getAdPosition() {
        return ADConfig.get().getCategoryIds();
    }

    @Override
    public int getAdIndex() {
        return ADConfig.get().getIntMillisDuration();
    }

    @Override
    public String getVipFlag() {
        return ADConfig.get().getVipFlag();
    }

    /**
     * Writes programId, which getAdId reads back.
     */
    @Override
    public void setSource2(String source) {
        ADConfig.get().setProgramId(source);
    }
}
