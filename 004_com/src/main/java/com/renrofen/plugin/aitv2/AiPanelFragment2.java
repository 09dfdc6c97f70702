/*
 * Hosts the AI panel view and decides whether a loading view, an empty-data view or neither is
 * shown over it. onCreate reads the page id and nav text from the arguments and sends a
 * panel-change tracking event. onCreateView finds the views, posts a delayed message that reveals
 * the loading view after one second, and registers two callbacks on the shared AiTVConfig
 * instance. When panelDataResult runs, it cancels that pending message and hides or shows the
 * empty view. onDestroy drops pending messages and clears each callback only if AiTVConfig still
 * holds this fragment's own instance.
 */
package com.renrofen.plugin.aitv2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.aitv2.AiTVConfig;
import com.renrofen.aitv2.panel.view.AiPanelView;
import com.renrofen.aitv2.track.SensorTrack;
import com.renrofen.aitv2.track.TrackEventPanelChange;
import com.renrofen.cboxtv.R;
import com.renrofen.logging.Logger;
import com.renrofen.broadcast.BroadcastSender;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.pub.uplog.util.YmUtil;
import com.renrofen.view.LoadingView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@NBSInstrumented
public class AiPanelFragment2 extends Fragment implements XBaseFragment {

    private static final String TAG = "AiPanelFragment2";
    public NBSTraceUnit _nbs_trace;
    private String mPageId;
    private String strSPM;
    private String strPageName;
    private AiPanelView mAiPanelView;
    private TextView mEmptyDataView;
    private View mLoadingView;
    private static final int REAL_START_LOADING = 1;// 显示加载视图
    /**
     * Delay in milliseconds for REAL_START_LOADING, so the loading view appears only if panel data
     * has not come back within one second.
     */
    private static final int REAL_START_LOADING_DELAY = 1000;// 延迟
    /**
     * The bundle should carry "content_id" and may carry "nav_text"; onCreate reads both from the
     * arguments.
     */
    public static AiPanelFragment2 newInstance(Bundle bundle){
        AiPanelFragment2 instance = new AiPanelFragment2();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        Logger.debug(TAG,"onCreate");
        Bundle bundle = getArguments();
        String contentName = "";
        // With no arguments, mPageId stays null and contentName stays "", and both are still
        // passed on to YmUtil and the tracking event.
        if(bundle != null){
            mPageId = bundle.getString("content_id");
            contentName = bundle.getString("nav_text","");
        }
        // The SPM string is built from the page id with "0" in the other three positions; strSPM
        // and strPageName are only assigned here.
        strSPM = YmUtil.getUmengSPM(mPageId, "0", "0", "0");
        strPageName = YmUtil.getUmengPageName("page",mPageId,"0");
        TrackEventPanelChange panelChange = new TrackEventPanelChange();
        panelChange.getPanelInfo().setFirstLevelPanelID(mPageId);
        panelChange.getPanelInfo().setFirstLevelPanelName(contentName);
        // The event is tracked on every onCreate, so a recreated fragment reports the panel change
        // again.
        SensorTrack.Companion.getInstant().track(panelChange);
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2", container);
        Logger.info(TAG,"onCreateView");
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View root = layoutInflater.inflate(R.layout.fragment_aitv2,container,false);
        mEmptyDataView = root.findViewById(R.id.id_empty_view);
        mLoadingView = root.findViewById(R.id.id_loading_view);
        // mLoadingProgressView is declared further down, next to the callback that hides it.
        mLoadingProgressView = root.findViewById(R.id.id_loading_progress);
        mAiPanelView = root.findViewById(R.id.ai_panel_view);
        // If panelDataResult runs before this message fires, it removes the message and the
        // loading view is never shown.
        mHandler.sendEmptyMessageDelayed(REAL_START_LOADING, REAL_START_LOADING_DELAY);
        // AiTVConfig is a single shared instance, so registering here replaces whatever callback
        // an earlier fragment set.
        AiTVConfig.Companion.getInstant().setLoginCallback(panelDataResult);
        AiTVConfig.Companion.getInstant().setCheckSkipHandler(this.findOutTopFocus);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2");
        return root;
    }



    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG,"onBackPressed: ");
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG,"dispatchKeyEvent: "+event);
        return false;
    }

    @Override
    public View getFirstFocusView() {
        Logger.debug(TAG,"getFirstFocusView: ");
        return mAiPanelView;
    }

    @Override
    public String getContentUUID() {
        Logger.debug(TAG,"getContentUUID: ");
        return null;
    }

    @Override
    public boolean isNoTopView() {
        Logger.debug(TAG,"isNoTopView: ");
        return false;
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2");
        super.onResume();
        Logger.info(TAG,"onResume: ");
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.renrofen.plugin.aitv2.AiPanelFragment2");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
        Logger.info(TAG,"onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG,"onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG,"onDestroy: ");
        // Dropping pending messages stops the delayed loading message from reaching the views
        // after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Clearing only when the stored callback is this instance keeps a newer fragment's
        // registration in place if it was set after this one.
        if (AiTVConfig.Companion.getInstant().getLoginCallback() == panelDataResult) {
            AiTVConfig.Companion.getInstant().setLoginCallback(null);
        }
        if (AiTVConfig.Companion.getInstant().getCheckSkipHandler() == findOutTopFocus) {
            AiTVConfig.Companion.getInstant().setCheckSkipHandler(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG,"onDestroyView: ");
    }

    private LoadingView mLoadingProgressView;

    /**
     * 面板数据回调：有数据时隐藏加载视图，无数据时显示空数据视图
     */
    Function1<Boolean, kotlin.Unit> panelDataResult = new Function1<Boolean,Unit>() {
        @Override
        public kotlin.Unit invoke(Boolean showData) {
            // Cancels the delayed loading message whatever the result, so the loading view cannot
            // reappear after data has been reported.
            mHandler.removeMessages(REAL_START_LOADING);
            // showData is unboxed here, so a null argument throws a NullPointerException. The
            // loading view and progress view are hidden in both branches.
            if (showData) {
                // 有内容
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgressView.setVisibility(View.GONE);
                mEmptyDataView.setVisibility(View.GONE);
            } else {
                // 显示空数据
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgressView.setVisibility(View.GONE);
                mEmptyDataView.setVisibility(View.VISIBLE);
            }
            return null;
        }
    };

    /**
     * 请求顶部焦点，始终返回 true
     */
    Function0<Boolean> findOutTopFocus = new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return requestTopFocus();
        }
    };

    /**
     * Sends the nav-top broadcast with 1 when a context is available and only logs otherwise. It
     * returns true in both cases.
     */
    private Boolean requestTopFocus() {
        if (getContext() != null) {
            BroadcastSender.sendNavTop(1, getContext());
        } else {
            Logger.error(TAG, "findOutTopFocus : getContext is null");
        }
        return true;
    }


    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case REAL_START_LOADING:
                    // Guards against the message arriving when no view has been inflated.
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
