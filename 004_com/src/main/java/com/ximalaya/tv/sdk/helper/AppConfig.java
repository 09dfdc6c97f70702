package com.ximalaya.tv.sdk.helper;

import com.ximalaya.tv.sdk.http.bean.app.AppImageConfigResult;

/**
 * The partner's params and the SDK's app images (the partner logo of the audio home, the payment page's background), from
 * its image configuration once it is given; until then the screens show their placeholders.
 */
public class AppConfig {

    /** The partner's params, as the host gives them to the SDK's entry. */
    public static String appId;
    public static String appKey;
    public static String chanCode;
    public static String uuid;
    public static String mac;

    private static final AppConfig INSTANCE = new AppConfig();

    private AppImageConfigResult.AppImageConfig imageConfig;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setImageConfig(AppImageConfigResult.AppImageConfig imageConfig) {
        this.imageConfig = imageConfig;
    }

    public String getPaymentBackgroundUrl() {
        return imageConfig != null ? imageConfig.getPaymentBgUrl() : null;
    }

    /** The payee the payment page names: the SDK's configuration gives none here. */
    public String getPayee() {
        return null;
    }

    public String getCopyrightOwner() {
        return imageConfig != null ? imageConfig.getXmCopyright() : null;
    }

    public String getLogoUrl() {
        return imageConfig != null ? imageConfig.getWlLogo() : null;
    }

    /** The content provider's (Ximalaya's) logo. */
    public String getContentProviderLogoUrl() {
        return imageConfig != null ? imageConfig.getXmLogo() : null;
    }
}
