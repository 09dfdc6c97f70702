/*
 * Plays a list of AdspacesItem entries the same way AD does: a one-second interval counts down
 * each item, or updateTime takes playback positions for video. Progress goes to a weakly held
 * listener. It also keeps completeTime, the elapsed total at the start of the current item, so
 * onTimeChange reports the seconds into the current item, the total elapsed seconds and totalTime.
 * notifyChangeAD chooses how each item is timed and run drives the timer. cancel disposes the
 * timer and posts onComplete when the list ends, the listener is gone or an image fails to load.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.MainThreadPoster;
import com.renrofen.bean.AdBeanV2.AdspacesItem;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdV2 {

    private static final String TAG = "AdV2";
    /**
     * Weak so the listener is not kept alive; once it is collected, the next item change ends in
     * cancel.
     */
    private WeakReference<ADListener> mListener;

    /**
     * Must be non-null before playback starts, because getCurrentAdItem calls size() on it.
     */
    public List<AdspacesItem> adItems;
    //广告总时长
    public int totalTime;
    //当前广告剩余时长
    private int adTime;
    //广告当前时间
    private int currentTime = 0;
    //播放完成的广告时间
    private int completeTime = 0;

    private Disposable mDisposable;
    private int currentIndex = 0;
    /**
     * Previous position and play time seen by updateTime; the start values -1 and 9999 let the
     * first call pass its range check.
     */
    private final int[] timeUpdate = new int[]{-1, 9999};

    public AdspacesItem getCurrentAdItem() {
        // Returns null once currentIndex passes the last item, which sends notifyChangeAD and run
        // to cancel.
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            return adItems.get(currentIndex);
        }
        TvLogHelper.error(TAG, "aditem = null , currentIndex=" + currentIndex);
        return null;
    }

    /**
     * 播放完成回调
     */
    public interface ADListener {
        /**
         * 广告播放完成
         */
        void onComplete();

        /**
         * 切换广告
         */
        void changeAD(AdspacesItem adItem);

        /**
         * 广告时长变化
         */
        void onTimeChange(int adTime, int alAdTime, int adLoadTime);

        /**
         * 广告内部加载图片数据
         */
        default boolean insideLoadAD() {
            return false;
        }
    }

    public void setAdListener(ADListener listener) {
        mListener = new WeakReference<>(listener);
    }

    private void notifyChangeAD() {
        if (mListener != null && mListener.get() != null) {
            AdspacesItem aditem = getCurrentAdItem();
            if (aditem != null) {
                mListener.get().changeAD(aditem);
                // Marks where the new item starts, so currentTime - completeTime restarts at 0.
                // Example: after a 5-second first item both values are 5, and the next tick
                // reports 1 second into the second item.
                completeTime = currentTime;
                // Video entries only set adTime and wait for updateTime; other entries start run
                // unless the listener loads the image itself.
                if ("video".equals(aditem.adType)) {
                    adTime = aditem.playTime;
                } else {
                    if (!mListener.get().insideLoadAD()) {
                        run();
                    }
                }
                return;
            }

        }
        cancel();
    }

    private void notifyTimeChange() {
        if (mListener != null && mListener.get() != null) {
            // The arguments are seconds into the current item, total elapsed seconds and
            // totalTime.
            mListener.get().onTimeChange(currentTime - completeTime, currentTime, totalTime);
        }
    }

    private void run() {
        final AdspacesItem aditem = getCurrentAdItem();
        if (aditem == null) {
            cancel();
            return;
        }
        // Each tick adds 1 to currentTime and takes 1 from adTime, starting from the item's
        // playTime.
        adTime = aditem.playTime;
        notifyTimeChange();
        unSubscribe();
        // Ticks are observed on the main thread, so the counters change there.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        currentTime++;
                        adTime--;
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTimeChange();
                            }
                        });

                        // Advances once adTime reaches 0 or below. The parser turns 0 into 3.
                        if (adTime <= 0) {
                            // Disposes before advancing, because notifyChangeAD may subscribe
                            // again through run.
                            unSubscribe();
                            currentIndex++;
                            notifyChangeAD();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private Observable<Long> observable = Observable.interval(1000, TimeUnit.MILLISECONDS);

    @Deprecated
    public void start() {
        currentIndex = 0;
        notifyChangeAD();
    }

    private void unSubscribe() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    public void cancel() {
        unSubscribe();
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onComplete();
                }
            }
        });
    }

    public boolean isPlayComplete() {
        if (adItems == null) {
            return true;
        }
        boolean c = true;
        // Returns true only when currentIndex is the last index and adTime is exactly 0; an index
        // past the end gives false, while a null list gives true.
        if (currentIndex != adItems.size() - 1 || adTime != 0) {
            c = false;
        }
        return c;
    }


    public void loadAd(@Nullable ImageView adView, @NonNull Context context,
                       @NonNull Object url, boolean useTransition,
                       @Nullable LoadCallback<Drawable> callback) {
        // A successful load starts the countdown with run and a failure ends playback with cancel,
        // after the optional callback hears the result.
        ImageLoader.loadImage(new IImageLoader.Builder(adView, context, url)
                .setHasCorner(useTransition)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable error) {
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                        AdV2.this.cancel();
                    }

                    @Override
                    public void onSuccess(Drawable object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                        AdV2.this.run();
                    }
                }));
    }

    /**
     * Tracks positions the same way as AD.updateTime: currentTime grows by the step since the
     * previous position, and the item advances on the call after the previous position reached
     * playTime - 1. Updates go through notifyTimeChange, so they include the time within the
     * current item.
     */
    public void updateTime(int currentTime, int playTime) {
        if (currentTime == 0) {
            timeUpdate[0] = 0;
        }
        if (timeUpdate[0] + 1 <= timeUpdate[1]) {
            this.currentTime += (currentTime - timeUpdate[0]);
            if (timeUpdate[0] + 1 == timeUpdate[1]) {
                unSubscribe();
                currentIndex++;
                notifyChangeAD();
            }
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyTimeChange();
                }
            });
            timeUpdate[0] = currentTime;
            timeUpdate[1] = playTime;

        }
    }

}
