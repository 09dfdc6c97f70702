package com.tencent.tads.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.adcore.common.utils.ThreadUtil;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.utility.Logger;
import com.tencent.adcore.view.AdLandingPageView;
import com.tencent.adcore.view.AdRootViewOptions;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.Prioritized;
import com.tencent.tads.manager.OrderCache;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.util.TadUtil;
import com.tencent.tads.view.TadServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hosts an ad landing page inside a caller's activity. It reads launch data from the intent and
 * builds the landing view after onCreate. It feeds file-chooser results back to the page,
 * shrinking large images first, and reports quality on release.
 */
public class LandingPageWrapper
{
  private String landingUrl;
  private TadOrder order;
  private ProgressDialog progressDialog;
  private String oid;
  private String params;
  private String requestId;
  private String title;
  private AdShareInfo shareInfo;
  private int playedIndex;
  private long playedTime;
  private boolean useSafeInterface;
  private boolean isFromPlayer;
  AdLandingPageView adView;
  /**
   * Bound to the looper of the thread that constructs the wrapper. Message 1 dismisses the
   * progress dialog; message 2 carries compressed image paths.
   */
  Handler handler = new LandingMessageHandler(this);
  private Activity activity;
  private LandingCallback callback;
  private TadServiceHandler serviceHandler = AppTadConfig.getInstance().getServiceHandler();

  public LandingPageWrapper(Activity paramActivity, LandingCallback paramAdLandingPageCallback)
  {
    this.activity = paramActivity;
    this.callback = paramAdLandingPageCallback;
  }

  public void onCreate(Bundle paramBundle)
  {
    String str = Build.MANUFACTURER + "_" + Build.MODEL;
    // Adds FLAG_HARDWARE_ACCELERATED above API 10, except on the one device model matched here.
    if ((Build.VERSION.SDK_INT > 10) && (!"Meizu_M040".equals(str)))
      this.activity.getWindow().addFlags(16777216);
    // 4 is SCREEN_ORIENTATION_SENSOR, so the page follows device rotation.
    this.activity.setRequestedOrientation(4);
    readIntentData();
    // Must run after readIntentData, which overwrites useSafeInterface. A qq.com landing URL
    // forces it on, whatever the order or intent said.
    this.useSafeInterface |= isQqUrl(this.landingUrl);
    applyEnterTransition();
    Logger.debug("AdLandingPageWrapper", "onCreate end");
    // Posted rather than called, so the landing view is built and loaded only after onCreate
    // returns.
    new Handler().post(new DelayLoadTask(this));
  }

  private boolean isQqUrl(String paramString)
  {
    String str = getHost2(paramString);
    // only qq.com itself or one of its subdomains
    return (str != null) && ((str.equals("qq.com")) || (str.endsWith(".qq.com")));
  }

  /**
   * Returns "" for a null or empty URL and null when the URI has no host, such as a relative path.
   * Neither passes the qq.com check.
   */
  private String getHost2(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
      return Uri.parse(paramString).getHost();
    return "";
  }

  /**
   * Player launches carry every field as an intent extra. Other launches take the URL from the
   * intent, falling back to the callback's default, and the rest from an order looked up by the
   * intent's order key.
   */
  private void readIntentData()
  {
    Intent localIntent = this.activity.getIntent();
    if (localIntent != null)
    {
      this.isFromPlayer = localIntent.getBooleanExtra("landing_page_player", false);
      if (!this.isFromPlayer)
      {
        this.landingUrl = localIntent.getStringExtra("AD_LANDING_PAGE_URL");
        if ((TextUtils.isEmpty(this.landingUrl)) && (this.callback != null))
          this.landingUrl = this.callback.resolveUrl(this.callback.getDefaultUrl());
        TadOrder localTadOrder = null;
        String str = localIntent.getStringExtra("AD_LANDING_PAGE_OERDER");
        if (this.callback != null)
          localTadOrder = this.callback.getOrder(this.activity, str);
        Logger.debug("AdLandingPageWrapper", "getIntentData, order: " + localTadOrder);
        if (localTadOrder != null)
        {
          this.shareInfo = localTadOrder.shareInfo;
          this.oid = localTadOrder.oid;
          this.params = localTadOrder.params;
          this.order = localTadOrder;
          this.title = localTadOrder.title;
          this.requestId = localTadOrder.requestId;
          this.useSafeInterface = localTadOrder.useSafeInterface;
          if (this.callback != null)
          {
            // A reused order replaces only the order object; title, oid, params, share info,
            // request id and useSafeInterface stay those of the order found first.
            TadOrder localTadOrder2 = this.callback.getReusedOrder();
            if (localTadOrder2 != null)
              this.order = localTadOrder2;
          }
        }
      }
      else
      {
        this.oid = localIntent.getStringExtra("landing_page_oid");
        this.params = localIntent.getStringExtra("landing_page_params");
        this.useSafeInterface = localIntent.getBooleanExtra("use_safe_interface", false);
        this.requestId = localIntent.getStringExtra("request_id");
        this.landingUrl = localIntent.getStringExtra("AD_LANDING_PAGE_URL");
        this.playedIndex = localIntent.getIntExtra("played_index", 0);
        this.playedTime = localIntent.getLongExtra("played_time", 0L);
      }
      // The intent's share info is a fallback, used only when no order supplied one.
      if (this.shareInfo == null)
      {
        Serializable localSerializable = localIntent.getSerializableExtra("share_info");
        if ((localSerializable instanceof AdShareInfo))
          this.shareInfo = ((AdShareInfo)localSerializable);
      }
      Logger.debug("AdLandingPageWrapper", "getIntentData, mShareInfo: " + this.shareInfo);
    }
  }

