/*
 * Plays a sequence of ad items, advancing through adItems while keeping a count of elapsed seconds
 * and reporting progress to a weakly held listener. Each item change goes through notifyChangeAD.
 * Video items wait for updateTime to receive playback positions. Other items are timed by run, a
 * one-second interval that counts adTime down. When the listener loads the image itself, loadAd
 * starts run once the image arrives. When the index moves past the last item or the listener is
 * gone, cancel disposes the shared mDisposable timer and posts onComplete.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.MainThreadPoster;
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

public class AD {

    private static final String TAG = "AD";
    /**
     * Weak so this object does not keep the listener alive; once it is collected, notifications
     * stop and the next item change ends in cancel.
     */
    private WeakReference<ADListener> mListener;

    public List<ADItem> adItems;
    public int time; //广告总时间
    private int adTime;//广告时间
    private int currentTime = 0;//已播放的广告总时间
    private Disposable mDisposable;
    private int currentIndex = 0;//已播放的广告是从0开始的第几个, 即播放到的广告id
    /**
     * Previous position and play time seen by updateTime; the start values -1 and 9999 let the
     * first call pass its range check.
     */
    private final int[] timeUpdate = new int[]{-1, 9999}; //0 time    1 totalTime

    AD() {
    }

    public ADItem getCurrentAdItem() {
        // Returns null, with an error log, once currentIndex has moved past the last item; the
        // callers treat that as the end of the sequence.
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            return adItems.get(currentIndex);
        }
        TvLogHelper.error(TAG, "aditem = null , currentIndex=" + currentIndex);
        return null;
    }

    public boolean isAdHasEvent() {
        ADItem adItem = getCurrentAdItem();
        if (adItem != null) {
            // An item counts as having an event only when eventType is "uri" and eventContent is
            // non-empty.
            if (!TextUtils.isEmpty(adItem.eventType) && "uri".equals(adItem.eventType) && !TextUtils.isEmpty(adItem.eventContent)) {
                return true;
            }
        }
        return false;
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
        void changeAD(ADItem adItem);

        /**
         * 广告时长变化
         */
        void onTimeChange(int adLeftTime, int alAdTime);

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

    /**
     * Announces the item at currentIndex and chooses how it is timed; falls through to cancel when
     * the listener is gone or no item is left.
     */
    private void notifyChangeAD() {
        if (mListener != null && mListener.get() != null) {
            ADItem aditem = getCurrentAdItem();
            if (aditem != null) {
                mListener.get().changeAD(aditem);
                // Video items only set adTime here and start no timer; their progress arrives
                // through updateTime.
                if ("video".equals(aditem.AdType)) {
                    adTime = aditem.PlayTime;
                } else {
                    // When the listener loads the image itself, loadAd's success callback starts
                    // run instead.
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
            mListener.get().onTimeChange(currentTime, time);
        }
    }

    /**
     * Restarts the countdown for the current item. Example: PlayTime 5 gives five ticks, each
     * adding 1 to currentTime; the fifth brings adTime to 0 and moves to the next item.
     */
    private void run() {
        final ADItem aditem = getCurrentAdItem();
        if (aditem == null) {
            cancel();
            return;
        }
        adTime = aditem.PlayTime;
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

                        if (adTime == 0) {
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

    /**
     * Stops the timer and posts onComplete if the listener is still reachable; reached on a load
     * failure, at the end of the list or when the listener is lost.
     */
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

    /**
     * True on the last item with its countdown at 0, or once past the last item. A null list
     * counts as complete.
     */
    public boolean isPlayComplete() {
        if (adItems == null) {
            return true;
        }
        boolean c = true;
        if (currentIndex < adItems.size() - 1 || (currentIndex == adItems.size() - 1 && adTime != 0)) {
            c = false;
        }
        return c;
    }

    /**
     * Takes playback positions for the current video item. Each call adds the step since the
     * previous position to currentTime, and advances when the previous position was one short of
     * the previous play time. Example with play time 15: the calls for 0 through 14 only add time,
     * and the call after 14 sees 14 + 1 == 15 and advances. Later calls are ignored until a
     * position of 0 resets timeUpdate[0].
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
                    if (mListener != null && mListener.get() != null) {
                        mListener.get().onTimeChange(AD.this.currentTime, time);
                    }
                }
            });
            timeUpdate[0] = currentTime;
            timeUpdate[1] = playTime;

        }
    }

    /**
     * Forwards the result to the optional callback, then a success starts the countdown with run
     * and a failure ends the sequence with cancel.
     */
    public void loadAd(@Nullable ImageView adView, @NonNull Context context,
                       @NonNull Object url, int placeHold, int errorHold, boolean useTransition,
                       @Nullable LoadCallback<Drawable> callback) {
        ImageLoader.loadImage(new IImageLoader.Builder(adView, context, url)
                .setPlaceHolder(placeHold)
                .setErrorHolder(errorHold)
                .setHasCorner(useTransition)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable error) {
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                        AD.this.cancel();
                    }

                    @Override
                    public void onSuccess(Drawable object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                        AD.this.run();
                    }
                }));
    }
}
