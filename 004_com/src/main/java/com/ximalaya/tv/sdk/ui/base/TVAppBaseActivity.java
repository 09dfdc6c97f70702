/*
 * Overrides back handling only to call the base; @CallSuper requires subclasses that override it
 * to call super too.
 */
package com.ximalaya.tv.sdk.ui.base;

import androidx.annotation.CallSuper;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;

public abstract class TVAppBaseActivity<VM extends BaseViewModel, V extends ViewDataBinding>
    extends BaseMVVMActivity<VM, V> {

  @CallSuper
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

}
