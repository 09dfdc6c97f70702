/*
 * Activity base that listens for the local album-payment broadcast and tracks whether the screen
 * is in the foreground. The receiver is registered after the base onCreate has built the page and
 * unregistered in onDestroy, and each matching intent goes to onPaySuccess. isResumed is true only
 * between onResume and onPause, and onResume also refreshes the account when SessionManager
 * reports a pending refresh.
 */
package com.ximalaya.tv.sdk.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ximalaya.tv.sdk.helper.AccountHelper;
import com.ximalaya.tv.sdk.helper.SessionManager;
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel;

public abstract class TVAppBaseReceiverActivity<VM extends BaseViewModel, V extends ViewDataBinding>
    extends TVAppBaseActivity<VM, V> {

  protected boolean isResumed = false;

  private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onPaySuccess(intent);
    }
  };

  /**
   * LocalBroadcastManager only delivers broadcasts sent through it within this process, filtered
   * here to the single action string below.
   */
  private void registerPayReceiver() {
    // 支付成功广播
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(payReceiver, new IntentFilter("action.pay_album_success"));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerPayReceiver();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    isResumed = false;
    LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    isResumed = true;
    if (SessionManager.getInstance().needsRefresh()) {
      // The flag is cleared before refreshing, so a pending refresh is used up by the first resume
      // that sees it.
      SessionManager.getInstance().clearRefreshFlag();
      AccountHelper.refresh();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
  }

  protected abstract void onPaySuccess(Intent intent);
}