  /**
   * Every setter runs before attach and loadUrl, so the page has its title, ids and share info on
   * first load. Fields readIntentData did not fill arrive as null or 0.
   */
  final void initWebView()
  {
    if (this.callback != null)
      this.adView = this.callback.createLandingView(this.activity, null, true, this.useSafeInterface, this.serviceHandler, this.order);
    else
      this.adView = new AdLandingPageView(this.activity, null, true, this.useSafeInterface, this.serviceHandler);
    this.adView.setTitle(this.title);
    this.adView.setPlayedInfo(this.playedTime, this.playedIndex);
    this.adView.setRequestId(this.requestId);
    this.adView.setShareInfo(this.shareInfo);
    this.adView.setOid(this.oid);
    this.adView.setParams(this.params);
    this.adView.attachToCurrentActivity();
    Logger.debug("AdLandingPageWrapper", "attachToCurrentActivity");
    this.adView.loadUrl(this.landingUrl);
    Logger.debug("AdLandingPageWrapper", "loadWebView");
  }

  private void applyEnterTransition()
  {
    // The splash transition is applied when there is no callback or the callback returns false.
    boolean anim = true;
    if (this.callback != null)
      anim = !this.callback.isEnterAnimEnabled(this.isFromPlayer);
    if (anim)
      this.activity.overridePendingTransition(SplashAnim.getOpenEnterAnim(), SplashAnim.getOpenExitAnim());
  }

  private void applyExitTransition()
  {
    // Same rule as the enter transition: applied unless the callback returns true.
    boolean anim = true;
    if (this.callback != null)
      anim = !this.callback.isExitAnimEnabled(this.isFromPlayer);
    if (anim)
      this.activity.overridePendingTransition(SplashAnim.getCloseEnterAnim(), SplashAnim.getCloseExitAnim());
  }

  /**
   * sendBroadcastSync runs the local receivers before this method returns; a null order is sent as
   * a null extra.
   */
  public void closeLandingPage(int paramInt)
  {
    applyExitTransition();
    Intent localIntent = new Intent("AD_LANDING_PAGE_CLOSE");
    localIntent.putExtra("order", (Parcelable)this.order);
    localIntent.putExtra("taskid", paramInt);
    LocalBroadcastManager.getInstance(this.activity).sendBroadcastSync(localIntent);
  }

  public void release()
  {
    // Quality is read after destroy, reported only for non-player launches, then flushed.
    if (this.adView != null)
    {
      this.adView.destroy();
      if (!this.isFromPlayer)
      {
        AdCoreQuality localQuality = this.adView.getQuality();
        if (localQuality != null)
        {
          ReportManager.getInstance().reportLandingPageQuality(this.order, localQuality.getLoadDuration(), localQuality.getStayDuration());
          ReportManager.getInstance().flush();
        }
      }
    }
    // Drops pending dismiss and image-delivery messages so none runs against a released wrapper.
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(null);
    dismissProgressDialog();
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // 1001 answers the single-URI file callback, 1002 the URI-array callback.
    if (paramInt1 == 1001)
      onFileChosen(paramInt2, paramIntent);
    else if (paramInt1 == 1002)
      onFileChosenAboveL(paramInt2, paramIntent);
  }

