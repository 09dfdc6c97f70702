/*
 * Runs a QR-code login page: it asks AboutMinePresenter for a login code, shows it in
 * QRCodeLayoutV2 (or an enlarged QRDialog), and polls the login status through ActivityHandler
 * until a result callback arrives. On success, polling stops, a success dialog opens, and
 * product-rights and VIP-detail requests fill vipTipText, which the dialog shows. When that dialog
 * is closed, dispatchJumpPage routes onward from the invoker carrier, the extras, or the
 * ExterPayBean parsed from the "payBean" extra. onCreateComplete must run initView before
 * initData, because initData's callbacks post to qrCodeLayout and load into noticeImage.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.user.v2.MemberCenterActivity;
import com.renrofen.user.v2.PointOrderActivity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.TencentManager;
import com.renrofen.MainThreadPoster;
import com.renrofen.UserCenter;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.view.QRDialog;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.logging.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.v2.listener.SignListener;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.plugin.usercenter.v2.presenter.AboutMinePresenter;
import com.renrofen.plugin.usercenter.v2.presenter.LoginView;
import com.renrofen.plugin.usercenter.v2.presenter.VipPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.VipPresenterImpl;
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager;
import com.renrofen.plugin.usercenter.v2.view.CommonDialog;
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout;
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2;
import com.renrofen.plugin.usercenter.view.BitmapListener;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.ad.AdManager;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements both presenter callback interfaces, so every login, rights and VIP result comes back
 * into this activity and updates its shared fields.
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements QrCodeContract.Callback, LoginView {
    /**
     * What the poll handler does on this message: when the current code's lifetime (expire_in
     * seconds) ends, it requests a fresh code.
     */
    private static final int MSG_QRCODE_EXPIRE = 1000;
    /**
     * Poll message: first sent 100 ms after a code arrives, then re-sent by the handler every
     * interval seconds plus 100 ms.
     */
    private static final int MSG_QRCODE_POLL = 1001;
    /**
     * Holds the intent's extras at first; initData replaces it with the carrier's bundle when an
     * invoker is present. requestLoginQRCode and dispatchJumpPage both read it.
     */
    public Bundle extras;
    public NBSTraceUnit nbsTraceUnit;
    private final String TAG = "LoginActivity";
    private Button agreementButton;
    private CommonDialog loginSuccessDialog;
    private AboutMinePresenter loginPresenter;
    private String contentUuid;
    private String fromPage;
    private FrameLayout.LayoutParams layoutParams;
    private QRCodeLayoutV2 qrCodeLayout;
    private Runnable loadRunnable;
    private Runnable signRunnable;
    private ImageView noticeImage;
    private Handler pollHandler;
    private LoginQRCodeBean qrCodeBean;
    private TextView tipText;
    /**
     * Set on the first "authorization_ing" status, so the scan-success toast appears only once per
     * page.
     */
    private boolean scanned;
    private VipPresenter vipPresenter;
    private ISensorTarget sensorTarget;
    Animation animation;
    private UserRelativeLayout focusContainer;//总跟布局
    private QRDialog qrDialog;//弹出二维码Dialog
    /**
     * Starts false and is set only by onProgramRightsReturned; dispatchJumpPage reads it only when
     * contentUuid is non-empty.
     */
    private boolean programRightsGranted;//是否有继续播放的权益
    //外跳业务里的参数
    private static ExterPayBean exterPayBean;//参数接收
    private ExterPayBean.AppointPage appointPage;
    /**
     * Defaults to USERCENTER_MAIN and is replaced by the bean's from value when a bean is present.
     */
    private ExterPayBean.From payFrom = ExterPayBean.From.USERCENTER_MAIN;
    private static String vipFlag;//是否是会员
    /**
     * False when the bean marks the purchase as NewTv VIP or on-demand only; it gates the tip
     * built in onTxVipDetailsSuccess.
     */
    private boolean showTencentVip = true;
    /**
     * Set by onProductRightsResult; a combined package means the VIP-details request is skipped.
     */
    private boolean hasCombinedPkg;
    /**
     * Set alongside cmgmProductName; used only as a fallback tip when onTxVipDetailsSuccess finds
     * no matching VIP.
     */
    private boolean hasCmgmUnitePkg;
    /**
     * Fallback used after the CMGM package, paired with liveMovieProductName.
     */
    private boolean hasLiveMovieVip;

    /**
     * Stays true once set, so later VIP-detail results do not overwrite the tip with a fallback.
     */
    private boolean newTvVipFound;
    private String cmgmProductName;
    private String liveMovieProductName;
    /**
     * An empty value hides the success dialog's content view; any non-empty value is shown as its
     * text.
     */
    private String vipTipText = "";
    private boolean finishOnBack = false;
    private String action;//要进入的一级页面
    private String params;//要进入的一级页面的参数
    LoginCarrier carrier;
    private Bitmap qrBitmap;//二维码图片
    /**
     * Read from the "hasFoward" extra (default true) and handed to every login-code request,
     * including those made by the handler.
     */
    private boolean hasForward = true;
    private String startTime;
    /**
     * Filled and uploaded by submitAuthorizations after a successful login.
     */
    private List<Authorization.Authorize> authorizations = new ArrayList<>();

    /**
     * Appends eight authorization keys, each with value "1", to the shared list, then uploads the
     * whole list through PlaySettingNetAndLog.
     */
    private void submitAuthorizations() {
        authorizations.add(new Authorization.Authorize("A_NET", "1"));
        authorizations.add(new Authorization.Authorize("A_DEVICE", "1"));
        authorizations.add(new Authorization.Authorize("A_ACCOUNT", "1"));
        authorizations.add(new Authorization.Authorize("A_TRANSACTION", "1"));
        authorizations.add(new Authorization.Authorize("B_ADVERTISE", "1"));
        authorizations.add(new Authorization.Authorize("B_MESSAGE", "1"));
        authorizations.add(new Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"));
        authorizations.add(new Authorization.Authorize("B_PROJECTION", "1"));
        PlaySettingNetAndLog playSettingNetAndLog = new PlaySettingNetAndLog(this);
        playSettingNetAndLog.uploadAuthorize(authorizations, false, true);
    }

    /**
     * Binds the views and wires three listeners: the agreement button opens the protocol page, the
     * QR layout reports its bitmap, and a root click enlarges the code.
     */
    private void initView() {
        noticeImage = (ImageView) findViewById(R.id.notify_imageview);
        qrCodeLayout = (QRCodeLayoutV2) findViewById(R.id.qrCodeLayout);
        agreementButton = (Button) findViewById(R.id.agreement);
        agreementButton.getPaint().setAntiAlias(true);
        // Gives the QR layout focus at start, so key navigation begins on it rather than on the
        // agreement button.
        qrCodeLayout.requestFocus();
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // The H5 URL is only checked for emptiness here; the page actually opened uses the
                // native protocol URL.
                String h5Url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX");
                String nativeUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP");
                // Opens the native protocol page when the system type is supported or no H5 URL is
                // configured; otherwise it only shows the unsupported-type toast.
                if (SystemUtils.isSupportedType() || TextUtils.isEmpty(h5Url)) {
                    intent.putExtra("IS_H5", true);
                    // Appends the app's version name and a source tag to the protocol URL as query
                    // parameters.
                    intent.putExtra("action_uri", nativeUrl + "?page=userProtocol&version=" + SystemUtils.getVersionName(AppContext.getContext()) + "&source=\u767b\u5f55\u9875");
                    intent.setClass(LoginActivity.this, SpecialActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.makeTextRes(getApplication(), R.string.not_support_offline_type, Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        focusContainer = (UserRelativeLayout) findViewById(R.id.focus_container);
        qrCodeLayout.setQRListener(new BitmapListener() {
            @Override
            public void setBitmap(Bitmap bitmap) {
                // Caches every bitmap so a dialog opened later can show it; an already open dialog
                // is refreshed at once, but only with a non-null bitmap.
                LoginActivity.this.qrBitmap = bitmap;
                if ((qrDialog != null && qrDialog.isShowing()) && bitmap != null) {
                    qrDialog.setQrBitmap(bitmap);
                }
            }
        });
        // Clicking the root of the QR layout opens the enlarged QR dialog.
        qrCodeLayout.setRootViewClickListener(v -> {
            onRootViewClick(v);
        });

    }

    /**
     * Closes the QR dialog first and clears the stored exit-login dialog state. The success dialog
     * is built only once; both its confirm button and back key dismiss it and run
     * dispatchJumpPage.
     */
    private void showLoginSuccessDialog() {
        dismissQrDialog();
        LoginSpUtil.clearExitLoginDialogStatus();
        if (loginSuccessDialog == null) {
            String confirm = getString(R.string.sure);
            String title = getString(R.string.login_success);
            String context = vipTipText;
            loginSuccessDialog = new CommonDialog(this, confirm, "", title, context, true, true);
            loginSuccessDialog.setSingleOptionListener(view -> {
                onSingleOptionClick(view);
            });

            loginSuccessDialog.setBackPressedListener(new CommonDialog.BackPressedListener() {
                @Override
                public void onBackPressedClick() {
                    loginSuccessDialog.dismiss();
                    dispatchJumpPage();
                }
            });
        }

        // Tip text may arrive before or after the dialog is shown, so it is applied here and again
        // by each rights callback while the dialog exists.
        if (!loginSuccessDialog.isShowing()) {
            if (loginSuccessDialog.getContextTextView() != null) {
                if (vipTipText.isEmpty()) {
                    loginSuccessDialog.getContextTextView().setVisibility(View.GONE);
                } else {
                    loginSuccessDialog.getContextTextView().setVisibility(View.VISIBLE);
                    loginSuccessDialog.getContextTextView().setText(vipTipText);
                }
            }
            loginSuccessDialog.showSingleOptionAndCountDown();

        }

        if (payFrom == null) {
            return;
        }

        switch (payFrom) {
            case USERCENTER_MAIN:
            case MEMBER_CENTER:
            case PAY_CHANNEL_LOGIN:
            case DETAIL_PAGE:
            case PLAYER:
                break;

            default:
                break;
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog is kept and
     * reused by showQrDialog.
     */
    private void dismissQrDialog() {
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
            qrDialog = null;
        }
    }

    /**
     * Routes away after login in strict precedence: the carrier comes first, then a missing bean
     * ends the page, then content-specific purchase pages, then page or action jumps. Every path
     * ends the activity.
     */
    private void dispatchJumpPage() {
        Logger.info(TAG, "dispatchJumpPage: ");
        if (carrier != null) {
            // With isJumpInvoke set, the carrier is run unconditionally and no further checks are
            // made.
            if (extras != null && extras.getBoolean("isJumpInvoke", false)) {
                carrier.invoke();
                finish();
                return;
            }
            // A point action in the extras is re-keyed into router fields; point_contentId fills
            // both content_uuid and page_uuid.
            if (extras != null && !TextUtils.isEmpty(extras.getString("point_actionType"))) {
                Bundle bundle = new Bundle();
                bundle.putString("action_type", extras.getString("point_actionType"));
                bundle.putString("content_type", extras.getString("point_contentType"));
                bundle.putString("content_uuid", extras.getString("point_contentId"));
                bundle.putString("page_uuid", extras.getString("point_contentId"));
                bundle.putString("action_uri", extras.getString("point_actionUri"));
                bundle.putString("content_child_uuid", extras.getString("point_focusId"));
                bundle.putString("apkParam", extras.getString("point_apkParam"));
                bundle.putString("productId", extras.getString("point_productId"));
                bundle.putBoolean("action_from", false);
                bundle.putBoolean("action_ad_entry", false);
                ActionRouter.dispatchBundle(this, bundle);
                finish();
                return;
            }
            // Needs both contentUUID and source. The carrier then runs only when the user lacks
            // rights, and finish waits for the asynchronous rights answer.
            if (extras != null
                    && !TextUtils.isEmpty(extras.getString("contentUUID"))
                    && !TextUtils.isEmpty(extras.getString("source"))
            ) {
                UserCenterUtils.getProgramRights(extras.getString("contentUUID"),
                        extras.getString("source"), new IProgramRightCallback() {
                            @Override
                            public void programRightCallback(boolean isVip) {
                                if (!isVip) {
                                    carrier.invoke();
                                }
                                finish();
                            }
                        });
            } else {
                carrier.invoke();
                finish();
            }
            return;
        }
        // No carrier and no pay bean leaves nothing to route to.
        if (exterPayBean == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // With a target content: ticket-capable beans consult the ticket sum, and on-demand-only
        // beans go to point ordering. VIP beans go to the member center, and any other bean
        // returns programRights=true to the caller.
        if (!TextUtils.isEmpty(contentUuid)) {
            if (!programRightsGranted) {
                if (exterPayBean.isVipTicket()) {
                    // This query is asynchronous; the callback picks TicketSumActivity when
                    // isNotify is true and MemberCenterActivity otherwise, and only logs when the
                    // user is not logged in.
                    UserCenter.getTicketSum(new INotifyTicketSumCallback() {
                        @Override
                        public void notifyTicketSumCallback(boolean isNotify, boolean isLogin) {
                            if (isLogin) {
                                if (isNotify) {
                                    intent.setClass(LoginActivity.this, TicketSumActivity.class);
                                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    intent.setClass(LoginActivity.this, MemberCenterActivity.class);
                                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Logger.info("loginactivity", "\u672a\u767b\u5f55");
                            }
                        }
                    });
                } else if (exterPayBean.isOnly()) {//如果仅仅包含点播
                    intent.setClass(this, PointOrderActivity.class);
                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                    startActivity(intent);
                    finish();
                } else if (exterPayBean.isVipAndOnly() && !TextUtils.isEmpty(fromPage) && fromPage.equals("MemberCenterAcitivty")) {//如果是会员并且可以点播
                    //且是在会员页面
                    intent.setClass(this, PointOrderActivity.class);
                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                    startActivity(intent);
                    finish();
                } else if (exterPayBean.isVipAndOnly() || exterPayBean.isVip()) {//如果支持VIP或VIP与点播都有
                    intent.setClass(this, MemberCenterActivity.class);
                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                    startActivity(intent);
                    finish();
                } else {//根据contentUUID页面没有进入购买界面
                    // The result intent carries programRights=true with RESULT_OK, so the caller
                    // learns that no purchase page was opened.
                    intent.putExtra("programRights", true);
                    setResult(RESULT_OK, intent);
                }

            } else {
                // With rights already granted, only VIP-capable beans still open the member
                // center; the others just return the programRights result.
                if (exterPayBean.isVipAndOnly() || exterPayBean.isVip()) {//如果支持VIP或VIP与点播都有
                    intent.setClass(this, MemberCenterActivity.class);
                    intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                    startActivity(intent);
                    finish();
                } else {//根据contentUUID页面没有进入购买界面
                    intent.putExtra("programRights", true);
                    setResult(RESULT_OK, intent);

                }
            }

        } else {
            // When both action and params are set, the page jumps to MainActivity and skips the
            // appointed-page handling entirely.
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(params)) {
                jumpToMainActivity();
                finish();
                return;
            }
            // Maps each appointed page to its activity; the bean is passed on as JSON under
            // "payBean" whichever page is chosen.
            if (appointPage != null) {
                if (ExterPayBean.AppointPage.ORDER_PAGE == appointPage) {//进入订单页面
                    intent.setClass(this, MyOrderActivity.class);
                } else if (ExterPayBean.AppointPage.COUPON_PAGE == appointPage) {//进入兑换券页面
                    intent.setClass(this, CouponActivity.class);
                } else if (ExterPayBean.AppointPage.TICKET_PAGE == appointPage) {//进入点播券页面
                    intent.setClass(this, TicketActivity.class);
                } else if (ExterPayBean.AppointPage.REDEEMCODE == appointPage) {
                    intent.setClass(this, RedeemCodeActivity.class);
                } else if (ExterPayBean.AppointPage.PAY_CHANNEL == appointPage) {
                    intent.setClass(this, com.renrofen.plugin.usercenter.payv4.PayChannelActivity.class);
                } else if (ExterPayBean.AppointPage.ADD_COUPON_PAGE == appointPage) {
                    intent.setClass(this, AddCouponActivity.class);
                }
                intent.putExtra("payBean", JsonUtil.toJson(exterPayBean));
                startActivity(intent);
            } else if (!TextUtils.isEmpty(vipFlag)) {//如果是会员
                Logger.debug(TAG, "else if(!TextUtils.isEmpty(mVipFlag))");
            } else if (!TextUtils.isEmpty(exterPayBean.getPayStatus())) {
                Logger.debug(TAG, "else if(!TextUtils.isEmpty(mExterPayBean.getPayStatus()))");
            }
            // RESULT_OK is set here even after an appointed page has started, using the same
            // intent that carries the bean.
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Runs the token refresh check, then asks for product rights only when a user id is stored;
     * the answer arrives in onProductRightsResult.
     */
    private void initUserPresenter() {
        TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
        String userId = StorageManager.getInstance().getUserId();
        vipPresenter = new VipPresenterImpl(this);
        if (!TextUtils.isEmpty(userId)) {
            vipPresenter.requestProductRights(userId, Libs.get().getAppKey());
        }
    }

    //加载背景图
    private void loadBackgroundAd() {

        //代码化初始并调用获取广告位
        AdManager.getInstance().getAdClient().newRequest().withDefaultParams().setScene("desk")
                .setPlaceId("cbox_loginpage_background")
                .request(new AdResultListener() {
                    @Override
                    public void onAdResult(String result) {
                        // The parsed item is used only when it has a file path; a show report is
                        // sent before the image starts loading.
                        AdBeanV2.AdspacesItem adContentsBean = (AdBeanV2.AdspacesItem) AdManager.getAdHelper()
                                .parseAdItem(result, 14);

                        if (adContentsBean != null) {
                            if (!TextUtils.isEmpty(adContentsBean.filePath)) {
                                AdManager.getAdHelper().createReporter(adContentsBean).reportShow();
                                ImageLoader.loadBitmap(new IImageLoader.Builder(null, LoginActivity.this,
                                        adContentsBean.filePath)
                                        .setCallback(new com.renrofen.libs.callback.LoadCallback<Bitmap>() {
                                            @Override
                                            public void onSuccess(Bitmap result) {
                                                // The loaded ad bitmap replaces the root view's
                                                // background.
                                                findViewById(R.id.root_view).setBackground(new BitmapDrawable(getResources(), result));
                                            }

                                            @Override
                                            public void onFailed(Bitmap defaultDrawable) {
                                            }
                                        }));
                            }
                        }
                    }

                    @Override
                    public void onAdError(String adId, String errMsg) {

                    }
                });

    }

    /**
     * Reads the intent, builds the handler and presenter, and requests the first login code. If
     * the SDK guid is missing, it initialises the SDK first: after a successful init the request
     * is delayed by 3000 ms, after a failed one it is made at once. It then loads the notice image
     * and the background ad.
     */
    private void initData() {
        sensorTarget = SensorDataSdk.getSensorTarget(this);
        // The handler keeps only a weak reference to the activity and a copy of hasForward taken
        // at this moment.
        pollHandler = new ActivityHandler(new WeakReference<>(this), hasForward);
        loginPresenter = new AboutMinePresenter(this);
        action = getIntent().getStringExtra("action");
        params = getIntent().getStringExtra("params");
        // The invoker carrier, when present, supplies the bundle used for routing and for code
        // requests.
        carrier = getIntent().getParcelableExtra("invoker");
        Logger.debug(TAG, "oncreate invoker: " + carrier);
        if (carrier != null) {
            extras = carrier.getMBundle();
        }

        exterPayBean = JsonUtil.fromJson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        this.fromPage = getIntent().getStringExtra("from");
        if (exterPayBean != null) {
            Logger.info(TAG, "mExterPayBean: = " + exterPayBean.toString());
            vipFlag = exterPayBean.getVipFlag();
            contentUuid = exterPayBean.getContentUUID();
            // Example: a bean with isNewTvVip true gives showTencentVip false, so VIP details
            // cannot produce the tip and only the CMGM or live-movie fallbacks can.
            showTencentVip = !exterPayBean.isNewTvVip() && !exterPayBean.isOnly();
            finishOnBack = showTencentVip || TextUtils.isEmpty(contentUuid);
            appointPage = exterPayBean.getAppointPage();
            payFrom = exterPayBean.getFrom();
        }

        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            if (loginPresenter != null) {
                loginPresenter.requestLoginQRCode(extras, hasForward);
            }
        } else {
            TencentManager.getInstance().initTencent(AppContext.getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    Logger.info(TAG, "onLoadComplete: ");
                    loadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (loginPresenter != null) {
                                loginPresenter.requestLoginQRCode(extras, hasForward);
                            }
                        }
                    };
                    // Kept in a field so onDestroy can cancel it if the page closes during the
                    // 3000 ms delay.
                    qrCodeLayout.postDelayed(loadRunnable, 3000);
                }

                @Override
                public void onLoadFailed() {
                    Logger.info(TAG, "onLoadFailed: ");
                    if (loginPresenter != null) {
                        loginPresenter.requestLoginQRCode(extras, hasForward);
                    }
                }
            });
        }
        // The notice image URL comes from the PAGE_LOGIN_TIP boot configuration entry, key image1.
        String noticeImageUrl = BootGuide.getBaseUrl("PAGE_LOGIN_TIP", "image1");
        Logger.debug("page_login_tip2", noticeImageUrl);
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(noticeImage, this, noticeImageUrl));

        //加载背景图
        loadBackgroundAd();
    }

    /**
     * Finishes every stacked activity before starting MainActivity with the requested action and
     * params, so MainActivity becomes the new root.
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("params", params);
        intent.putExtra("action_from", false);
        ActivityStacks.get().finishAllActivity();
        startActivity(intent);
    }

    private void onSingleOptionClick(View view) {
        loginSuccessDialog.dismiss();
        dispatchJumpPage();
    }

    private void onRootViewClick(View view) {
        showQrDialog();
    }


    /**
     * Reuses an existing dialog and refreshes it with the cached bitmap when one is available. The
     * key listener maps the event through SystemConfig and consumes only a back-key release, which
     * closes the dialog.
     */
    private void showQrDialog() {
        if (qrDialog == null) {
            qrDialog = new QRDialog(this);
            if (qrBitmap != null) {
                qrDialog.setQrBitmap(qrBitmap);
            }
            qrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    int i = SystemConfig.getInstance().getKeyCode(event);
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            dismissQrDialog();
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            if (qrBitmap != null) {
                qrDialog.setQrBitmap(qrBitmap);
            }
        }
        qrDialog.show();
    }

    /**
     * Called each time a login code arrives, so every refreshed code records another code view
     * event.
     */
    private void trackPageView() {
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory", "\u767b\u5f55");
            sensorTarget.putValue("codePageID", "");
            sensorTarget.putValue("codePageName", "\u7528\u6237\u4e2d\u5fc3");
            sensorTarget.trackEvent("codeView");

        }

    }

    /**
     * 启动页否有继续播放的权益
     *
     * @param hasRight 是否有权益
     */
    @Override
    public void onProgramRightsReturned(boolean hasRight) {
        Logger.info(TAG, "returnProgramRights: " + hasRight);
        // dispatchJumpPage reads this value when it runs; if the answer has not arrived yet, the
        // default false is used.
        programRightsGranted = hasRight;
    }

    /**
     * 解析产品权益查询结果
     *
     * @param productResult String
     */
    @Override
    public void onProductRightsResult(@NotNull String productResult) {
        // Results shorter than five characters are treated as empty; for example a four-character
        // body skips parsing and goes straight to the VIP-details request.
        if (productResult.length() < 5) {
            if (loginPresenter != null) {
                loginPresenter.requestTxVipDetails();
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(productResult);
            int error = jsonObject.optInt("errorCode");
            // A non-zero errorCode also falls back to the VIP-details request.
            if (error != 0) {
                if (loginPresenter != null) {
                    loginPresenter.requestTxVipDetails();
                }
                return;
            }
            // The response field holds a JSON array encoded as a string, so it is parsed a second
            // time.
            String str = jsonObject.optString("response");
            if (!TextUtils.isEmpty(str)) {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String productName = jsonObject.optString("productName");
                        boolean isExpire = jsonObject.optBoolean("expireFlag");
                        // Only entries with expireFlag true set flags or names; other entries are
                        // skipped.
                        if (isExpire) {
                            // A combined package sets the tip at once and, through hasCombinedPkg,
                            // stops the VIP-details request after the loop.
                            if ("COMBINED_PKG".equals(jsonObject.optString("prdAlias"))) {
                                hasCombinedPkg = true;
                                vipTipText = String.format(getResources().getString(R.string.already_newtv_vip), productName);
                                if (loginSuccessDialog != null && loginSuccessDialog.getContextTextView() != null && !vipTipText.isEmpty()) {
                                    loginSuccessDialog.getContextTextView().setVisibility(View.VISIBLE);
                                    loginSuccessDialog.getContextTextView().setText(vipTipText);
                                }
                            } else if ("CMGM_UNITE_PKG".equals(jsonObject.optString("prdAlias"))) {
                                hasCmgmUnitePkg = true;
                                cmgmProductName = productName;
                            } else if ("LIVE_MOVIE_VIP".equals(jsonObject.optString("prdAlias"))) {
                                hasLiveMovieVip = true;
                                liveMovieProductName = productName;
                            }
                            // Any flagged entry marks the stored user as NewTv VIP, whatever its
                            // alias.
                            StorageManager.getEditor().setNewTvVip(true);
                        }
                    }
                    if (!hasCombinedPkg) {
                        if (loginPresenter != null) {
                            loginPresenter.requestTxVipDetails();
                        }
                    }
                } else {
                    if (loginPresenter != null) {
                        loginPresenter.requestTxVipDetails();
                    }
                }
            } else {
                if (loginPresenter != null) {
                    loginPresenter.requestTxVipDetails();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoginQRCodeSuccess(LoginQRCodeBean loginQRCodeBean) {
        // A null bean leaves the current timers and code untouched.
        if (loginQRCodeBean == null) {
            Logger.info(TAG, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
        Logger.info(TAG, "onLoginQRCodeSuccess: " + loginQRCodeBean.toString());
        qrCodeBean = loginQRCodeBean;
        qrCodeLayout.setQRUrl(loginQRCodeBean.getVerification_uri());
        if (pollHandler != null) {
            pollHandler.removeMessages(MSG_QRCODE_EXPIRE);
            // Removing before resending resets the timers instead of stacking them; for example
            // expire_in 300 schedules the refresh 300000 ms later.
            pollHandler.sendEmptyMessageDelayed(MSG_QRCODE_EXPIRE, qrCodeBean.getExpire_in() * 1000L);
            pollHandler.removeMessages(MSG_QRCODE_POLL);
            pollHandler.sendEmptyMessageDelayed(MSG_QRCODE_POLL, 100L);
        }
        // Recorded only after a valid code has been applied.
        trackPageView();

    }

    @Override
    public void onLoginQRCodeFailed(int errorCode, String errorMessage) {
        // Any failure to get a code shows a toast and closes the page.
        Logger.info(TAG, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        ToastUtil.makeText(getApplication(), getResources().getString(R.string.get_login_qrcode_failed),
                Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        Logger.info(TAG, "onTencentLoginSuccess: ");
        if (tencentAccessInfo == null) {
            Logger.info(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Logger.info(TAG, "onTencentLoginSuccess: " + tencentAccessInfo.toString());
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        showLoginSuccessDialog();
        initUserPresenter();
        // exterPayBean is non-null here whenever contentUuid is non-empty, because contentUuid is
        // set only from the bean.
        if (!TextUtils.isEmpty(contentUuid) && exterPayBean.getSource() != null) {
            if (loginPresenter != null) {
                loginPresenter.requestProgramRights(contentUuid, "3.1", exterPayBean.getSource().getValue());
            }
        }
        // The user sensor upload runs 600 ms after login success.
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserUtil.getInstance().uploadUserSensor(2);

            }
        }, 600);
        UserCenterUtils.getRecordList("2");
        UserCenterUtils.getRecordList("1");
        UserCenterUtils.loginEveryDay();
        // This key is read from the intent itself, not from the carrier's bundle.
        if ("OPEN_POINT_DAILYCHECKIN".equals(getIntent().getStringExtra("point_action_type"))) {
            signRunnable = new Runnable() {
                @Override
                public void run() {
                    SignTaskManager.getInstance().sign(new SignListener() {
                        @Override
                        public void signListener(boolean isSuccess) {

                        }
                    });
                }
            };
            // Sign-in is delayed 2000 ms and stored in a field so onDestroy can cancel it.
            qrCodeLayout.postDelayed(signRunnable, 2000L);
        }
        submitAuthorizations();
    }

    @Override
    public void onTencentLoginFailed(int errorCode, String errorMessage) {
        Logger.info(TAG, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        // Code 944009 carries a polling status in the message; the handler keeps running for every
        // status, so polling continues. Any other code shows a toast with the code appended, stops
        // the handler and closes the page.
        if (944009 == errorCode) {
            if ("authorization_pending".equals(errorMessage)) {
            } else if ("authorization_ing".equals(errorMessage)) {
                // Shown only on the first "authorization_ing" status.
                if (!scanned) {
                    ToastUtil.makeText(getApplication(), getResources().getString(R.string.scan_success),
                            Toast.LENGTH_LONG).show();
                }
                scanned = true;
            } else if ("slow_down".equals(errorMessage)) {
            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {
                ToastUtil.makeText(getApplication(), getResources().getString(R.string.login_account_type_diff),
                        Toast.LENGTH_LONG).show();
            } else if ("login_account_not_match_bind".equals(errorMessage)) {
                ToastUtil.makeText(getApplication(), getResources().getString(R.string.login_account_diff),
                        Toast.LENGTH_LONG).show();
            } else if ("login_account_exist_bind".equals(errorMessage)) {
                ToastUtil.makeText(getApplication(), getResources().getString(R.string.login_account_exist_bind),
                        Toast.LENGTH_LONG).show();
            } else if ("device_code_expire".equals(errorMessage)) {
            }
        } else {
            ToastUtil.makeText(getApplication(), getResources().getString(R.string.login_failed_error_code) + errorCode,
                    Toast.LENGTH_LONG).show();
            if (pollHandler != null) {
                pollHandler.removeCallbacksAndMessages(null);
                pollHandler = null;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing hooks bracket super.onCreate; the layout itself is set later in
        // onCreateComplete.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        startTime = (System.currentTimeMillis()) + "";
        UserCenterUtils.initLoginStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The extra key is spelled "hasFoward"; a missing value counts as true.
        hasForward = getIntent().getBooleanExtra("hasFoward", true);
        // These intent extras may be replaced in initData by the carrier's bundle.
        extras = getIntent().getExtras();
        // Views must be bound first, because initData's callbacks use qrCodeLayout and
        // noticeImage.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Tears down in a fixed order: the presenter and handler are nulled, pending runnables
        // removed, the cached bitmap recycled and both dialogs dismissed.
        Logger.info(TAG, "onDestroy: ");
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.destroy();
            loginPresenter = null;
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (qrCodeLayout != null) {
            // Removes the delayed code request and sign-in runnables if they have not run yet.
            qrCodeLayout.removeCallbacks(loadRunnable);
            qrCodeLayout.removeCallbacks(signRunnable);
        }

        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }

        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
        qrDialog = null;

        if (loginSuccessDialog != null && loginSuccessDialog.isShowing()) {
            loginSuccessDialog.dismiss();
        }
        loginSuccessDialog = null;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // sensorTarget is null until initData has run, hence the check.
        if (sensorTarget != null) {
            sensorTarget.trackEvent("registerPgView");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void dealWithUserOffline(String message) {
        Logger.info(TAG, "dealwithUserOffline: ");
        ToastUtil.showToastText(getApplication(), message);
        finish();
    }

    @Override
    public void onTxVipDetailsSuccess(List<TxVipDetail> txVip) {
        Logger.info(TAG, "onGetTxVipDetailsSuccess: ");
        if (txVip == null || txVip.size() < 1) {
            Logger.info(TAG, "onGetTxVipDetailsSuccess: txVip == null");
            return;
        }

        // 只检查第一个有效的会员信息
        for (int i = 0; i < txVip.size(); i++) {
            TxVipDetail txVipDetail = txVip.get(i);
            if (txVipDetail != null && txVipDetail.getVip()) {
                long expireTime = TimeUtil.getInstance().parseDateTime(txVipDetail.getEndDatetime());
                long currentTime = TimeUtil.getInstance().currentTimeMillis();

                // Valid while the end time is not earlier than now, so an end time equal to the
                // current millisecond still counts.
                if (showTencentVip && expireTime >= currentTime) {
                    //如果输入的是newtv会员产品还没有过期
                    vipTipText = String.format(getResources().getString(R.string.already_newtv_vip), txVipDetail.getProductName());
                    if (loginSuccessDialog != null && loginSuccessDialog.getContextTextView() != null && !vipTipText.isEmpty()) {
                        loginSuccessDialog.getContextTextView().setVisibility(View.VISIBLE);
                        loginSuccessDialog.getContextTextView().setText(vipTipText);
                    }
                    newTvVipFound = true;
                    StorageManager.getEditor().setNewTvVip(true);
                }
                break;
            }
        }

        // newTvVipFound stays true across calls, so a later result cannot replace an earlier
        // Tencent VIP tip with a fallback.
        if (!newTvVipFound) {
            if (hasCmgmUnitePkg) {
                vipTipText = String.format(getResources().getString(R.string.already_newtv_vip), cmgmProductName);
                if (loginSuccessDialog != null && loginSuccessDialog.getContextTextView() != null && !vipTipText.isEmpty()) {
                    loginSuccessDialog.getContextTextView().setVisibility(View.VISIBLE);
                    loginSuccessDialog.getContextTextView().setText(vipTipText);
                }
            } else if (hasLiveMovieVip) {
                vipTipText = String.format(getResources().getString(R.string.already_newtv_vip), liveMovieProductName);
                if (loginSuccessDialog != null && loginSuccessDialog.getContextTextView() != null && !vipTipText.isEmpty()) {
                    loginSuccessDialog.getContextTextView().setVisibility(View.VISIBLE);
                    loginSuccessDialog.getContextTextView().setText(vipTipText);
                }
            }
        }

    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive; messages arriving after the activity is collected are dropped.
     */
    static class ActivityHandler extends Handler {

        WeakReference<Activity> activityRef;
        boolean hasFoward;

        public ActivityHandler(WeakReference<Activity> activityRef, boolean hasFoward) {
            this.activityRef = activityRef;
            this.hasFoward = hasFoward;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            LoginActivity loginActivity = (LoginActivity) activityRef.get();
            switch (msg.what) {
                case MSG_QRCODE_EXPIRE:
                    // Requests a fresh code; its success callback then resets both the expiry and
                    // poll timers.
                    if (loginActivity.loginPresenter != null) {
                        loginActivity.loginPresenter.requestLoginQRCode(loginActivity.extras, hasFoward);
                    }
                    break;
                case MSG_QRCODE_POLL:
                    // Reschedules itself before polling, so polling continues until success,
                    // failure or destroy clears the queue; for example interval 5 gives 5100 ms.
                    removeMessages(MSG_QRCODE_POLL);
                    sendEmptyMessageDelayed(MSG_QRCODE_POLL, loginActivity.qrCodeBean.getInterval() * 1000L + 100L);
                    if (loginActivity.loginPresenter != null) {
                        // qrCodeBean is always set here, because poll messages are only first sent
                        // from onLoginQRCodeSuccess after the bean is stored.
                        loginActivity.loginPresenter.pollLoginStatus(loginActivity.qrCodeBean.getDevice_code());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        return super.onKeyDown(keyCode, e);
    }


    @Override
    public void userOffline(@NotNull String message) {
    }

    @Override
    public void onPresenterEvent(@NotNull String eventName, @NotNull String flag) {

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
