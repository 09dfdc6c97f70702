/*
 * Hosts a TV panel page built from server layout data. onCreate reads the page id from the
 * arguments and derives analytics strings from it. onCreateView inflates the container and asks a
 * new presenter for the page data. onPageDataResult then stacks one block view per recognized
 * layout code into the scroll view. The player block is kept in a field so lifecycle callbacks,
 * first-focus and top-state queries can be forwarded to it. Tracing calls bracket each lifecycle
 * method.
 */
package com.renrofen.plugin.aitv.panel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppHolder;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.bean.AiChannelPrograms;
import com.renrofen.plugin.aitv.presenter.AiPanelPresenter;
import com.renrofen.plugin.aitv.view.AiTvScrollView;
import com.renrofen.pub.uplog.YmLogProxy;
import com.renrofen.pub.uplog.util.YmUtil;

import java.util.ArrayList;

@NBSInstrumented
public class AiPanelFragment extends Fragment implements XBaseFragment {

    private static final String TAG = "AiPanelFragment";

    public NBSTraceUnit _nbs_trace;

    private AiTvScrollView mScrollView;
    private TextView mEmptyDataView;
    private View mLoadingView;
    /**
     * Null until a layout_096 page arrives and again after onDestroyView, which is why every use
     * is null-checked.
     */
    private AiPanelPlayerBlock mPlayerBlock;
    private AiPanelPresenter mPresenter;

    private String mPageId;
    private String strSPM;
    private String strPageName;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns the application context from AppHolder instead of the hosting activity's
        // context, so callers here do not depend on the fragment being attached.
        return AppHolder.getContext();
    }

    /**
     * The bundle is expected to carry the page id under "content_id"; onCreate reads nothing else
     * from it.
     */
    public static AiPanelFragment newInstance(Bundle bundle) {
        AiPanelFragment fragment = new AiPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        Logger.debug(TAG, "onCreate");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mPageId stays null when there are no arguments or the key is absent, and that null
            // is still passed to the analytics helpers and the presenter.
            mPageId = arguments.getString("content_id");
        }

        // Computed once per fragment instance so that every pageBegin/pageEnd pair in
        // onResume/onPause reports the same page identity.
        strSPM = YmUtil.getUmengSPM(mPageId, "0", "0", "0");
        strPageName = YmUtil.getUmengPageName("page", mPageId, "0");

        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment", container);
        Logger.info(TAG, "onCreateView");
        // The supplied inflater is ignored; inflation goes through getContext(), which is the
        // application context.
        LayoutInflater inflat = LayoutInflater.from(getContext());
        View view = inflat.inflate(R.layout.fragment_aitv, container, false);
        mScrollView = view.findViewById(R.id.scroll_view);

        mEmptyDataView = view.findViewById(R.id.id_empty_view);
        mLoadingView = view.findViewById(R.id.id_loading_view);

        mPresenter = new AiPanelPresenter(this);
        // A fresh request is made each time the view is created; the answer comes back through
        // onPageDataResult.
        mPresenter.requestPageData(mPageId);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment");
        super.onResume();
        Logger.info(TAG, "onResume: ");

        // Paired with pageEnd in onPause, so each visible period is reported as one page session.
        YmLogProxy.getInstance().pageBegin(AppHolder.getContext(), strPageName, strSPM, null);

        if (null != mPlayerBlock) {
            mPlayerBlock.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
        Logger.info(TAG, "onPause: ");
        YmLogProxy.getInstance().pageEnd(getActivity(), null);

        if (null != mPlayerBlock) {
            mPlayerBlock.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop: ");
        if (null != mPlayerBlock) {
            mPlayerBlock.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed and dropped together with the view; the next onCreateView
        // builds a new one and requests the data again.
        if (null != mPresenter) {
            mPresenter.destroy();
            mPresenter = null;
        }
        // The player block belonged to the discarded view tree, so lifecycle forwarding stops
        // here.
        mPlayerBlock = null;
        super.onDestroyView();
        Logger.info(TAG, "onDestroyView: ");
    }

    @Override
    public String getContentUUID() {
        Logger.debug(TAG, "getContentUUID: ");
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "dispatchKeyEvent: " + event);
        // Returning false leaves every key event for the caller to handle.
        return false;
    }

    @Override
    public View getFirstFocusView() {
        Logger.debug(TAG, "getFirstFocusView: ");
        // Focus goes first into the player block; with no player block there is no preferred view.
        return null == mPlayerBlock ? null : mPlayerBlock.getFirstFocusView();
    }

    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed: ");
        // Returns true for every back press, whatever the panel state.
        return true;
    }

    @Override
    public boolean isNoTopView() {
        Logger.debug(TAG, "isNoTopView: ");
        // True while no player block exists; otherwise the player block decides.
        return null == mPlayerBlock || mPlayerBlock.isTop();
    }

    /**
     * Fills the panel from the presenter's result. A null or empty pageList shows the empty view
     * and stops. Otherwise pages are appended in list order, each block receiving its list index,
     * and unknown layout codes are skipped. For example, [layout_097, layout_096, layout_050]
     * gives a channel list at index 0 and a player with programList at index 1, and the third page
     * adds nothing. Blocks are only appended, never cleared, so a second call adds to the existing
     * ones.
     */
    public void onPageDataResult(ArrayList<Page> pageList, ArrayList<AiChannelPrograms> programList) {
        Logger.info(TAG, "onPageDataResult: ");
        if (null == pageList || pageList.size() < 1) {
            Logger.info(TAG, "onPageDataResult: data is null");
            mEmptyDataView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < pageList.size(); i++) {
            Page page = pageList.get(i);
            if ("layout_096".equals(page.getLayoutCode())) {
                // With several layout_096 pages each one adds a player block, but only the last
                // stays in mPlayerBlock for lifecycle forwarding.
                mPlayerBlock = new AiPanelPlayerBlock(getContext());
                mPlayerBlock.setData(page, programList, i);
                mScrollView.addView(mPlayerBlock);
            } else if ("layout_097".equals(page.getLayoutCode())) {
                AiPanelChannelListBlock block = new AiPanelChannelListBlock(getContext());
                block.setData(page, i);
                mScrollView.addView(block);
            } else if ("layout_098".equals(page.getLayoutCode())) {
                AiPanelRecommendBlock block = new AiPanelRecommendBlock(getContext());
                block.setData(page, i);
                mScrollView.addView(block);
            }
        }
        // Hidden for any non-empty pageList, even when no page matched a known layout code.
        mEmptyDataView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.plugin.aitv.panel.AiPanelFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The instrumentation is told about the visibility change before the framework handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
