/*
 * Forwards each click on the view it is attached to into the splash ad view's click handling.
 */
package com.tencent.tads.splash;

import android.view.View;

class SplashClickListener
  implements View.OnClickListener
{
  final SplashAdView splashAdView;

  SplashClickListener(SplashAdView splashAdView)
  {
    this.splashAdView = splashAdView;
  }

  @Override
  public void onClick(View view)
  {
    this.splashAdView.handleViewClick();
  }
}
