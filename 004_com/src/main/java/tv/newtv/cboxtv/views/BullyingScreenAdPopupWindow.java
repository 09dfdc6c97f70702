/*
 * Shows a full-screen popup ad over the current activity, either each time navigation reports a
 * new page id or once for a panel id given to the constructor. A navigation change cancels any
 * previous ad, then requests a new one through AdDispatcher. The result is parsed into
 * adspacesItem, and the display is queued with MyWindowManager, whose onShow picks the video, 3D
 * video or image path. Each path inflates and shows the popup and runs a countdown, through the
 * player callback or the handler. destroy then dismisses the window, releases the players, tells
 * AdShowManager to schedule the next item and notifies listeners. The listener lists, the showed
 * flag and currentId are static, so all instances share them, and lifecycle callbacks from the
 * hosting activity pause and restart playback.
 */
package tv.newtv.cboxtv.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.AdPlayerView;
import com.renrofen.AppContext;
import com.renrofen.TimeUtils2;
import com.renrofen.alpha_player.IMonitor;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.callback.NavigationChange;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.log2.ReportParams;
import com.renrofen.manager.MyWindowManager;
import com.renrofen.player2.AdPlayerViewFactory;
import com.renrofen.plugin.usercenter.login.LoginDialogManager;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder;
import com.renrofen.pub.ad.AdDispatcher;
import tv.newtv.cboxtv.views.AdRequestCallback;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.tvlog.Log;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UpdateRemindSucData;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.PushManagerUtils;
import com.renrofen.utils.ScreenUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AdShowManager;
import tv.newtv.cboxtv.BossNotifier;
import com.renrofen.AppContext;
import tv.newtv.cboxtv.MainActivity;
import com.renrofen.invoker.Navigation;
import tv.newtv.cboxtv.focus.AdClickDispatcher;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class BullyingScreenAdPopupWindow extends PopupWindow implements DefaultLifecycleObserver, View.OnClickListener {
    private static final String TAG = "BullyingScreenAdPopupWi";
    /**
     * For image ads, either of these two event types turns on the two-button tip row (see
     * isReserve).
     */
    private static final String RESERVE_THEN_WATCH = "reserve_then_watch";
    private static final String WATCH_THEN_RESERVE = "watch_then_reserve";
    /**
     * The action type that, when found in a button's event JSON, makes that button reserve the
     * content instead of dispatching the event.
     */
    private static final String RESERVE = "RESERVE";
    private static final int VIDEO_3D_TYPE = 2;//3D视频类型标识
    /**
     * True from a successful showAtLocation until destroy. It is static, so it reflects whichever
     * instance showed last, and addCallBack reads it to send startShow straight away to callbacks
     * registered mid-show.
     */
    public static boolean showed = false;
    /**
     * When false, a fetched or queued ad is reported as finished instead of being displayed.
     */
    boolean showEnable = true;
    /**
     * Id of the page whose request is current, shared by all instances. Ad results and image loads
     * compare their own id against it and are dropped once it has moved on.
     */
    static String currentId;
    /**
     * The activity's content frame. The 2D player view is added here, outside the popup, and
     * removed from it again in destroy.
     */
    private FrameLayout frameLayout;
    private AdPlayerView videoView = null;
    private AlphaVideoView alphaVideoView = null;
    private View mParent;
    /**
     * Page id passed to PushManagerUtils, with status "0" saved while an ad is on screen and "1"
     * saved on destroy.
     */
    private String panelPageId = "";
    private ImageView imageView;
    private TextView tvTime;
    private ViewGroup llTip;
    private TextView tv1;
    private TextView tv2;
    private TextView tvAd1;
    private TextView tvAd2;
    View popView;
    /**
     * Kept so that cancelPrevious can clear a pending image preload before its onResourceReady
     * fires for an outdated page.
     */
    private SimpleTarget<Drawable> simpleTarget;
    /**
     * Seconds left in the image countdown. The handler's non-2 messages count it down and call
     * destroy at zero.
     */
    private int time = 0;
    private Context mContext;
    private LoginObserver loginObserver;
    private int currentTm = -1;
    /**
     * Set by onPause and cleared by onResume. While set, the image countdown holds at the full
     * play time instead of decreasing.
     */
    private boolean isPause = false;
    /**
     * True once the server reports the content as reserved or a reservation succeeds. It stops
     * reserve from running again and stops the click sensor upload. It is reset for each new ad.
     */
    boolean contentIsReverse = false;
    /**
     * Taken from the ad's onLine field equal to "1". getReserve then hides the reserve button.
     */
    boolean hiddenReserveButton = false;
    /**
     * Ad content recorded by setAd, together with its time in setAdEventTime. setShowEnable reads
     * both.
     */
    private String adEventContent;
    private long setAdEventTime;
    /**
     * Set when showing is disabled within 2000 ms of setAd. The next setShowEnable(true) then
     * replays the navigation change.
     */
    private boolean requestOnce;
    public interface ShowCallback {
        void startShow();
        void endShow();
    }

    public interface AdResultListener {
        void onFinish();
        void onInterrupt();
    }

    /**
     * Weak references to every registered result listener. Each finish or interrupt notifies all
     * live entries, not only the caller's listener, so a listener must be held strongly elsewhere
     * to keep receiving calls.
     */
    private static List<WeakReference<AdResultListener>> resultList = new ArrayList<>();
    private static List<WeakReference<ShowCallback>> callbacks = new ArrayList<>();
    private AdResultListener onRequestAdResult;

    /**
     * Reports exposure and elapsed-time points for the current ad. It is assigned in the ad result
     * before any display path runs, and setRightText relies on that.
     */
    AdDispatcher.AdUploadCallback adUpload;
    AdBeanV2.AdspacesItem adspacesItem;
    /**
     * Click-tracking list handed to AdClickDispatcher along with the event content in execEvent.
     */
    List<String> click;
    /**
     * The first button's event JSON (eventContent). It is also what ENTER executes when no reserve
     * row is shown.
     */
    String event;
    String tip;
    private NavigationChange change;

    /**
     * Adds without checking for duplicates. requestAd removes the listener first and then re-adds
     * it, which keeps a single entry there.
     */
    public static void addAdResultCallBack(AdResultListener listener) {
        resultList.add(new WeakReference<>(listener));
    }

    /**
     * Removes every entry pointing at the listener. The index steps back after each removal so the
     * element that shifts into that slot is still checked.
     */
    public static void removeAdResultCallBack(AdResultListener listener) {
        if (listener != null) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).get() == listener) {
                    resultList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Ignores null and already registered callbacks. A new callback gets startShow at once if an
     * ad is already on screen, and cleared references are purged afterwards.
     */
    public static void addCallBack(ShowCallback callback) {
        if (callback != null) {
            if (!contains(callback)) {
                callbacks.add(new WeakReference<>(callback));
                if (showed) {
                    callback.startShow();
                }
            }
        }
        removeNull();
    }

    /**
     * Removes only the first matching entry, which is enough because addCallBack never stores the
     * same callback twice.
     */
    public static void removeCallBack(ShowCallback callback) {
        if (callback != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i).get() == callback) {
                    callbacks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Drops entries whose referent has been collected, stepping the index back after each removal
     * so that no element is skipped.
     */
    private static void removeNull() {
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i).get() == null) {
                callbacks.remove(i);
                i--;
            }
        }
    }

    private static boolean contains(ShowCallback callback) {
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i).get() == callback) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends startShow when b is true and endShow otherwise. Cleared references are skipped here,
     * not removed.
     */
    private static void callbackShow(boolean b) {
        for (int i = 0; i < callbacks.size(); i++) {
            ShowCallback callback = callbacks.get(i).get();
            if (callback != null) {
                if (b) {
                    callback.startShow();
                } else {
                    callback.endShow();
                }
            }
        }
    }

    /**
     * Records the pending ad content and the time it arrived, so setShowEnable can tell whether a
     * disable came right after it.
     */
    public void setAd(String adEventContent) {
        this.adEventContent = adEventContent;
        this.setAdEventTime = TimeUtils2.currentTimeMillis();
    }

    /**
     * Disabling within 2000 ms of setAd drops that content and sets requestOnce. Re-enabling later
     * replays the navigation change for the current id. For example, setAd at 10000 ms and a
     * disable at 11500 ms give a 1500 ms gap, which is under 2000, so the request is replayed on
     * the next enable. The replay needs change, so it does nothing on instances built with a panel
     * id.
     */
    public void setShowEnable(boolean enable) {
        this.showEnable = enable;
        Log.e(TAG, "setShowEnable: " + enable + adEventContent);
        if (!enable && !TextUtils.isEmpty(adEventContent)) {
            if (TimeUtils2.currentTimeMillis() - setAdEventTime < 2000) {
                requestOnce = true;
                adEventContent = "";
                setAdEventTime = 0;
            }
        } else if (enable){
            if (requestOnce) {
                if (change != null) {
                    requestOnce = false;
                    String id = currentId;
                    // currentId must be cleared before onChange. Otherwise onChange would see an
                    // unchanged id and only report finished instead of requesting again.
                    currentId = "";
                    change.onChange(id);
                }
            }
        }
    }

    /**
     * Navigation-driven form. The context must be an Activity, or the cast fails. The listener is
     * added to the shared list, and requestAd later removes and re-adds it. The navigation
     * listener and the lifecycle observer stay attached until destroy(true).
     */
    public BullyingScreenAdPopupWindow(Context context, View parent, AdResultListener onRequestAdResult) {
        this.onRequestAdResult = onRequestAdResult;
        mParent = parent;
        mContext = context;
        resultList.add(new WeakReference<>(onRequestAdResult));
        Window window = ((Activity) context).getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        frameLayout = decorView.findViewById(android.R.id.content);
        change = new NavigationChange() {
            @Override
            public void onChange(String id) {
                // An empty id is only logged. No listener is told anything in this case.
                if (TextUtils.isEmpty(id)) {
                    TvLogHelper.error((TAG), "导航数据为空");
                    return;
                }
                Activity activity = ActivityStacks.get().getForegroundActivity();
                TvLogHelper.error(TAG, "currentActivity" + activity);
                // Ads are shown only over MainActivity. For any other foreground activity,
                // listeners get onInterrupt and the login task is marked complete.
                if (!(activity instanceof MainActivity)) {
                    TvLogHelper.error(TAG, "currentActivity is not MainActivity");
                    onAdResultInterrupt(onRequestAdResult);
                    return;
                }
                Log.e(TAG, "onChange: " + id + "," + BullyingScreenAdPopupWindow.this);
                if (!TextUtils.equals(currentId, id)) {
                    // Order matters here. The previous ad is cancelled and then the task is marked
                    // incomplete, before currentId moves to the new id. Late results for the old id
                    // then fail the id check in onAdResult and onResourceReady.
                    cancelPrevious(context);
                    updateBullyingScreenTaskComplete(false);
                    currentId = id;
                    requestAd(context, parent, currentId, onRequestAdResult);
                    panelPageId = id;
                    PushManagerUtils.savePageId(panelPageId);
                } else {
                    onAdResultFinished(onRequestAdResult);
                }
            }

            @Override
            public void onScrollStateChange(int state) {

            }

            @Override
            public void onTitleChange(String pageName) {

            }
        };
        Navigation.get().attach(change);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * One-off form for a given panel id. No navigation listener is attached, so change stays null
     * and the request is made at once through requestActivityAd. currentId is still set, which can
     * affect navigation-driven instances that share it.
     */
    public BullyingScreenAdPopupWindow(Context context, View parent, String id, AdResultListener onRequestAdResult) {
        this.onRequestAdResult = onRequestAdResult;
        mParent = parent;
        resultList.add(new WeakReference<>(onRequestAdResult));
        Window window = ((Activity) context).getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        frameLayout = decorView.findViewById(android.R.id.content);
        currentId = id;
        requestActivityAd(context, parent, id, onRequestAdResult);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        mContext = context;
    }

    /**
     * A showing popup goes through the full destroy, including listener notification and
     * scheduling the next item. Otherwise only the queued window slot is released and any pending
     * image preload is cleared.
     */
    private void cancelPrevious(Context context) {
        if (isShowing()) {
            destroy();
        } else {
            if (MyWindowManager.Companion.getInstanceLazy().isWindowShowing(context, MyWindowManager.BullyingScreenWindow)) {
                dismissShow();
            }
            if (simpleTarget != null) {
                Glide.with(AppContext.getContext()).clear(simpleTarget);
                simpleTarget = null;
            }
        }
    }

    /**
     * Opens the login popup with a reserve-specific extra. The observer is created only once per
     * instance, and a later successful login retries reserve().
     */
    private void login() {
        LoginMsg loginMsg = new LoginMsg(2, 1, "bapingAD_reserve");
        String extra = loginMsg.toLoginString();
        LoginExtension loginExtension = new LoginExtension(0, null, null, extra);
        LoginUtil.showLoginPopupWithExtension(mContext, mParent, new MineHeadPlaceholder(), loginExtension);
        if (mContext instanceof LifecycleOwner && loginObserver == null) {
            loginObserver = new LoginObserver((LifecycleOwner) mContext) {
                @Override
                public void checkSuccess() {
                    TvLogHelper.error(TAG, "checkSuccess()");
                }

                @Override
                public void loginSuccess() {
                    TvLogHelper.error(TAG, "loginSuccess()");
                    reserve();
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
    }

    /**
     * The button is tv1 when eventContent parses with the RESERVE action, and tv2 with
     * eventContent2 otherwise. Content of type CATEGORY_TREE is reserved directly. Other content
     * is first fetched and then recorded through addReserve. Either success swaps the button text
     * to the reserved label.
     */
    private void reserve() {
        if (contentIsReverse) {
            return;
        }
        // tvSelect must follow the chosen event, so that the success callback relabels the button
        // that was actually used.
        TextView tvSelect = tv1;
        if (adspacesItem == null) {
            return;
        }
        Program adEvent = JsonUtil.fromJson(adspacesItem.eventContent, Program.class);
        if (adEvent == null || !RESERVE.equals(adEvent.getL_actionType())) {
            adEvent = JsonUtil.fromJson(adspacesItem.eventContent2, Program.class);
            tvSelect = tv2;
        }

        if (adEvent != null) {
            if (isReservationOneClick(adEvent)) {
                try {
                    final TextView finalTvSelect = tvSelect;
                    Program program = adEvent;
                    TvLogHelper.error(TAG, "adEvent.getContentId():" + adEvent.getContentId() + "," + "adEvent.getContentType():" + adEvent.getContentType());
                    UpdateRemindSucData updateRemindSucData = new UpdateRemindSucData("一键预约全部", adEvent.getContentId(), adEvent.getTitle(), "", "", adEvent.getContentType());
                    UserCenterService.INSTANCE.addReservation(this.mContext, updateRemindSucData, true, new UCCallback() {
                        @Override
                        public void onSuccess(String s) {
                            TvLogHelper.error(TAG, "onSuccess:" + s);
                            contentIsReverse = true;
                            if (finalTvSelect != null) {
                                finalTvSelect.setText(program.getReserved());
                            }
                        }

                        @Override
                        public void onFailed(@NonNull ResultBean resultBean) {
                            TvLogHelper.error(TAG, "onFailed:" + resultBean);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Content content = new Content();
                content.setContentID(adEvent.getContentId());
                content.setContentType(adEvent.getContentType());
                TextView finalTvSelect = tvSelect;
                Program finalAdEvent = adEvent;
                ContentDataFetcher2.fetchContentData(content,
                        new ContentDataFetcher2.ContentCallback() {
                            @Override
                            public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
                                TvLogHelper.error(TAG, "errorCode:" + errorCode + "," + "errorMessage:" + errorMessage);
                            }

                            @Override
                            public void onContentLoaded(@NonNull Content content) {
                                TvLogHelper.error(TAG, "onSuccess");
                                addReserve(content, finalTvSelect, finalAdEvent);
                            }
                        });
            }
        }
    }

    /**
     * On success this marks the content reserved and shows the event's reserved label on the
     * button. A failure is only logged, so contentIsReverse stays false and a later click tries
     * again.
     */
    private void addReserve(Content content, TextView finalTvSelect, Program finalAdEvent) {
        UserCenterService.INSTANCE.addWatchRecord(content, 0, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                TvLogHelper.error(TAG, "onSuccess s:" + s);
                contentIsReverse = true;
                if (finalTvSelect != null && finalAdEvent != null) {
                    finalTvSelect.setText(finalAdEvent.getReserved());
                }
            }

            @Override
            public void onFailed(@NonNull ResultBean resultBean) {
                TvLogHelper.error(TAG, "onFailed:" + resultBean);
            }
        });
    }


    /**
     * CATEGORY_TREE content uses the one-click "reserve all" calls instead of per-item
     * reservation.
     */
    private boolean isReservationOneClick(Program adEvent) {
        return TextUtils.equals("CATEGORY_TREE", adEvent.getContentType());
    }


    /**
     * The player is created once, sized to fill the activity content frame and brought to front.
     * Later calls, such as from onResume, reuse it and only reset the source and play. imageView
     * must already exist, which holds once show() has inflated the layout.
     */
    public void prepareVideoView(String filePath, String tip) {
        if (frameLayout == null) {
            return;
        }
        if (videoView == null) {
            videoView = AdPlayerViewFactory.createAdPlayerView(AppContext.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoView.setCallback(new ADPlayerCallBack() {
                @Override
                public void onTimeAD(int currentPosition, int duration) {
                    // Remaining time is clamped to at least 1. For example, duration 15 at
                    // position 15 gives 0, which is displayed as 1, so the countdown never shows
                    // zero before completion calls destroy.
                    int remain = duration - currentPosition;
                    if (remain <= 0) remain = 1;
                    setRightText(tip, remain, duration);
                }

                @Override
                public void videoPlayComplete() {
                    destroy();
                }
            });
            videoView.setLayoutParams(lp);
            if (frameLayout != null) {
                frameLayout.addView(videoView, lp);
            }
            videoView.bringToFront();
        }
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setDataSource(filePath);
        videoView.play();
    }

    /**
     * onPause released the players, so playback starts again from the file here. The 2D tip is
     * reset to the full playTime. The returns in the 2D block also skip the 3D block, but both
     * blocks need the same adspacesItem and filePath.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isPause = false;
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                if (adspacesItem == null)
                    return;
                if (TextUtils.isEmpty(adspacesItem.filePath))
                    return;
                setRightText(adspacesItem.tip, adspacesItem.playTime, adspacesItem.playTime);
                prepareVideoView(adspacesItem.filePath, adspacesItem.tip);
            }
        }
        if (alphaVideoView != null) {
            if (adspacesItem == null)
                return;
            if (TextUtils.isEmpty(adspacesItem.filePath))
                return;
            play3dVideo();
        }

    }

    /**
     * Players are released but their views are kept, so that onResume can restart them.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isPause = true;
        if (videoView != null) {
            videoView.release();
        }
        if (alphaVideoView != null) {
            alphaVideoView.releasePlayer();
        }
    }

    /**
     * Messages with what 2 drive the 3D countdown. All other messages drive the image countdown.
     * Every message is removed in destroy before teardown, so a pending tick cannot fire
     * afterwards.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                int currentTime = 0;
                if (alphaVideoView != null) {
                    currentTime = alphaVideoView.getCurrentPosition();
                }
                // arg1 is the play time, and the player position divided by 1000 is subtracted
                // from it. For example, arg1 10 at position 3500 gives 10 - 3 = 7. A negative
                // result ends the ad, and zero is displayed as 1.
                int value = msg.arg1 - currentTime / 1000;
                if (value < 0) {
                    destroy();
                    return;
                }
                if (value == 0) {
                    value = 1;
                }
                Log.e(TAG, "handleMessage: " + msg.arg1 + "," + currentTime);
                setRightText(tip, value, msg.arg1);
                Message message1 = handler.obtainMessage();
                message1.what = 2;
                message1.arg1 = msg.arg1;
                handler.sendMessageDelayed(message1, 1000);
            } else {
                // For example, with playTime 5, the values 5, 4, 3, 2 and 1 are shown one second
                // apart, and the next tick finds 0 and calls destroy. While paused, time is reset
                // to playTime, so the countdown starts over after resume.
                if (time > 0) {
                    if (adspacesItem != null) {
                        setRightText(tip, time, adspacesItem.playTime);
                    } else {
                        setRightText(tip, time, 0);
                    }
                    if (!isPause) {
                        time--;
                    } else {
                        if (adspacesItem != null) {
                            time = adspacesItem.playTime;
                            setRightText(tip, time, adspacesItem.playTime);
                        } else {
                            setRightText(tip, time, 0);
                        }
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    destroy();
                }
            }
        }
    };

    /**
     * When showing is disabled, listeners are told the flow is finished and the window slot is
     * released. Otherwise a fresh layout is inflated on every call and becomes the content view.
     * The popup is shown only if the activity is neither finishing nor destroyed, so callers check
     * isShowing() before going further.
     */
    private void show(Context context, View parent, int width, int height, AdResultListener listener) {
        if (!showEnable) {
            TvLogHelper.error(TAG, "show: showEnable true");
            onAdResultFinished(listener);
            dismissShow();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        popView = inflater.inflate(R.layout.layout_bullying_screen_ad_pop, null);
        imageView = (ImageView) popView.findViewById(R.id.image);
        llTip = popView.findViewById(R.id.ll_tip);
        tvTime = popView.findViewById(R.id.tv_time);
        tv1 = popView.findViewById(R.id.tv1);
        tv2 = popView.findViewById(R.id.tv2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        setContentView(popView);
        // The button row appears only for image ads with a reserve event type. Its labels come
        // from eventTip and eventTip2, and getReserve may then replace the reserve button's label
        // with the reserved state.
        if (isReserve()) {
            llTip.setVisibility(View.VISIBLE);
            if (adspacesItem != null) {
                tv1.setText(adspacesItem.eventTip);
                tv2.setText(adspacesItem.eventTip2);
            }
            getReserve();
        } else {
            llTip.setVisibility(View.GONE);
        }
        TvLogHelper.error(TAG, "show: " + width + "," + height);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
                showed = true;
                callbackShow(true);
            }
        }
    }

    /**
     * The button is chosen the same way as in reserve(), so the same button is hidden or
     * relabelled. The state is queried only for a logged-in user. A reply of "exist" shows the
     * reserved label and blocks further reservation attempts.
     */
    private void getReserve() {
        if (adspacesItem == null) {
            return;
        }
        TextView tvSelect = tv1;
        Program adEvent = JsonUtil.fromJson(adspacesItem.eventContent, Program.class);
        if (adEvent == null || !RESERVE.equals(adEvent.getL_actionType())) {
            adEvent = JsonUtil.fromJson(adspacesItem.eventContent2, Program.class);
            tvSelect = tv2;
        }
        if (hiddenReserveButton) {
            tvSelect.setVisibility(View.GONE);
        }

        if (!UserStatus.getInstance().isLogin()) {
            return;
        }
        if (adEvent != null) {
            // Missing ids or types are sent as empty strings instead of null.
            String contentIdString = "";
            if (!TextUtils.isEmpty(adEvent.getContentId())) {
                contentIdString = adEvent.getContentId();
            }
            String contentTypeString = "";
            if (!TextUtils.isEmpty(adEvent.getContentType())) {
                contentTypeString = adEvent.getContentType();
            }
            if (isReservationOneClick(adEvent)) {
                TextView finalTvSelect = tvSelect;
                Program program = adEvent;
                UserCenterService.INSTANCE.getReservationByColumn(contentIdString, contentTypeString, new UCCallback() {
                    @Override
                    public void onSuccess(String s) {
                        TvLogHelper.error(TAG, "getReservationOneClickState onSuccess s:" + s);
                        if ("exist".equals(s)) {
                            finalTvSelect.setText(program.getReserved());
                            contentIsReverse = true;
                        }
                    }

                    @Override
                    public void onFailed(@NonNull ResultBean resultBean) {
                        TvLogHelper.error(TAG, "getReservationOneClickState onFailed:" + resultBean);
                    }
                });
            } else {
                TextView finalTvSelect = tvSelect;
                Program program = adEvent;
                UserCenterService.INSTANCE.getReservationState(contentIdString, contentTypeString, new UCCallback() {
                    @Override
                    public void onSuccess(String s) {
                        TvLogHelper.error(TAG, "getReservationState onSuccess s:" + s);
                        if ("exist".equals(s)) {
                            finalTvSelect.setText(program.getReserved());
                            contentIsReverse = true;
                        }
                    }

                    @Override
                    public void onFailed(@NonNull ResultBean resultBean) {
                        TvLogHelper.error(TAG, "getReservationState onFailed:" + resultBean);
                    }
                });
            }
        }
    }

    /**
     * True only for image ads whose eventType is RESERVE_THEN_WATCH or WATCH_THEN_RESERVE. Video
     * ads never show the button row.
     */
    private boolean isReserve() {
        if (adspacesItem != null) {
            if (TextUtils.equals("image", adspacesItem.type)) {
                if (RESERVE_THEN_WATCH.equals(adspacesItem.eventType) || WATCH_THEN_RESERVE.equals(adspacesItem.eventType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing happens before the layout is inflated. A null tip hides the time view but still
     * updates it. The elapsed time total - time goes to the uploader when it is not negative. For
     * example, total 5 and time 3 report point 2.
     */
    private void setRightText(String tip, int time, int total) {
        if (tvTime == null) {
            return;
        }
        if (tip == null) {
            tvTime.setVisibility(View.GONE);
        }
        if (total - time >= 0) {
            adUpload.onTmPoint(total - time);
        }
        AdBeanV2.setAdRightTipView(tip, time, tvTime);
    }


    /**
     * Releases this window's slot in MyWindowManager, so other queued windows can be shown.
     */
    final void dismissShow() {
        MyWindowManager.Companion.getInstanceLazy().dismissWindow(mContext, MyWindowManager.BullyingScreenWindow);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    /**
     * Every dismissal, including PopupWindow's own, also releases the window-manager slot.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dismissShow();
    }

    /**
     * Key codes are mapped through SystemConfig first. On key release, left and right move focus
     * between the two buttons. Center or ENTER passes the event to the popup's views when the
     * button row is present, and otherwise runs the ad's event. Back and escape close the ad. The
     * listed keys are then handed to the popup view and consumed on both press and release, and
     * any other key is left unhandled.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int i = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (i) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (tv2 != null && tv2.hasFocus()) {
                        tv1.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (tv1 != null && tv1.hasFocus()) {
                        tv2.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (isReserve() && popView != null) {
                        popView.dispatchKeyEvent(event);
                    } else {
                        execEvent(this.event);
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    destroy();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    destroy();
                    break;
            }
        }
        switch (i) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MENU:
                if (popView != null) {
                    popView.dispatchKeyEvent(event);
                }
                return true;
            default:
                return false;
        }
    }

    public void destroy() {
        destroy(false);
    }

    /**
     * Pending handler messages are removed first, so that no countdown tick can re-enter destroy.
     * With isChange true, the navigation listener and lifecycle observer are detached for good,
     * and the result listener and handler are dropped without any notification. Otherwise
     * listeners are told the flow is finished. In both cases the popup is dismissed, the next
     * queued item is scheduled, players are released and the show callbacks get endShow.
     */
    public void destroy(boolean isChange) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (isChange) {
            Navigation.get().detach(change);
            if (mContext instanceof LifecycleOwner) {
                ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
            }
            change = null;
        }
        dismiss();
        AdShowManager manager = AdShowManager.findInstance(mContext);
        if (manager != null) {
            manager.scheduleShowNext();
        }
        PushManagerUtils.saveStatus(panelPageId, "1");
        if (videoView != null) {
            // The 2D player lives in the activity content frame, not in the popup, so it has to be
            // removed from there by hand.
            ViewGroup viewGroup = (ViewGroup) videoView.getParent();
            viewGroup.removeView(videoView);
            videoView.release();
            videoView = null;
        }
        if (alphaVideoView != null) {
            alphaVideoView.detachView();
            alphaVideoView.releasePlayer();
            alphaVideoView = null;
        }
        if (isChange) {
            onRequestAdResult = null;
            handler = null;
        } else {
            onAdResultFinished(onRequestAdResult);
        }
        showed = false;
        callbackShow(false);
    }

    /**
     * Notifies every live listener in the shared list, not only the one passed in, and then marks
     * the login task complete.
     */
    final void onAdResultFinished(AdResultListener onRequestAdResult) {
        for (int i = 0; i < resultList.size(); i++) {
            AdResultListener listener = resultList.get(i).get();
            if (listener != null) {
                listener.onFinish();
            }
        }
        updateBullyingScreenTaskComplete(true);
    }

    private void onAdResultInterrupt(AdResultListener onRequestAdResult) {
        for (int i = 0; i < resultList.size(); i++) {
            AdResultListener listener = resultList.get(i).get();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
        updateBullyingScreenTaskComplete(true);
    }

    /**
     * Reports this ad flow as a login task. It is marked incomplete when a new page request starts
     * and complete on finish or interrupt.
     */
    private void updateBullyingScreenTaskComplete(boolean isComplete) {
        LoginDialogManager.Companion.getInstanceLazy().addLoginTask("bullyingScreenAd", isComplete);
    }

    /**
     * The listener is removed and re-added so it appears once in the shared list. The request uses
     * the default panel and page info. Results for an outdated id, or arriving while a popup is
     * already showing, are discarded. Only the not-showing case reports finished, because a
     * showing ad will report when it is destroyed.
     */
    public void requestAd(final Context context, final View parent, final String id, final AdResultListener listener) {
        removeAdResultCallBack(listener);
        resultList.add(new WeakReference<>(listener));
        AdDispatcher.createRequest()
                .adType("popup")
                .defaultPanelId()
                .defaultPageInfo()
                .version("2.0")
                .request(new AdRequestCallback() {
                    @Override
                    public void onAdError(String errorCode, String errorMessage) {
                        onAdResultFinished(listener);
                    }

                    @Override
                    public void onAdResult(String adDispatcherResponseV2) {
                        TvLogHelper.error(TAG, "onAdResult: " + adDispatcherResponseV2);
                        if (!TextUtils.equals(id, currentId) || isShowing()) {
                            TvLogHelper.info(TAG, "panel id is change:" + id + "," + currentId + ",isShowing()" + isShowing());
                            if (!isShowing()) {
                                onAdResultFinished(listener);
                            }
                            return;
                        }
                        // The ad fields are filled before the showEnable check, so a disabled
                        // popup still keeps the latest ad for later reserve or key handling.
                        adspacesItem = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().getValue(adDispatcherResponseV2, 11);
                        if (adspacesItem != null) {
                            event = adspacesItem.eventContent;
                            click = adspacesItem.click;
                            hiddenReserveButton = ("1".equals(adspacesItem.onLine));
                            adUpload = AdDispatcher.getInstance().createUploader(adspacesItem);
                            tip = adspacesItem.tip;
                            contentIsReverse = false;
                            TvLogHelper.error(TAG, "show:" + showEnable);
                            if (!showEnable) {
                                TvLogHelper.error(TAG, "show: showEnable true");
                                onAdResultFinished(listener);
                                return;
                            }
                            TvLogHelper.error(TAG, "MyWindowManager.BullyingScreenWindow:" + MyWindowManager.BullyingScreenWindow);
                            // The window manager decides when onShow runs. onShow picks the
                            // display path by type. Types other than video and video3d are treated
                            // as images and need a filePath. 3D runs only when the device supports
                            // it. A failed branch reports finished and releases the slot.
                            MyWindowManager.Companion.getInstanceLazy().registerShow(context, MyWindowManager.BullyingScreenWindow, new MyWindowManager.ShowCallback() {
                                @Override
                                public void onShow() {

                                    if (adspacesItem == null) {
                                        dismissShow();
                                    } else if ("video".equals(adspacesItem.type)) {
                                        adUpload.onExposure();
                                        BossNotifier.INSTANCE.setEnable(false);
                                        showVideo(adspacesItem, context, parent, listener);
                                    } else if ("video3d".equals(adspacesItem.type)) {
                                        if (SystemConfig.getCenter().isSupport3D()) {
                                            BossNotifier.INSTANCE.setEnable(false);
                                            show3DVideo(adspacesItem, context, parent, listener);
                                        } else {
                                            onAdResultFinished(listener);
                                            dismissShow();
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
                                            BossNotifier.INSTANCE.setEnable(false);
                                            adUpload.onExposure();
                                            show(adspacesItem, context, parent, id, listener);
                                        } else {
                                            onAdResultFinished(listener);
                                            dismissShow();
                                        }
                                    }
                                }
                            });
                        } else {
                            onAdResultFinished(listener);
                        }
                    }
                });
    }

    /**
     * Same flow as requestAd, but for the given panel id with empty page info and no currentId
     * check. Here the video and image branches do not turn BossNotifier off, while the 3D branch
     * does.
     */
    public void requestActivityAd(final Context context, final View parent, final String id, final AdResultListener listener) {
        AdDispatcher.createRequest()
                .adType("popup")
                .panelId(id)
                .pageInfo("")
                .version("2.0")
                .request(new AdRequestCallback() {
                    @Override
                    public void onAdError(String errorCode, String errorMessage) {
                        onAdResultFinished(listener);
                    }

                    @Override
                    public void onAdResult(String adDispatcherResponseV2) {
                        if (isShowing()) {
                            if (!isShowing()) {
                                onAdResultFinished(listener);
                            }
                            return;
                        }
                        adspacesItem = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().getValue(adDispatcherResponseV2, 11);
                        if (adspacesItem != null) {
                            event = adspacesItem.eventContent;
                            click = adspacesItem.click;
                            hiddenReserveButton = ("1".equals(adspacesItem.onLine));
                            adUpload = AdDispatcher.getInstance().createUploader(adspacesItem);
                            tip = adspacesItem.tip;
                            contentIsReverse = false;
                            if (!showEnable) {
                                TvLogHelper.error(TAG, "show: showEnable true");
                                onAdResultFinished(listener);
                                return;
                            }
                            MyWindowManager.Companion.getInstanceLazy().registerShow(context, MyWindowManager.BullyingScreenWindow, new MyWindowManager.ShowCallback() {
                                @Override
                                public void onShow() {
                                    if (adspacesItem == null) {
                                        dismissShow();
                                    } else if ("video".equals(adspacesItem.type)) {
                                        adUpload.onExposure();
                                        showVideo(adspacesItem, context, parent, listener);
                                    } else if ("video3d".equals(adspacesItem.type)) {
                                        if (SystemConfig.getCenter().isSupport3D()) {
                                            BossNotifier.INSTANCE.setEnable(false);
                                            show3DVideo(adspacesItem, context, parent, listener);
                                        } else {
                                            onAdResultFinished(listener);
                                            dismissShow();
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
                                            adUpload.onExposure();
                                            show(adspacesItem, context, parent, id, listener);
                                        } else {
                                            onAdResultFinished(listener);
                                            dismissShow();
                                        }
                                    }
                                }
                            });
                        } else {
                            onAdResultFinished(listener);
                        }
                    }
                });
    }


    /**
     * A missing or non-positive play time defaults to 5. The popup is shown full screen first, and
     * the method stops if it did not appear. The video then starts with the tip showing the full
     * play time, and the page status is saved as "0".
     */
    final void showVideo(AdBeanV2.AdspacesItem adspacesItem, Context context, View parent, AdResultListener listener) {
        if (adspacesItem.playTime <= 0) {
            adspacesItem.playTime = 5;
        }
        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
            TvLogHelper.error(TAG, "show: ");
            show(context, parent, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight(), listener);
            if (!isShowing()) {
                return;
            }
            checkVisibleByType(adspacesItem);
            setRightText(adspacesItem.tip, adspacesItem.playTime, adspacesItem.playTime);
            PushManagerUtils.saveStatus(panelPageId, "0");
            popView.setBackgroundResource(0);
            prepareVideoView(adspacesItem.filePath, adspacesItem.tip);
        } else {
            dismiss();
            onAdResultFinished(listener);
        }
    }

    /**
     * The 3D player view is part of the popup layout, so it can only be looked up after show().
     * The countdown is started with a what 2 message whose arg1 is the play time.
     */
    final void show3DVideo(AdBeanV2.AdspacesItem adspacesItem, Context context, View parent, AdResultListener listener) {
        if (adspacesItem.playTime <= 0) {
            adspacesItem.playTime = 5;
        }
        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
            TvLogHelper.error(TAG, "show3DVideo: ");
            show(context, parent, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight(), listener);
            if (!isShowing()) {
                return;
            }
            alphaVideoView = popView.findViewById(R.id.video_alpha_view);
            alphaVideoView.setVisibility(View.VISIBLE);
            play3dVideo();
            checkVisibleByType(adspacesItem);
            PushManagerUtils.saveStatus(panelPageId, "0");
            popView.setBackgroundResource(0);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = adspacesItem.playTime;
            handler.sendMessage(msg);
        } else {
            dismiss();
            onAdResultFinished(listener);
        }
    }


    /**
     * Starts the 3D player from filePath and sets the tip to the full play time. The lifecycle
     * owner handed to the player drops every observer and reports no state, so pausing and
     * resuming are driven only by this class's onPause and onResume. Any player error ends the ad
     * through destroy.
     */
    private void play3dVideo() {
        if (adspacesItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
            if (alphaVideoView == null || alphaVideoView.getContext() == null)
                return;
            alphaVideoView.initPlayer(alphaVideoView.getContext(), new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    return new Lifecycle() {
                        @Override
                        public void addObserver(@NonNull LifecycleObserver observer) {

                        }

                        @Override
                        public void removeObserver(@NonNull LifecycleObserver observer) {

                        }

                        @Override
                        public State getCurrentState() {
                            return null;
                        }
                    };
                }
            }, null, new IMonitor() {
                @Override
                public void errorMonitor(boolean isOutSide, @NonNull String key, int errorType, int errorCode, @NonNull String errorMsg) {
                    TvLogHelper.info(TAG, "errorMonitor(), state: " + isOutSide + ", playType = " + key + ", what = " + errorType + ", extra = " + errorCode + ", errorInfo = " + errorMsg);
                    destroy();
                }
            });
            alphaVideoView.attachView();
            alphaVideoView.startVideo(adspacesItem.filePath);

            setRightText(adspacesItem.tip, adspacesItem.playTime, adspacesItem.playTime);
        }
    }

    /**
     * The image is preloaded into simpleTarget, and the popup is shown only once the image is
     * ready. A missing filePath reports finished at once. A failed load only releases the window
     * slot.
     */
    private void show(AdBeanV2.AdspacesItem adspacesItem, Context context, View parent, String id, AdResultListener listener) {
        if (adspacesItem.playTime <= 0) {
            adspacesItem.playTime = 5;
        }
        if (!TextUtils.isEmpty(adspacesItem.filePath)) {
            TvLogHelper.error(TAG, "show: ");
            simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The page may have changed, or another popup may have appeared, while the
                    // image loaded. The check is therefore repeated here, and the slot is released
                    // in either case.
                    if (!TextUtils.equals(id, currentId) || isShowing()) {
                        TvLogHelper.info(TAG, "panel id is change:" + id + "," + currentId + ",isShowing()" + isShowing());
                        if (!isShowing()) {
                            onAdResultFinished(listener);
                        }
                        dismissShow();
                        return;
                    }
                    show(context, parent, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight(), listener);
                    if (imageView != null) {
                        checkVisibleByType(adspacesItem);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // The image view takes the drawable's intrinsic size, treated as dp and
                        // converted to pixels, so an intrinsic width of 400 becomes dp2px(400).
                        params.width = (int) DensityUtils2.dp2px(context, resource.getIntrinsicWidth());
                        params.height = (int) DensityUtils2.dp2px(context, resource.getIntrinsicHeight());
                        imageView.setLayoutParams(params);
                        if (isReserve()) {
                            // A focusTip of "event_tip" gives the first button initial focus. Any
                            // other value focuses the second one.
                            if (TextUtils.equals("event_tip", adspacesItem.focusTip)) {
                                tv1.requestFocus();
                            } else {
                                tv2.requestFocus();
                            }
                        }
                        Glide.with(AppContext.getContext()).load(adspacesItem.filePath).into(imageView);
                        time = adspacesItem.playTime;
                        handler.sendEmptyMessage(0);
                        PushManagerUtils.saveStatus(panelPageId, "0");
                        TvLogHelper.error(TAG, "onSuccess: " + resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight() + time + "," + BullyingScreenAdPopupWindow.this);
                    } else {
                        TvLogHelper.error(TAG, "onSuccess: null == imageView");
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dismissShow();
                }
            };
            Glide.with(AppContext.getContext()).load(adspacesItem.filePath).into(simpleTarget);
        } else {
            dismiss();
            onAdResultFinished(listener);
        }
    }


    private void checkVisibleByType(AdBeanV2.AdspacesItem adspacesItem) {
        // No per-type visibility adjustment is applied.
    }


    /**
     * tv1 uses eventContent and tv2 uses eventContent2. A RESERVE action reserves, or asks the
     * user to log in first. Any other action runs the event and closes the ad. The sensor upload
     * reads contentIsReverse at click time, so a reservation still in progress does not stop it.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        String adEventContentString = "";
        Program adEvent;
        if (v.getId() == R.id.tv1) {
            adEventContentString = event;
            TvLogHelper.error(TAG, "tv1");
        } else if (v.getId() == R.id.tv2) {
            TvLogHelper.error(TAG, "tv2");
            adEventContentString = adspacesItem.eventContent2;
        }
        adEvent = JsonUtil.fromJson(adEventContentString, Program.class);
        if (adEvent != null) {
            if (RESERVE.equals(adEvent.getL_actionType())) {
                if (UserStatus.getInstance().isLogin()) {
                    reserve();
                } else {
                    login();
                }
                if (!contentIsReverse) {
                    uploadSensor(adEvent);
                }
            } else {
                execEvent(adEventContentString);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sends a click event with the ad id, when known, together with the content id and content
     * type.
     */
    private void uploadSensor(Program adEvent) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(mContext);
        if (target != null) {
            JSONObject parms = ReportParams.getSensorEventParams("yspAdvertClick");
            try {
                if (adspacesItem != null) {
                    parms.put("advertID", adspacesItem.mid);
                }
                parms.put("substanceid", adEvent.getContentId());
                parms.put("contentType", adEvent.getContentType());
                parms.put("buttonName", "预约");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            target.trackEvent("yspAdvertClick", parms);
        }

    }

    /**
     * Empty content does nothing. Otherwise the event is dispatched with the click-tracking list,
     * and the ad is closed, which also reports finished.
     */
    private void execEvent(String adEventContentString) {
        if (TextUtils.isEmpty(adEventContentString)) {
            return;
        }
        AdClickDispatcher.dispatch(adEventContentString, click);
        destroy();
    }

}