  /**
   * A result other than -1 (RESULT_OK) means cancel. Every path past the first check hands the
   * callback a value and resets the callbacks. The compression path does this later, from message
   * 2.
   */
  @TargetApi(value=16)
  private void onFileChosenAboveL(int paramInt, Intent paramIntent)
  {
    if ((this.adView == null) || (this.adView.getFileCallbackAboveL() == null))
      return;
    if (paramInt != -1)
    {
      this.adView.getFileCallbackAboveL().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    Uri[] arrayOfUri1 = null;
    String str1 = null;
    if (paramIntent != null)
    {
      String str4 = paramIntent.getDataString();
      if (Build.VERSION.SDK_INT >= 16)
      {
        ClipData localClipData = paramIntent.getClipData();
        if (localClipData != null)
        {
          arrayOfUri1 = new Uri[localClipData.getItemCount()];
          for (int i1 = 0; i1 < localClipData.getItemCount(); i1++)
          {
            ClipData.Item localItem = localClipData.getItemAt(i1);
            arrayOfUri1[i1] = localItem.getUri();
          }
        }
      }
      // A data URI replaces any clip-data list when both are present.
      if (str4 != null)
        arrayOfUri1 = new Uri[] { Uri.parse(str4) };
    }
    // no result intent: the picture was taken with the camera
    if ((arrayOfUri1 == null) && (paramIntent == null))
    {
      str1 = this.adView.getCameraFilePath();
      if (!TextUtils.isEmpty(str1))
      {
        File localFile2 = new File(str1);
        // If the camera file is missing, the single slot stays null and filterNullUris then yields
        // null for the page.
        arrayOfUri1 = new Uri[1];
        if (localFile2.exists())
          arrayOfUri1[0] = Uri.fromFile(localFile2);
      }
    }
    Logger.debug("onWebViewBackAboveL:" + arrayOfUri1);
    if (arrayOfUri1 == null)
    {
      this.adView.getFileCallbackAboveL().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    String[] arrayOfString = null;
    // Only chooser results are resolved to file paths; camera shots skip the size check and go
    // through unchanged.
    if (str1 == null)
    {
      showProgressDialog();
      // getImagePaths drops URIs it cannot resolve, so the path array can be shorter than the URI
      // array.
      arrayOfString = getImagePaths(arrayOfUri1);
    }
    if (!TadUtil.isEmpty(arrayOfString))
    {
      double[] arrayOfDouble = new double[arrayOfString.length];
      int i2 = arrayOfString.length;
      boolean bCompressed = false;
      // i3 indexes arrayOfDouble in step with the paths; a missing file leaves a factor of 0.
      int i3 = -1;
      for (int i4 = 0; i4 < i2; i4++)
      {
        String str3 = arrayOfString[i4];
        i3++;
        Logger.debug("Path:" + str3);
        if (!TextUtils.isEmpty(str3))
        {
          File localFile1 = new File(str3);
          if (localFile1.exists())
          {
            // scale factor: square root of the size in 256 KB units
            double d1 = Math.sqrt(localFile1.length() / 262144.0D);
            arrayOfDouble[i3] = d1;
            Logger.debug("fileSize:" + localFile1.length() + "-" + d1);
            // A factor above 1.5 means a file over 2.25 × 256 KB, about 576 KB. For example, a 1
            // MB file gives sqrt(4) = 2, which compresses every resolved path.
            if (d1 > 1.5D)
              bCompressed = true;
          }
        }
      }
      if (bCompressed)
      {
        showProgressDialog();
        // The page receives the compressed paths later through message 2, not the original URIs.
        compressImages(arrayOfString, arrayOfDouble);
        return;
      }
    }
    // Closes the progress dialog, if shown, half a second after answering.
    this.handler.sendEmptyMessageDelayed(1, 500L);
    this.adView.getFileCallbackAboveL().onReceiveValue(filterNullUris(arrayOfUri1));
    this.adView.resetFileCallbacks();
  }

  /**
   * Returns null, not an empty array, when every entry is null.
   */
  private Uri[] filterNullUris(Uri[] paramArrayOfUri)
  {
    ArrayList<Uri> localArrayList = new ArrayList<>();
    int i1 = paramArrayOfUri.length;
    for (int i2 = 0; i2 < i1; i2++)
    {
      Uri localUri = paramArrayOfUri[i2];
      if (localUri != null)
        localArrayList.add(localUri);
    }
    if (localArrayList.size() == 0)
      return null;
    Uri[] arrayOfUri = new Uri[0];
    return localArrayList.toArray(arrayOfUri);
  }

  /**
   * Single-URI counterpart of onFileChosenAboveL with the same cancel handling. Unlike it, a
   * camera shot also goes through the size check.
   */
  private void onFileChosen(int paramInt, Intent paramIntent)
  {
    if ((this.adView == null) || (this.adView.getFileCallback() == null))
      return;
    if (paramInt != -1)
    {
      this.adView.getFileCallback().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    Uri localUri = null;
    String str1 = null;
    if (paramIntent != null)
      localUri = paramIntent.getData();
    // no result intent: the picture was taken with the camera
    if ((localUri == null) && (paramIntent == null))
    {
      str1 = this.adView.getCameraFilePath();
      if (!TextUtils.isEmpty(str1))
      {
        File localFile = new File(str1);
        if (localFile.exists())
          localUri = Uri.fromFile(localFile);
      }
    }
    Logger.debug("onWebviewBack:" + localUri);
    if (localUri == null)
    {
      this.adView.getFileCallback().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    String str2 = str1;
    if (str1 == null)
    {
      showProgressDialog();
      String[] arrayOfString = getImagePaths(new Uri[] { localUri });
      if (!TadUtil.isEmpty(arrayOfString))
        str2 = arrayOfString[0];
    }
    if (str2 != null)
    {
      Logger.debug("Path:" + str2);
      File localFile = new File(str2);
      if (localFile.exists())
      {
        double d1 = Math.sqrt(localFile.length() / 262144.0D);
        Logger.debug("fileSize:" + localFile.length() + "-" + d1);
        if (d1 > 1.5D)
        {
          // compressImages shows the dialog if the path lookup has not already done so.
          compressImages(new String[] { str2 }, new double[] { d1 });
          return;
        }
      }
    }
    this.handler.sendEmptyMessageDelayed(1, 500L);
    this.adView.getFileCallback().onReceiveValue(localUri);
    this.adView.resetFileCallbacks();
  }

  /**
   * Decoding runs on the worker looper; results come back on handler as message 2.
   */
  private void compressImages(String[] paramArrayOfString, double[] paramArrayOfDouble)
  {
    showProgressDialog();
    Handler localHandler = new Handler(ThreadUtil.getWorkerLooper());
    localHandler.post(new ImageCompressTask(this, paramArrayOfString, paramArrayOfDouble));
  }

  /**
   * Always writes JPEG at quality 80, whatever the file extension. Write errors are swallowed, so
   * the file may be missing or partial afterwards.
   */
  void saveBitmap(Bitmap paramBitmap, String paramString)
  {
    Logger.debug("saveBitmap:" + paramString);
    File localFile = new File(paramString);
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(localFile);
      paramBitmap.compress(Bitmap.CompressFormat.JPEG, 80, localFileOutputStream);
      localFileOutputStream.flush();
    }
    catch (Throwable localThrowable1)
    {
    }
    finally
    {
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (Throwable localThrowable2)
        {
        }
    }
  }

  /**
   * Built once per wrapper; later calls show nothing, even after dismissal. It is not cancelable,
   * so the 3 s message 1 is the fallback dismissal.
   */
  private void showProgressDialog()
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = ProgressDialog.show(this.activity, "", "正在加载...");
      this.progressDialog.setCancelable(false);
      this.progressDialog.setIndeterminate(true);
      Window localWindow = this.progressDialog.getWindow();
      WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
      localLayoutParams.alpha = 0.7F;
      localLayoutParams.dimAmount = 0.8F;
      localWindow.setAttributes(localLayoutParams);
      this.handler.sendEmptyMessageDelayed(1, 3000L);
    }
  }

  /**
   * Does nothing when the dialog was never built or is already hidden.
   */
  final void dismissProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  /**
   * Reads the "_data" column for each URI. A URI whose query fails, returns no row or gives null
   * is skipped, and an all-miss result is null, not an empty array.
   */
  private String[] getImagePaths(Uri[] paramArrayOfUri)
  {
    if (!TadUtil.isEmpty(paramArrayOfUri))
    {
      ArrayList<String> localArrayList = new ArrayList<>();
      for (Uri localUri1 : paramArrayOfUri) {
        Cursor localCursor2 = null;
        try
        {
          Logger.debug("getImgPath:" + localUri1);
          String[] arrayOfString = { "_data" };
          localCursor2 = this.activity.getContentResolver().query(localUri1, arrayOfString, null, null, null);
          int i1 = localCursor2.getColumnIndex("_data");
          if ((i1 > -1) && (localCursor2.moveToFirst()))
          {
            String str = localCursor2.getString(i1);
            if (str != null)
              localArrayList.add(str);
          }
        }
        catch (Throwable localThrowable2)
        {
        }
        finally
        {
          if (localCursor2 != null)
            try
            {
              localCursor2.close();
            }
            catch (Throwable localThrowable3)
            {
            }
        }
      }
      if (!localArrayList.isEmpty())
      {
        String[] arrayOfString = new String[localArrayList.size()];
        localArrayList.toArray(arrayOfString);
        return arrayOfString;
      }
    }
    return null;
  }

  /**
   * Returns true when the jump must be blocked. That is when the view exists, the URI is
   * non-empty, the view disallows it and the intent lacks isOpenApp. Intents for other packages
   * get FLAG_ACTIVITY_NEW_TASK either way, and setFlags replaces any flags already set.
   */
  public boolean interceptJump(Intent paramIntent)
  {
    boolean bool = false;
    String str = null;
    if (paramIntent.getData() != null)
      str = paramIntent.getData().toString();
    boolean bool2 = paramIntent.getBooleanExtra("isOpenApp", false);
    Logger.info("AdLandingPageWrapper", "startActivity: " + str);
    if ((this.adView != null) && (!TextUtils.isEmpty(str)) && (!this.adView.isJumpAllowed(str)) && (!bool2))
    {
      bool = true;
      Logger.error("AdLandingPageWrapper", "not allow to jump url: " + str);
    }
    if (isThirdPartyApp(paramIntent))
      paramIntent.setFlags(268435456);
    return bool;
  }

  /**
   * True only when some activity resolves the intent and it belongs to a package other than this
   * app's.
   */
  public boolean isThirdPartyApp(Intent paramIntent)
  {
    boolean bool = false;
    if ((this.activity != null) && (paramIntent != null))
    {
      ComponentName localComponentName = paramIntent.resolveActivity(this.activity.getPackageManager());
      if ((localComponentName != null) && (localComponentName.getPackageName() != null))
      {
        String str1 = this.activity.getPackageName();
        String str2 = localComponentName.getPackageName();
        Logger.debug("AdLandingPageWrapper", "checkIntentIsThirdApp -> myPn:" + str1 + "; intentPn:" + str2);
        if ((str1 != null) && (!str1.equals(str2)))
          bool = true;
      }
    }
    return bool;
  }

  public void onResume()
  {
    if (this.serviceHandler != null)
      this.serviceHandler.resumeActivity(this.activity);
  }

  public void onPause()
  {
    if (this.serviceHandler != null)
      this.serviceHandler.pauseActivity(this.activity);
  }

  public static abstract class LandingCallback
  {
    public abstract boolean isEnterAnimEnabled(boolean paramBoolean);

    public abstract boolean isExitAnimEnabled(boolean paramBoolean);

    public abstract String getDefaultUrl();

    public abstract String resolveUrl(String paramString);

    public abstract TadOrder getReusedOrder();

    /**
     * Looks the order up by id in AdManager's util, then OrderCache, then the launching intent's
     * parcelable extra. Returns null if all three miss.
     */
    public TadOrder getOrder(Activity paramActivity, String paramString)
    {
      Prioritized localPrioritized = null;
      TadOrder localTadOrder1 = null;
      if (AdManager.getAdUtil() != null)
      {
        localPrioritized = AdManager.getAdUtil().getOrder(paramString);
        if ((localPrioritized instanceof TadOrder))
          localTadOrder1 = (TadOrder)localPrioritized;
      }
      TadOrder localTadOrder2 = localTadOrder1;
      if (localTadOrder2 == null)
        localTadOrder2 = OrderCache.getInstance().getOrder(paramString);
      if ((localTadOrder2 == null) && (paramActivity != null))
      {
        Intent localIntent = paramActivity.getIntent();
        localTadOrder2 = (TadOrder)localIntent.getParcelableExtra("AD_LANDING_PAGE_ORDER_ORIGIN");
      }
      return localTadOrder2;
    }

    /**
     * The default ignores the options, the first flag and the order.
     */
    public AdLandingPageView createLandingView(Context paramContext, AdRootViewOptions paramAdRootViewOptions, boolean paramBoolean1, boolean paramBoolean2, TadServiceHandler paramTadServiceHandler, TadOrder paramTadOrder)
    {
      return new AdLandingPageView(paramContext, null, true, paramBoolean2, paramTadServiceHandler);
    }
  }
}
