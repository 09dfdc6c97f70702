/*
 * A TV screen that shows a grid of sleep cards fetched by the view model. initData shows the
 * loading state and requests the cards. The cards observer either shows the empty state or stores
 * the list, hands it to the adapter and resets the selection. The grid's span lookup reads that
 * stored list, so it must be set before the adapter gets the same data. D-pad left and right
 * presses at the edges of the grid are filtered so focus only moves between items of the same row
 * type. Each resume reports a page view whose title can be switched once through a preference
 * flag.
 */
package com.ximalaya.tv.sdk.ui.template;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.ServiceLocator;
import com.ximalaya.tv.sdk.databinding.ActivityTemplateBinding;
import com.ximalaya.tv.sdk.helper.AppConfig;
import com.ximalaya.tv.sdk.helper.CollectionUtils;
import com.ximalaya.tv.sdk.helper.FocusHelper;
import com.ximalaya.tv.sdk.helper.click.SafeClickListener;
import com.ximalaya.tv.sdk.helper.image.ImageLoader2;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCard;
import com.ximalaya.tv.sdk.callback.HomeNavigator;
import com.ximalaya.tv.sdk.prefs.PreferenceHelper;
import com.ximalaya.tv.sdk.trace.report.TraceReporter;
import com.ximalaya.tv.sdk.ui.adapter.TemplateAdapter;
import com.ximalaya.tv.sdk.ui.base.TVAppBaseActivity;
import com.ximalaya.tv.sdk.viewmodel.TemplateViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;
import com.ximalaya.tv.sdk.widget.LoadingLayout;

import java.util.List;

@NBSInstrumented
public class TemplateActivity extends TVAppBaseActivity<TemplateViewModel, ActivityTemplateBinding> {

    /**
     * Also serves as the preference key for the one-shot flag read in onResume.
     */
    public static String TAG = "TemplateActivity";

    /**
     * Page name sent with every page-view report; onResume may replace it, and nothing sets it
     * back afterwards.
     */
    private String pageTitle = "央视频推荐位";
    private TemplateAdapter adapter;

    /**
     * Last list rendered, kept for the span lookup; null until the first non-empty result arrives.
     */
    private List<SleepCard> sleepCards;

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(binding.getRoot());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template;
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        getLoadingHelper().setOnRetryClickListener(new SafeClickListener(this::onRetryClick));
        // The recycler view calls this listener when a key press happens on one of its border
        // items; returning true consumes the key.
        binding.recyclerView.setOnInBorderKeyEventListener((direction, view) -> handleBorderKey(direction, view));
        binding.btnHome.setOnFocusChangeListener(FocusHelper::animateFocus);

        binding.btnHome.setOnClickListener(new SafeClickListener(this::onHomeClick));
    }

    @Override
    protected void initParams() {
        super.initParams();

        viewModel.getTitleData().observe(this, this::showTitle);

        viewModel.getCardsData().observe(this, this::renderCards);
    }

    /**
     * Only left and right presses on the four single-row item layouts are filtered. Any other
     * direction or view id returns false, so the key keeps its default handling.
     */
    private boolean handleBorderKey(int direction, View view) {
        if (direction == View.FOCUS_LEFT) {
            int resId = R.id.item_type_1r_2x3c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_LEFT);
            }
            resId = R.id.item_type_1r_3c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_LEFT);
            }
            resId = R.id.item_type_1r_4c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_LEFT);
            }
            resId = R.id.item_type_1r_6c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_LEFT);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            int resId = R.id.item_type_1r_2x3c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_RIGHT);
            }
            resId = R.id.item_type_1r_3c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_RIGHT);
            }
            resId = R.id.item_type_1r_4c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_RIGHT);
            }
            resId = R.id.item_type_1r_6c;
            if (view.getId() == resId) {
                return shouldInterceptFocus(view, resId, View.FOCUS_RIGHT);
            }
        }
        return false;
    }

    // Consumes the key unless focus would move to another item of the same type.
    private boolean shouldInterceptFocus(View view, int resId, int direction) {
        // The search runs within the recycler view, so a target outside the grid counts as not
        // found and the key is consumed.
        View nextFocusView = FocusFinder.getInstance().findNextFocus(binding.recyclerView, view, direction);
        if (nextFocusView == null) {
            return true;
        }

        return nextFocusView.getId() != resId;
    }

    @Override
    protected void initData() {
        super.initData();
        getLoadingHelper().showLoading();

        // The retry button calls the same load again, and its result arrives through the same
        // cards observer.
        viewModel.loadSleepCards();
    }


    private void initRecyclerView() {
        // Two spans per row. The span lookup below decides whether a card fills one span or both.
        GridLayoutManager layoutManager = new V7GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before any data arrives, every position gets the full row.
                if (sleepCards == null) {
                    return 2;
                }
                SleepCard card = sleepCards.get(position);
                String type = card.getStyle();
                // Cards with style "t_rq" take half a row, so two of them sit side by side; every
                // other style fills the row. For example, the styles [a, t_rq, t_rq, b] lay out as
                // three rows: a, then both t_rq cards, then b.
                if (TextUtils.equals(type, "t_rq")) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new TemplateAdapter(this);
        binding.recyclerView.setAdapter(adapter);

        // With no item animator, items don't animate when the adapter data changes.
        binding.recyclerView.setItemAnimator(null);
    }

    @Override
    protected void initView() {
        super.initView();

        initRecyclerView();

        // The logo URL comes from the app config, and the bundled logo is shown both while loading
        // and on failure.
        ImageLoader2.with(this)
                .load(AppConfig.getInstance().getLogoUrl())
                .placeholder(R.drawable.icon_newtv_logo)
                .error(R.drawable.icon_newtv_logo)
                .into(binding.newtvLogo);

    }

    private void onHomeClick(View view) {
        // The navigator may not be registered; the activity is closed either way.
        HomeNavigator navigator = ServiceLocator.getInstance().getHomeNavigator();
        if (navigator != null) {
            navigator.goHomePage();
        }
        finish();
    }

    private void onRetryClick(View view) {
        viewModel.loadSleepCards();
    }

    private void showTitle(StateLiveDataWrapper<String> wrapper) {
        binding.title.setVisibility(View.VISIBLE);
        // The title is made visible whatever the state of the wrapper, so a null payload shows an
        // empty title.
        binding.title.setText(wrapper.getData());
    }

    private void renderCards(StateLiveDataWrapper<List<SleepCard>> wrapper) {
        // A null wrapper or an empty list shows the empty state. Its message comes from the
        // wrapper, or is empty when there is no wrapper.
        if (wrapper == null || CollectionUtils.isEmpty(wrapper.getData())) {
            getLoadingHelper().setEmptyMessage(wrapper != null ? wrapper.getMessage() : "");
            getLoadingHelper().showEmpty();
            return;
        }

        binding.recyclerView.setVisibility(View.VISIBLE);

        // Stored before the adapter update so that the span lookup sees the same list during the
        // next layout.
        sleepCards = wrapper.getData();
        adapter.setData(wrapper.getData());
        // Every new list moves the selection back to the first card.
        binding.recyclerView.setSelection(0);
    }

    private void trackPageView() {
        TraceReporter.reportPageView("专区", "", pageTitle);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The flag is cleared as soon as it is read, so the alternate title is applied once per
        // flag that is set, and that report uses it.
        if (PreferenceHelper.getInstance(this).getBoolean(TAG, false)) {
            PreferenceHelper.getInstance(this).putBoolean(TAG, false);
            pageTitle = "播放页";
        }

        trackPageView();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
