/*
 * Holds process-wide startup configuration behind one static instance that init creates once and
 * get returns, null until init has run. Construction also hands the Application to AppContext so
 * that class can reach it. A start time taken when the class loads feeds getAppDuration.
 * enterMainCompleted starts Tencent initialisation, whose callbacks only log.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.TencentManager;

public class Libs {

  private static Libs instance;
  /**
   * Assigned in the static block when the class loads, so app duration counts from first use of
   * Libs rather than from init.
   */
  private static Long startTime = 0L;

  static {
    startTime = System.currentTimeMillis();
  }

  private final Application mContext;
  private final String mChannelId;
  private final String mClientId;
  private final String mFlavor;
  private final String mAppKey;
  private final String mGitCommitId;
  private final String mGitVersion;
  private final boolean mDebug;
  private boolean mIsStageVersion;
  private boolean useLowMemoryMode = false;

  /**
   * The initial value is always replaced by the constructor argument.
   */
  private boolean mRealDebug = true;

  private boolean mForceHttp = false;

  private Libs(Application context, String appKey, String channelId, String flavor,
      boolean isDebug, boolean isRealDebug, String clientId, String gitCommitId,
      String gitVersion, boolean isForceHttp) {
    mAppKey = appKey;
    mContext = context;
    mChannelId = channelId;
    mFlavor = flavor;
    mDebug = isDebug;
    mRealDebug = isRealDebug;
    mClientId = clientId;
    mGitCommitId = gitCommitId;
    mGitVersion = gitVersion;
    mForceHttp = isForceHttp;
    AppContext.setApplication(context);

  }

  public static Libs get() {
    return instance;
  }

  public static int getAppDuration() {
    // Whole seconds since class load, truncated by integer division; for example, 125,900 ms
    // elapsed gives 125.
    return (int) ((System.currentTimeMillis() - startTime) / 1000);
  }

  /**
   * Synchronized so concurrent first calls create only one instance; every later call returns
   * without applying its arguments.
   */
  public synchronized static void init(Application context, String appKey, String channelId,
      String flavor, boolean isDebug, boolean isRealDebug, String clientId, String gitCommitId,
      String gitVersion, boolean isForceHttp) {
    if (instance != null) {
      return;
    }

    instance = new Libs(context, appKey, channelId, flavor, isDebug, isRealDebug, clientId,
        gitCommitId, gitVersion, isForceHttp);

  }

  public void initTencent() {
    TencentManager.getInstance().initTencent(mContext, new TencentManager.LoadCallback2() {
      @Override
      public void onLoadComplete() {
        Log.i("Libs", "initTencent onLoadComplete");
      }

      @Override
      public void onLoadFailed() {
        Log.i("Libs", "initTencent onLoadFailed");
      }
    });
  }

  public void enterMainCompleted() {
    initTencent();
  }

  public String getAppKey() {
    return mAppKey;
  }

  public String getChannelId() {
    return mChannelId;
  }

  public String getClientId() {
    return mClientId;
  }

  public Context getContext() {
    return mContext;
  }

  public String getFlavor() {
    return mFlavor;
  }

  public String getGitCommitId() {
    return mGitCommitId;
  }

  public String getGitVersion() {
    return mGitVersion;
  }

  public boolean isDebug() {
    return mDebug;
  }

  public boolean isForceHttp() {
    return mForceHttp;
  }

  public boolean isRealDebug() {
    return mRealDebug;
  }

  /**
   * False until setIsStateVersion is called, since the constructor never sets it.
   */
  public boolean isStageVersion() {
    return mIsStageVersion;
  }

  public void setIsStateVersion(boolean californiaInterruptTencent) {
    mIsStageVersion = californiaInterruptTencent;
  }

  @Deprecated
  public boolean isUseLowMemoryMode() {
    return useLowMemoryMode;
  }

  @Deprecated
  public void useLowMemoryMode() {
    useLowMemoryMode = true;
  }
}
