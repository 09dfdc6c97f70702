package com.tencent.tads.splash;

import android.view.View;

/**
 * Forwards every click on the view to SplashAdView.handleViewClick.
 */
class SplashClickListener
  implements View.OnClickListener
{
  final SplashAdView splashAdView;

  SplashClickListener(SplashAdView paramSplashAdView)
  {
    this.splashAdView = paramSplashAdView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.splashAdView.handleViewClick();
  }
}
