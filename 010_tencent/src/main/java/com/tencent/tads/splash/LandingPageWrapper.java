/*
 * Runs an ad landing page inside a host activity that forwards its lifecycle and results here.
 * onCreate reads the order or player extras into fields and posts DelayLoadTask, so adView stays
 * null until that task runs. Later entry points therefore check for it. File-chooser results come
 * through onActivityResult and are resolved to file paths. If any picked image is large, the
 * images are compressed on a worker thread by ImageCompressTask, and LandingMessageHandler
 * delivers the result. release destroys the view, reports load and stay quality for non-player
 * pages, and clears pending handler messages.
 */
package com.tencent.tads.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
  /**
   * Null until initWebView runs from the posted DelayLoadTask.
   */
  AdLandingPageView adView;
  /**
   * Created during construction, so its messages run on the constructing thread's looper.
   */
  Handler handler = new LandingMessageHandler(this);
  private Activity activity;
  private LandingCallback callback;
  /**
   * Read once from the global config when the wrapper is built; may be null, which onResume and
   * onPause allow.
   */
  private TadServiceHandler serviceHandler = AppTadConfig.getInstance().getServiceHandler();

  public LandingPageWrapper(Activity activity, LandingCallback callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    String deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
    // Hardware acceleration is requested above API 10, except for one device model.
    if ((Build.VERSION.SDK_INT > 10) && (!"Meizu_M040".equals(deviceModel)))
      this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // The page follows device rotation.
    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    readIntentData();
    // Must follow readIntentData, which assigns the flag from the order or intent and sets
    // landingUrl. The OR keeps that value and also turns the flag on for the matched host.
    this.useSafeInterface |= isQqUrl(this.landingUrl);
    applyEnterTransition();
    Logger.debug("AdLandingPageWrapper", "onCreate end");
    new Handler().post(new DelayLoadTask(this));
  }

  private boolean isQqUrl(String url)
  {
    String host = getHost(url);
    // only qq.com itself or one of its subdomains
    return (host != null) && ((host.equals("qq.com")) || (host.endsWith(".qq.com")));
  }

  private String getHost(String url)
  {
    if (!TextUtils.isEmpty(url))
      return Uri.parse(url).getHost();
    // An empty URL gives an empty host, which fails the host check.
    return "";
  }

  private void readIntentData()
  {
    Intent intent = this.activity.getIntent();
    if (intent != null)
    {
      this.isFromPlayer = intent.getBooleanExtra("landing_page_player", false);
      // Non-player launches take their data from a TadOrder found through the callback. Player
      // launches take it from separate extras and leave order null.
      if (!this.isFromPlayer)
      {
        this.landingUrl = intent.getStringExtra("AD_LANDING_PAGE_URL");
        if ((TextUtils.isEmpty(this.landingUrl)) && (this.callback != null))
          this.landingUrl = this.callback.resolveUrl(this.callback.getDefaultUrl());
        TadOrder tadOrder = null;
        String orderKey = intent.getStringExtra("AD_LANDING_PAGE_OERDER");
        if (this.callback != null)
          tadOrder = this.callback.getOrder(this.activity, orderKey);
        Logger.debug("AdLandingPageWrapper", "getIntentData, order: " + tadOrder);
        if (tadOrder != null)
        {
          this.shareInfo = tadOrder.shareInfo;
          this.oid = tadOrder.oid;
          this.params = tadOrder.params;
          this.order = tadOrder;
          this.title = tadOrder.title;
          this.requestId = tadOrder.requestId;
          this.useSafeInterface = tadOrder.useSafeInterface;
          if (this.callback != null)
          {
            TadOrder reusedOrder = this.callback.getReusedOrder();
            if (reusedOrder != null)
              this.order = reusedOrder;
          }
        }
      }
      else
      {
        this.oid = intent.getStringExtra("landing_page_oid");
        this.params = intent.getStringExtra("landing_page_params");
        this.useSafeInterface = intent.getBooleanExtra("use_safe_interface", false);
        this.requestId = intent.getStringExtra("request_id");
        this.landingUrl = intent.getStringExtra("AD_LANDING_PAGE_URL");
        this.playedIndex = intent.getIntExtra("played_index", 0);
        this.playedTime = intent.getLongExtra("played_time", 0L);
      }
      // In both modes, a serializable share_info extra fills in the share info when none came from
      // an order.
      if (this.shareInfo == null)
      {
        Serializable serializable = intent.getSerializableExtra("share_info");
        if ((serializable instanceof AdShareInfo))
          this.shareInfo = ((AdShareInfo)serializable);
      }
      Logger.debug("AdLandingPageWrapper", "getIntentData, mShareInfo: " + this.shareInfo);
    }
  }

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
    boolean anim = true;
    if (this.callback != null)
      anim = !this.callback.isEnterAnimEnabled(this.isFromPlayer);
    if (anim)
      this.activity.overridePendingTransition(SplashAnim.getOpenEnterAnim(), SplashAnim.getOpenExitAnim());
  }

  private void applyExitTransition()
  {
    boolean anim = true;
    if (this.callback != null)
      anim = !this.callback.isExitAnimEnabled(this.isFromPlayer);
    if (anim)
      this.activity.overridePendingTransition(SplashAnim.getCloseEnterAnim(), SplashAnim.getCloseExitAnim());
  }

  /**
   * The exit transition is set before the close broadcast. sendBroadcastSync runs local receivers
   * before it returns, so they see the order and task id at once.
   */
  public void closeLandingPage(int taskId)
  {
    applyExitTransition();
    Intent intent = new Intent("AD_LANDING_PAGE_CLOSE");
    intent.putExtra("order", (Parcelable)this.order);
    intent.putExtra("taskid", taskId);
    LocalBroadcastManager.getInstance(this.activity).sendBroadcastSync(intent);
  }

  public void release()
  {
    if (this.adView != null)
    {
      this.adView.destroy();
      // Quality is read after destroy and reported only for non-player pages, which are the ones
      // that carry an order.
      if (!this.isFromPlayer)
      {
        AdCoreQuality quality = this.adView.getQuality();
        if (quality != null)
        {
          ReportManager.getInstance().reportLandingPageQuality(this.order, quality.getLoadDuration(), quality.getStayDuration());
          ReportManager.getInstance().flush();
        }
      }
    }
    if (this.handler != null)
      this.handler.removeCallbacksAndMessages(null);
    dismissProgressDialog();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only the two chooser request codes are handled; 1001 is the single-file flow and 1002 the
    // multi-file flow. Any other code is ignored.
    if (requestCode == 1001)
      onFileChosen(resultCode, data);
    else if (requestCode == 1002)
      onFileChosenAboveL(resultCode, data);
  }

  /**
   * A result other than RESULT_OK means cancel. Every path past the first check hands the
   * callback a value and resets the callbacks. The compression path does this later, from message
   * 2.
   */
  @TargetApi(value=16)
  private void onFileChosenAboveL(int resultCode, Intent data)
  {
    if ((this.adView == null) || (this.adView.getFileCallbackAboveL() == null))
      return;
    if (resultCode != Activity.RESULT_OK)
    {
      this.adView.getFileCallbackAboveL().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    Uri[] uris = null;
    String cameraFilePath = null;
    if (data != null)
    {
      String dataString = data.getDataString();
      // Multi-item picks come as ClipData on API 16 and above.
      if (Build.VERSION.SDK_INT >= 16)
      {
        ClipData clipData = data.getClipData();
        if (clipData != null)
        {
          uris = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++)
          {
            ClipData.Item item = clipData.getItemAt(i);
            uris[i] = item.getUri();
          }
        }
      }
      // A data string, when present, replaces any URIs taken from the clip items.
      if (dataString != null)
        uris = new Uri[] { Uri.parse(dataString) };
    }
    // no result intent: the picture was taken with the camera
    if ((uris == null) && (data == null))
    {
      cameraFilePath = this.adView.getCameraFilePath();
      if (!TextUtils.isEmpty(cameraFilePath))
      {
        File cameraFile = new File(cameraFilePath);
        // If the camera file is missing, the array holds one null. filterNullUris then turns it
        // into a null delivery.
        uris = new Uri[1];
        if (cameraFile.exists())
          uris[0] = Uri.fromFile(cameraFile);
      }
    }
    Logger.debug("onWebViewBackAboveL:" + uris);
    if (uris == null)
    {
      this.adView.getFileCallbackAboveL().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    String[] imagePaths = null;
    // Only picker results are resolved to file paths. A camera result leaves imagePaths null,
    // skips compression and is delivered unchanged below.
    if (cameraFilePath == null)
    {
      showProgressDialog();
      imagePaths = getImagePaths(uris);
    }
    if (!TadUtil.isEmpty(imagePaths))
    {
      double[] scaleFactors = new double[imagePaths.length];
      int pathCount = imagePaths.length;
      boolean bCompressed = false;
      // factorIndex indexes scaleFactors in step with the paths; a missing file leaves a factor of 0.
      int factorIndex = -1;
      for (int i = 0; i < pathCount; i++)
      {
        String path = imagePaths[i];
        factorIndex++;
        Logger.debug("Path:" + path);
        if (!TextUtils.isEmpty(path))
        {
          File file = new File(path);
          if (file.exists())
          {
            // scale factor: square root of the size in 256 KB units
            double scaleFactor = Math.sqrt(file.length() / 262144.0D);
            scaleFactors[factorIndex] = scaleFactor;
            Logger.debug("fileSize:" + file.length() + "-" + scaleFactor);
            // For example, a 1 MB file gives sqrt(1048576 / 262144) = 2, which is above 1.5. The
            // limit works out to about 576 KB (2.25 × 256 KB).
            if (scaleFactor > 1.5D)
              bCompressed = true;
          }
        }
      }
      // One large file sends every resolved path to compression, and each image that decodes is
      // re-encoded. URIs that did not resolve to a path drop out of the result.
      if (bCompressed)
      {
        showProgressDialog();
        compressImages(imagePaths, scaleFactors);
        return;
      }
    }
    // With no compression, the dialog closes after 500 ms and the original URIs are delivered now.
    this.handler.sendEmptyMessageDelayed(1, 500L);
    this.adView.getFileCallbackAboveL().onReceiveValue(filterNullUris(uris));
    this.adView.resetFileCallbacks();
  }

  private Uri[] filterNullUris(Uri[] uris)
  {
    ArrayList<Uri> nonNullUris = new ArrayList<>();
    int count = uris.length;
    for (int i = 0; i < count; i++)
    {
      Uri uri = uris[i];
      if (uri != null)
        nonNullUris.add(uri);
    }
    // Returns null rather than an empty array when nothing is left.
    if (nonNullUris.size() == 0)
      return null;
    return nonNullUris.toArray(new Uri[0]);
  }

  private void onFileChosen(int resultCode, Intent data)
  {
    if ((this.adView == null) || (this.adView.getFileCallback() == null))
      return;
    if (resultCode != Activity.RESULT_OK)
    {
      this.adView.getFileCallback().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    Uri uri = null;
    String cameraFilePath = null;
    if (data != null)
      uri = data.getData();
    // no result intent: the picture was taken with the camera
    if ((uri == null) && (data == null))
    {
      cameraFilePath = this.adView.getCameraFilePath();
      if (!TextUtils.isEmpty(cameraFilePath))
      {
        File cameraFile = new File(cameraFilePath);
        if (cameraFile.exists())
          uri = Uri.fromFile(cameraFile);
      }
    }
    Logger.debug("onWebviewBack:" + uri);
    if (uri == null)
    {
      this.adView.getFileCallback().onReceiveValue(null);
      this.adView.resetFileCallbacks();
      return;
    }
    // A camera result keeps its file path, so unlike the multi-file flow it can still be
    // compressed.
    String path = cameraFilePath;
    if (cameraFilePath == null)
    {
      showProgressDialog();
      String[] imagePaths = getImagePaths(new Uri[] { uri });
      // If the URI does not resolve to a path, path stays null and the original URI is delivered
      // unchanged.
      if (!TadUtil.isEmpty(imagePaths))
        path = imagePaths[0];
    }
    if (path != null)
    {
      Logger.debug("Path:" + path);
      File file = new File(path);
      if (file.exists())
      {
        double scaleFactor = Math.sqrt(file.length() / 262144.0D);
        Logger.debug("fileSize:" + file.length() + "-" + scaleFactor);
        if (scaleFactor > 1.5D)
        {
          // The callbacks stay set here; the handler's message 2 delivers the new file and resets
          // them.
          compressImages(new String[] { path }, new double[] { scaleFactor });
          return;
        }
      }
    }
    this.handler.sendEmptyMessageDelayed(1, 500L);
    this.adView.getFileCallback().onReceiveValue(uri);
    this.adView.resetFileCallbacks();
  }

  private void compressImages(String[] imagePaths, double[] scaleFactors)
  {
    showProgressDialog();
    // The task runs on the worker looper; its results come back through handler on the wrapper's
    // thread.
    Handler workerHandler = new Handler(ThreadUtil.getWorkerLooper());
    workerHandler.post(new ImageCompressTask(this, imagePaths, scaleFactors));
  }

  void saveBitmap(Bitmap bitmap, String path)
  {
    Logger.debug("saveBitmap:" + path);
    File file = new File(path);
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(file);
      // Always writes JPEG at quality 80, whatever the file extension. Any failure is swallowed,
      // so the file may be missing, and the handler's exists check then leaves it out.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      out.flush();
    }
    catch (Throwable ignored)
    {
    }
    finally
    {
      if (out != null)
        try
        {
          out.close();
        }
        catch (Throwable ignored)
        {
        }
    }
  }

  private void showProgressDialog()
  {
    // The dialog is built only while the field is null, so nested calls in one flow show it once.
    if (this.progressDialog == null)
    {
      this.progressDialog = ProgressDialog.show(this.activity, "", "正在加载...");
      this.progressDialog.setCancelable(false);
      this.progressDialog.setIndeterminate(true);
      Window window = this.progressDialog.getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.alpha = 0.7F;
      layoutParams.dimAmount = 0.8F;
      window.setAttributes(layoutParams);
      // Fallback dismiss after 3 seconds in case no other message 1 arrives first.
      this.handler.sendEmptyMessageDelayed(1, 3000L);
    }
  }

  final void dismissProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  /**
   * Reads each URI's "_data" column. A URI whose query fails, returns no row or has a null value
   * is skipped, so the result can be shorter than the input. The method returns null when nothing
   * resolves.
   */
  private String[] getImagePaths(Uri[] uris)
  {
    if (!TadUtil.isEmpty(uris))
    {
      ArrayList<String> paths = new ArrayList<>();
      for (Uri uri : uris) {
        Cursor cursor = null;
        try
        {
          Logger.debug("getImgPath:" + uri);
          String[] projection = { "_data" };
          cursor = this.activity.getContentResolver().query(uri, projection, null, null, null);
          // A null cursor throws here; the catch below then skips that URI.
          int columnIndex = cursor.getColumnIndex("_data");
          if ((columnIndex > -1) && (cursor.moveToFirst()))
          {
            String path = cursor.getString(columnIndex);
            if (path != null)
              paths.add(path);
          }
        }
        catch (Throwable ignored)
        {
        }
        finally
        {
          if (cursor != null)
            try
            {
              cursor.close();
            }
            catch (Throwable ignored)
            {
            }
        }
      }
      if (!paths.isEmpty())
      {
        String[] pathArray = new String[paths.size()];
        paths.toArray(pathArray);
        return pathArray;
      }
    }
    return null;
  }

  public boolean interceptJump(Intent intent)
  {
    boolean blocked = false;
    String url = null;
    if (intent.getData() != null)
      url = intent.getData().toString();
    boolean isOpenApp = intent.getBooleanExtra("isOpenApp", false);
    Logger.info("AdLandingPageWrapper", "startActivity: " + url);
    // Returns true to block the jump: the view exists, the URL is non-empty, the view rejects it,
    // and the intent is not marked isOpenApp.
    if ((this.adView != null) && (!TextUtils.isEmpty(url)) && (!this.adView.isJumpAllowed(url)) && (!isOpenApp))
    {
      blocked = true;
      Logger.error("AdLandingPageWrapper", "not allow to jump url: " + url);
    }
    // Runs whether or not the jump is blocked. setFlags replaces every flag already on the intent.
    if (isThirdPartyApp(intent))
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return blocked;
  }

  public boolean isThirdPartyApp(Intent intent)
  {
    boolean isThirdParty = false;
    if ((this.activity != null) && (intent != null))
    {
      // An intent that resolves to no activity, or to no package name, counts as not third-party.
      ComponentName componentName = intent.resolveActivity(this.activity.getPackageManager());
      if ((componentName != null) && (componentName.getPackageName() != null))
      {
        String myPackageName = this.activity.getPackageName();
        String intentPackageName = componentName.getPackageName();
        Logger.debug("AdLandingPageWrapper", "checkIntentIsThirdApp -> myPn:" + myPackageName + "; intentPn:" + intentPackageName);
        if ((myPackageName != null) && (!myPackageName.equals(intentPackageName)))
          isThirdParty = true;
      }
    }
    return isThirdParty;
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
    public abstract boolean isEnterAnimEnabled(boolean fromPlayer);

    public abstract boolean isExitAnimEnabled(boolean fromPlayer);

    public abstract String getDefaultUrl();

    public abstract String resolveUrl(String url);

    public abstract TadOrder getReusedOrder();

    /**
     * Looks the order up in three places, in order: the ad util (only if it returns a TadOrder),
     * then OrderCache, then the ORDER_ORIGIN parcelable extra on the activity's intent.
     */
    public TadOrder getOrder(Activity activity, String orderId)
    {
      Prioritized prioritized = null;
      TadOrder utilOrder = null;
      if (AdManager.getAdUtil() != null)
      {
        prioritized = AdManager.getAdUtil().getOrder(orderId);
        if ((prioritized instanceof TadOrder))
          utilOrder = (TadOrder)prioritized;
      }
      TadOrder tadOrder = utilOrder;
      if (tadOrder == null)
        tadOrder = OrderCache.getInstance().getOrder(orderId);
      if ((tadOrder == null) && (activity != null))
      {
        Intent intent = activity.getIntent();
        tadOrder = (TadOrder)intent.getParcelableExtra("AD_LANDING_PAGE_ORDER_ORIGIN");
      }
      return tadOrder;
    }

    public AdLandingPageView createLandingView(Context context, AdRootViewOptions options, boolean flag, boolean useSafeInterface, TadServiceHandler serviceHandler, TadOrder order)
    {
      // The default ignores options, flag and order, and always passes null options and true.
      return new AdLandingPageView(context, null, true, useSafeInterface, serviceHandler);
    }
  }
}
