/*
 * Hosts a web payment or login page inside the shared web activity, and the launching intent's
 * enterFlag decides which extras are read and which start URL is built. initLayout reads the flag
 * and calls one of three readers. In onCreate, after the base setup, a TVS key is requested when
 * mAutoLoad is true, and the listener stores the key and posts message 10001 to the base handler.
 * getStartUrl turns the stored extras and key into the page address, and onBackPressed reports a
 * failed login for flag 1. The flag, the extras and the key live in fields shared by all of these
 * steps.
 */
package com.tencent.ktsdk.vipcharge.h5service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.VipChargeUtils;
import com.tencent.ktsdk.vipcharge.h5service.jsapi.H5JsAPITVPAIBase;
import com.tencent.ktsdk.vipcharge.h5service.webservice.WebBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class MultiVipChargeActivity extends WebBaseActivity {

    /**
     * VIP business id from the intent; -1 when the vipbid extra is missing.
     */
    private int vipBid;
    private String activityWebUrl;
    private String contentId;
    private String videoId;
    private String productId;
    private String mediaId;
    private String payOption;
    private int month;
    private int fromSource;
    /**
     * Starts as "" so the URL builders get an empty key rather than null when the key request
     * fails or has not answered yet.
     */
    private String tvsKey = "";
    /**
     * Enter flag from the intent: 100, 3 and 1 are handled; -1 means the extra was absent or has
     * not been read yet.
     */
    private int enterFlag = -1;
    /**
     * Both callbacks post 10001, so the flow goes on whether or not a key arrived; only success
     * replaces tvsKey.
     */
    private final QueryInfoInterface.OnTVSKeyListener tvsKeyListener = new QueryInfoInterface.OnTVSKeyListener() {
        @Override
        public void onTVSKeySuccess(String tvsKey, int expiredTime) {
            CommonLog.info("ChargeForMultiVIPActivity", "OnTVSKeySuccess, expiredTime:" + expiredTime);
            MultiVipChargeActivity.this.tvsKey = tvsKey;
            // Nothing is posted if the base handler is null.
            if (null != mHandler) {
                mHandler.sendEmptyMessage(10001);
            }
        }

        @Override
        public void onTVSKeyFailed(int failedCode, String failedMsg, Map<String, String> extraInfo) {
            CommonLog.info("ChargeForMultiVIPActivity", "OnTVSKeyFailed, failedCode: " + failedCode + ", failedMsg: " + failedMsg);
            if (null != mHandler) {
                mHandler.sendEmptyMessage(10001);
            }
        }
    };

    /**
     * Used for enter flag 1: reads only the from value, defaulting to 100, for the screen-size URL
     * built in getStartUrl.
     */
    private void initViews() {
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            fromSource = intent.getIntExtra("from", 100);
        }
    }

    /**
     * Used for enter flag 3: copies the purchase extras used by buildChargeUrl. Missing strings
     * stay null, month defaults to 1, from to 201 and vipbid to -1. It also sets mAutoLoad so
     * onCreate requests a key, and clears mIsAutoHideProgress.
     */
    private void setupWebView() {
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            month = intent.getIntExtra("month", 1);
            fromSource = intent.getIntExtra("from", 201);
            vipBid = intent.getIntExtra("vipbid", -1);
            contentId = intent.getStringExtra("cid");
            videoId = intent.getStringExtra("vid");
            productId = intent.getStringExtra("pid");
            mediaId = intent.getStringExtra("mid");
            payOption = intent.getStringExtra("pay_option");
        }
        mAutoLoad = true;
        mIsAutoHideProgress = false;
    }

    /**
     * Used for enter flag 100: reads only the activity page URL and sets mAutoLoad so a key is
     * fetched for appendAuthParams.
     */
    private void clearCookies() {
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            activityWebUrl = intent.getStringExtra("activity_web_url");
        }
        mAutoLoad = true;
    }

    @Override
    public void onBackPressed() {
        // enter flag 1: leaving the page reports a failed login
        if (!mActivity.isFinishing() && 1 == enterFlag) {
            // The isFinishing check stops a finish already under way from also reporting; code 133
            // travels with the failure state.
            VipChargeUtils.dispatchVipChargeState(
                    VipChargeInterface.VipChargeState.ON_LOGIN_FAIL,
                    133,
                    null, null);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance is closed instead of rebuilt; none of this class's fields are
        // written to the bundle.
        if (savedInstanceState != null) {
            CommonLog.info("ChargeForMultiVIPActivity", "### onCreate savedInstanceState != null finish.");
            mActivity.finish();
            return;
        }

        // In this class only flags 100 and 3 set mAutoLoad; for other flags the base value decides
        // whether a key is requested.
        if (mAutoLoad) {
            LanmeVan.getTVSKey(tvsKeyListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        CommonLog.info("ChargeForMultiVIPActivity", "### onResume");
        super.onResume();
    }

    public int getFromSource() {
        return fromSource;
    }

    /**
     * Builds the flag-3 purchase URL. A non-empty pay proxy path takes priority over fromSource.
     * Otherwise 205 and 206 go to buildPaymentUrl, 201 and 207 go to buildVipPayRequestUrl, and
     * any other value, such as 202, goes to buildMonthPayUrl with month. With no from extra, the
     * default 201 picks buildVipPayRequestUrl. Missing extras are put into the map as null values.
     */
    private String buildChargeUrl() {
        Map<String, String> additionalParamsMap = new HashMap<>(16);
        additionalParamsMap.put("cid", contentId);
        additionalParamsMap.put("vid", videoId);
        additionalParamsMap.put("pid", productId);
        additionalParamsMap.put("mid", mediaId);
        additionalParamsMap.put("pay_option", payOption);

        String payProxyPath = VipChargeUtils.getPayProxyPath();
        String url = "";
        if (!TextUtils.isEmpty(payProxyPath)) {
            url = VipChargeUtils.buildProxyPayUrl(
                    fromSource, tvsKey, vipBid, payProxyPath, additionalParamsMap);
        } else {
            switch (fromSource) {
                case 205:
                case 206:
                    url = VipChargeUtils.buildPaymentUrl(fromSource, tvsKey, additionalParamsMap);
                    break;
                case 201:
                case 207:
                    url = VipChargeUtils.buildVipPayRequestUrl(fromSource, tvsKey, vipBid, additionalParamsMap);
                    break;
                default:
                    url = VipChargeUtils.buildMonthPayUrl(fromSource, tvsKey, vipBid, month, additionalParamsMap);
                    break;
            }
        }
        return url;
    }

    @Override
    protected void initLayout() {
        // Stored in the field so getStartUrl and onBackPressed branch on the same flag; an unknown
        // flag only logs and leaves the extras at their field defaults.
        enterFlag = mActivity.getIntent().getIntExtra("enterFlag", -1);
        switch (enterFlag) {
            case 100:
                clearCookies();
                break;
            case 3:
                setupWebView();
                break;
            case 1:
                initViews();
                break;
            default:
                CommonLog.error("ChargeForMultiVIPActivity", "### initData enter flag not support:" + enterFlag);
                break;
        }

        CommonLog.info("ChargeForMultiVIPActivity", "### onCreate, getIntent param: "
                + "\n \t mEnterFlag =" + enterFlag + "\n \t mVipBid =" + vipBid + "\n \t mMonth = " + month
                + "\n \t mFrom = " + fromSource + "\n \t mCid = " + contentId + "\n \t mVid = " + videoId
                + "\n \t mPid = " + productId + "\n \t mMid = " + mediaId + "\n \t mPayOption = " + payOption
                + "\n \t mActivityWebUrl = " + activityWebUrl);
    }

    @Override
    protected String getStartUrl() {
        // Stays null for an unsupported flag. Flags 100 and 3 use whatever tvsKey holds when this
        // runs, so an empty key is passed if the request failed.
        String mUrl = null;
        switch (enterFlag) {
            case 100:
                mUrl = VipChargeUtils.appendAuthParams(activityWebUrl, tvsKey);
                break;
            case 3:
                mUrl = buildChargeUrl();
                break;
            case 1:
                // Flag 1 needs no key; its URL comes from fromSource and the screen size held by
                // the base class.
                mUrl = VipChargeUtils.buildChargeUrl(fromSource, mScreenWidth, mScreenHeight);
                break;
            default:
                CommonLog.error("ChargeForMultiVIPActivity", "### makeUrl enter flag not support:" + enterFlag);
                break;
        }
        CommonLog.info("ChargeForMultiVIPActivity", "### makeUrl: " + mUrl);
        return mUrl;
    }

    @Override
    protected Object createJsInterface() {
        // Each call creates a new bridge bound to this activity.
        return new H5JsAPITVPAIBase(this);
    }

    public int getEnterFlag() {
        return enterFlag;
    }
}
