/*
 * Base fragment that pairs a data-binding layout with a view model and exposes lifecycle hooks.
 * onCreate runs initBundle, builds the LoadingHelper, gets the view model and calls initViewModel;
 * onCreateView inflates getLayoutId; onViewCreated runs initPage; onActivityCreated then
 * initializes the loading helper and calls lazyLoad when isLazyLoadEnabled is true.
 * onUserVisibilityChanged is fed by setUserVisibleHint once a binding exists, and by onResume and
 * onPause while the hint is true. The NBS calls report each lifecycle step to that tracing
 * library.
 */
package com.ximalaya.tv.sdk.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ximalaya.tv.sdk.helper.GenericTypeUtil;
import com.ximalaya.tv.sdk.helper.ResourceWrapper;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;
import com.ximalaya.tv.sdk.widget.LoadingHelper;
import com.ximalaya.tv.sdk.widget.LoadingLayout;

@NBSInstrumented
public abstract  class BaseMVVMFragment<VM extends BaseViewModel, SV extends ViewDataBinding>
    extends Fragment
    implements LoadingHelper.LoadingCallback {
  protected final String tag = this.getClass().getSimpleName();
  protected VM viewModel;
  // 该类绑定的ViewDataBinding
  protected SV binding;
  private Handler handler;
  private LoadingHelper loadingHelper;
  public NBSTraceUnit traceUnit;

  private <VModel extends BaseViewModel> VModel createViewModel(Class<VModel> modelClass) {
    if (modelClass == null) {
      return null;
    }
    // ViewModelProviders.of(this) scopes the instance to this fragment, so sibling fragments in
    // one activity get separate instances.
    return ViewModelProviders.of(this).get(modelClass);
  }

  protected final <VModel extends BaseViewModel> VModel obtainViewModel(Class<VModel> tClass) {
    return tClass == null ? null : createViewModel(tClass);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onActivityCreated follows onViewCreated, so initPage has already run when lazyLoad is
    // called; with lazy loading off, loadingHelper.initialize is not called here.
    if (isLazyLoadEnabled()) {
        loadingHelper.initialize();
      lazyLoad();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    // getContext may still be null at this point, so scaling is skipped instead of dereferencing a
    // missing context.
    if (getContextResources() != null) {
      ResourceWrapper.scaleMetrics(getContextResources().getDisplayMetrics());
    }
    super.onCreate(savedInstanceState);

    // Runs before the view model and handler exist, so overrides must not call postToMain.
    initBundle();

    loadingHelper = new LoadingHelper(getContext(), this);

    viewModel = createViewModel(GenericTypeUtil.getViewModelClass(getClass()));

    initViewModel();

    // The handler outlives onDestroyView, so postToMain keeps working when the view is recreated;
    // calling it before onCreate fails on a null handler.
    handler = new Handler(Looper.getMainLooper());
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
        "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment", container);
    binding = DataBindingUtil
        .inflate(inflater, getLayoutId(), null, false);
    View rootView = binding.getRoot();
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
        "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment");
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Drops all pending posts when the view is torn down; the handler itself is kept for a later
    // view.
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @CallSuper
  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
    super.onPause();
    // Only a fragment whose hint says it was visible reports becoming hidden, matching the check
    // in onResume.
    if (getUserVisibleHint()) {
      onUserVisibilityChanged(false);
    }
  }

  @CallSuper
  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
        "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment");
    if (getContextResources() != null) {
      ResourceWrapper.scaleMetrics(getResources().getDisplayMetrics());
    }

    // Visibility is reported before super.onResume, while the fragment is still resuming.
    if (getUserVisibleHint()) {
      onUserVisibilityChanged(true);
    }
    super.onResume();
    NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
        "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment");
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initPage();
  }

  protected LoadingHelper getLoadingHelper() {
    return loadingHelper;
  }

  @Nullable
  protected Resources getContextResources() {
    if (getContext() != null) {
      Resources resources = getContext().getResources();
      // Each access through this helper also passes the metrics to scaleMetrics; returns null when
      // the fragment has no context.
      ResourceWrapper.scaleMetrics(resources.getDisplayMetrics());
      return resources;
    }
    return null;
  }


  /**
   * 设置当前Fragment是否可见
   *
   * @param isVisibleToUser 可见为true
   */
  @CallSuper
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
    super.setUserVisibleHint(isVisibleToUser);

    // binding is only set in onCreateView, so hints that arrive before the view exists are kept by
    // super but not forwarded.
    if (binding != null) {
      // 视图创建之后才通知可见性变化
      onUserVisibilityChanged(isVisibleToUser);
    }

  }

  /**
   * Returning false skips both lazyLoad and the loadingHelper.initialize call in
   * onActivityCreated.
   */
  protected boolean isLazyLoadEnabled() {
    return true;
  }

  /**
   * 先于 initPage 调用
   */
  protected void initBundle() {

  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance()
        .fragmentSessionStarted(getClass().getName(),
            "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment", this);
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(),
        "com.ximalaya.tv.sdk.ui.base.BaseMVVMFragment");
  }

  protected void lazyLoad() {

  }

  /**
   * Unlike the activity, initData runs before initObservers here, so observers are attached after
   * initData returns.
   */
  @CallSuper
  protected void initPage() {
    initListeners();
    initView();
    initData();
    initObservers();
  }

  protected void initListeners() {

  }

  protected void initView() {

  }

  protected void initObservers() {

  }

  protected void initViewModel() {

  }

  protected void postToMain(Runnable runnable) {
    handler.post(runnable);
  }

  protected void postToMainDelayed(Runnable runnable, long delay) {
    handler.postDelayed(runnable, delay);
  }

  protected void initData() {

  }

  protected void onUserVisibilityChanged(boolean isVisible) {

  }

  @Override
  public LoadingLayout getLoadingLayout() {
    return null;
  }

  protected abstract int getLayoutId();
}
