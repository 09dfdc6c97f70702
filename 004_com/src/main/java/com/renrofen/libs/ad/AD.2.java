package com.renrofen.libs.ad;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.MainLooper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays a list of ad items in order. Non-video items advance on a one-second timer; video items
 * advance only through updateTime.
 */
public class AD {

    public List<ADItem> adItems;
    public int time; //广告总时间
    private ADListener mListener;
    private Observable observable;
    private Disposable mDisposable;
    private int adTime;//广告时间
    private int currentTime = 0;//已播放的广告总时间
    private int currentIndex = 0;//已播放的广告是从0开始的第几个, 即播放到的广告id

    /**
     * Package-private, so ADParser builds it and fills adItems and time. Each subscribe to this
     * interval starts a fresh count, so every non-video item gets its own timer.
     */
    AD() {
        observable = Observable.interval(1000, TimeUnit.MILLISECONDS);
    }

    @Deprecated
    public void start() {
        currentIndex = 0;
        notifyChangeAD();
    }

    public boolean isAdHasEvent() {
        ADItem adItem = getCurrentAdItem();
        return adItem != null && !TextUtils.isEmpty(adItem.eventType)
                && "uri".equals(adItem.eventType)
                && !TextUtils.isEmpty(adItem.eventContent);
    }

    /**
     * adItems must be non-null here. Once currentIndex passes the last item this returns null,
     * which is how the sequence ends.
     */
    public ADItem getCurrentAdItem() {
        ADItem aditem = null;
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            aditem = adItems.get(currentIndex);
        } else {
            Log.e("AD", "aditem = null , currentIndex=" + currentIndex);
        }
        return aditem;
    }

    private void notifyTimeChange() {
        if (mListener != null) {
            mListener.onTimeChange(currentTime, time);
        }
    }

    /**
     * True only on the last item with its countdown at zero; a null list counts as done.
     */
    public boolean isPlayComplete() {
        return adItems == null || (currentIndex == adItems.size() - 1 && adTime == 0);
    }

    /**
     * Every end path goes through cancel, so onComplete is posted when there is no listener or no
     * item left.
     */
    private void notifyChangeAD() {
        if (mListener != null) {
            ADItem item = getCurrentAdItem();
            if (item == null) {
                cancel();
            } else {
                mListener.changeAD(item);
                if (!"video".equals(item.AdType)) {
                    run();
                } else {
                    // Video items get no timer; updateTime drives their advance.
                    adTime = item.PlayTime;
                }
            }
        } else {
            cancel();
        }
    }

    public void setAdListener(ADListener listener) {
        mListener = listener;
    }

    /**
     * Clears mDisposable so repeated calls do nothing.
     */
    private void unSubscribe() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    //0 time    1 totalTime
    private final int[] timeUpdate = new int[]{-1, 9999};

    /**
     * 处理播放器多次回调onTimeAD()的情况
     */

    public void updateTime(final int time, final int totalTime) {

        // A position of 0 starts a new item, so the first step adds 0 instead of 1 from the
        // initial -1.
        if (time == 0) {//第一次回调 0
            timeUpdate[0] = 0;
        }

        //上次回调的时间尚未达到上次回调的总时长时才处理
        if (timeUpdate[0] + 1 <= timeUpdate[1]) {
            currentTime += time - timeUpdate[0];
            // The previous callback was the last second of totalTime. With totalTime 5, positions
            // 0 to 4 each add their step, the callback after 4 moves to the next item, and later
            // ones are ignored until a 0 arrives.
            if (timeUpdate[0] + 1 == timeUpdate[1]) {
                unSubscribe();
                currentIndex++;
                notifyChangeAD();
            }


            //更新时间
            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onTimeChange(currentTime, AD.this.time);
                    }
                }
            });


            // Stored after the check so the test above always compares against the previous
            // callback.
            timeUpdate[0] = time;
            timeUpdate[1] = totalTime;
        }


    }

    private void run() {
        ADItem item = getCurrentAdItem();
        if (item == null) {
            cancel();
        } else {
            adTime = item.PlayTime;
            // onNext runs on the Android main thread, where the counters change; each tick adds
            // one second to currentTime and takes one from adTime.
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            ++currentTime;
                            --adTime;
                            MainLooper.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyTimeChange();
                                }
                            });
                            if (adTime == 0) {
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
    }

    /**
     * Stops any running timer and posts onComplete to the listener.
     */
    public void cancel() {
        unSubscribe();
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
    }

    public interface ADListener {
        void onTimeChange(int currentTime, int totalTime);

        void changeAD(ADItem item);

        void onComplete();
    }
}
