/*
 * Base activity that gives each screen a data-binding layout and a view model, and runs its setup
 * through ordered hooks. onCreate makes the window title-less and full-screen, gets a view model
 * class for the runtime subclass, inflates the layout from getLayoutResId, creates a main-thread
 * handler and a LoadingHelper, then runs initPage for subclasses to fill in. Display metrics are
 * passed to ResourceWrapper.scaleMetrics on create, on resume and on every getResources call. The
 * handler backs postToMain and is emptied in onDestroy.
 */
package com.ximalaya.tv.sdk.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.ximalaya.tv.sdk.helper.GenericTypeUtil;
import com.ximalaya.tv.sdk.helper.ResourceWrapper;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;
import com.ximalaya.tv.sdk.widget.LoadingHelper;
import com.ximalaya.tv.sdk.widget.LoadingLayout;

public abstract class BaseMVVMActivity<VM extends BaseViewModel, V extends ViewDataBinding>
    extends AppCompatActivity
    implements LoadingHelper.LoadingCallback {

  /**
   * Simple name of the runtime subclass, not of this base class.
   */
  protected final String tag = this.getClass().getSimpleName();
  protected VM viewModel;
  protected V binding;

  private LoadingHelper loadingHelper;

  private Handler handler;

  private <VModel extends BaseViewModel> VModel createViewModel(Class<VModel> modelClass) {
    if (modelClass == null) {
      return null;
    }
    // ViewModelProvider scopes the instance to this activity, so repeated requests for the same
    // class return the same object across configuration changes.
    return new ViewModelProvider(this).get(modelClass);
  }

  protected final <VModel extends BaseViewModel> VModel obtainViewModel(Class<VModel> tClass) {
    return tClass == null ? null : createViewModel(tClass);
  }

  protected LoadingHelper getLoadingHelper() {
    return loadingHelper;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    ResourceWrapper.scaleMetrics(getResources().getDisplayMetrics());
    // Window features must be requested before any content is set, so this comes before
    // setContentView below.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    // When no class is returned, createViewModel gives null and viewModel stays null.
    viewModel = createViewModel(GenericTypeUtil.getViewModelClass(getClass()));

    binding = DataBindingUtil
        .inflate(getLayoutInflater(), getLayoutResId(), null, false);
    setContentView(binding.getRoot());

    // Created before initPage so the hooks can already call postToMain.
    handler = new Handler(Looper.getMainLooper());

    loadingHelper = new LoadingHelper(this, this);
    loadingHelper.initialize();
    initPage();
  }

  @CallSuper
  @Override
  protected void onDestroy() {
    // A null token removes every pending runnable and message, so delayed posts do not run after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @CallSuper
  @Override
  protected void onResume() {
    ResourceWrapper.scaleMetrics(getResources().getDisplayMetrics());
    super.onResume();
  }

  /**
   * Runs the hooks in a fixed order: parameters first, then listeners and views, with observers
   * attached just before initData.
   */
  @CallSuper
  protected void initPage() {
    initParams();
    initListeners();
    initView();
    initObservers();
    initData();
  }

  protected void initParams() {

  }

  protected void initListeners() {

  }

  protected void initView() {

  }

  protected void initObservers() {

  }

  protected void initData() {

  }

  protected void postToMain(Runnable runnable) {
    handler.post(runnable);
  }

  protected void postToMainDelayed(Runnable runnable, long delay) {
    handler.postDelayed(runnable, delay);
  }

  /**
   * By default no layout is handed to the LoadingHelper; subclasses override this to supply one.
   */
  @Override
  public LoadingLayout getLoadingLayout() {
    return null;
  }

  @CallSuper
  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    ResourceWrapper.scaleMetrics(resources.getDisplayMetrics());
    return resources;
  }

  @LayoutRes
  protected abstract int getLayoutResId();

}
