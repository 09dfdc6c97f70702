/*
 * Shows a top ad slot on top of the inherited ADPOSWindowView behaviour. Unless isTC is set, the
 * first image URL handed over by the base class becomes the view's background and the second is
 * kept for the focused state. Focus changes swap between the two images for programs whose special
 * parameter is "3". Button clicks arrive as either a Program or an ad-space item and are reduced
 * to an id, name, content type and source. Those values are written into the inherited
 * programsBean and reported to FilterReporter or SensorDetailViewLog, depending on the hosting
 * activity.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.filter.BuildFilterActivity;
import com.renrofen.filter.tracking.FilterReporter;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.JsonUtil;

public class PosTopWindowView extends ADPOSWindowView {
    private static final String TAG = "PosTopWindowView";
    /**
     * Returned by getADPOS; stays null until setAdPos is called.
     */
    private String adPos;
    private LogoCallback logoCallback;
    /**
     * adDrawable1 is the unfocused background and adDrawable2 the focused one; each stays null
     * until its own image load succeeds.
     */
    private Drawable adDrawable1, adDrawable2;
    float width, height;
    /**
     * When true, both image loads return at once, so the view keeps whatever background and
     * visibility it already had.
     */
    private boolean isTC;
    /**
     * Used only for click reporting; when it is null, filter reports fall back to the values taken
     * from the clicked item.
     */
    private Content content;

    public PosTopWindowView(Context context) {
        super(context);
    }

    public PosTopWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosTopWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLogoCallback(LogoCallback logoCallback) {
        this.logoCallback = logoCallback;
    }

    public void setData(Content content) {
        this.content = content;
    }

    @Override
    protected String getADPOS() {
        return adPos;
    }

    /**
     * 设置广告位
     *
     * @param adPos
     */
    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    /**
     * On a successful load the image is stored as adDrawable1 and becomes the background, and the
     * view is made focusable and visible. On failure nothing changes, so the view keeps its
     * earlier state.
     */
    @Override
    protected void getAdUrl(String url) {
        if (isTC) {
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        adDrawable1 = drawable;
                        setFocusable(true);
                        setBackground(adDrawable1);
                        setVisibility(View.VISIBLE);
                        // The logo is hidden only after an ad image has actually loaded; with no
                        // callback or no logo view, the ad simply shows alongside nothing.
                        if (logoCallback != null && logoCallback.getLogoView() != null) {
                            logoCallback.getLogoView().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(Drawable drawable) {
                    }
                }));
    }

    /**
     * Loads the focused-state image but does not display it; onFocusChange applies it later. If
     * this load fails or has not finished, gaining focus leaves the first image in place.
     */
    @Override
    protected void getAdUrl2(String url) {
        if (isTC) {
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        adDrawable2 = drawable;
                    }

                    @Override
                    public void onFailed(Drawable drawable) {
                    }
                }));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        // The swap applies only when the inherited adItem has no file path and the program's
        // special parameter is "3". Example: filePath empty, parameter "3", adDrawable2 loaded:
        // gaining focus sets adDrawable2 and losing it restores adDrawable1. A null drawable
        // leaves the background unchanged.
        if (adItem == null || TextUtils.isEmpty(adItem.filePath)) {
            if (programsBean != null
                    && "3".equals(programsBean.getSpecialParam())) {
                if (hasFocus) {
                    if (adDrawable2 != null) {
                        setBackground(adDrawable2);
                    }
                } else {
                    if (adDrawable1 != null) {
                        setBackground(adDrawable1);
                    }
                }
            }
        }
    }

    @Override
    protected void setQrUrl(String url, String adPosName) {
    }

    /**
     * Both upLoadButtonClick overloads delegate to private methods that catch Exception, so a
     * reporting failure is printed rather than thrown to the caller.
     */
    @Override
    public void upLoadButtonClick(Program program) {
        sensorsButtonClick(program);
    }

    @Override
    public void upLoadButtonClick(AdBeanV2.AdspacesItem adEventContent) {
        sensorsButtonClick(adEventContent);
    }

    /**
     * Supplied by the host so that a loaded ad can hide a logo view; getLogoView may return null.
     */
    public interface LogoCallback {

        View getLogoView();
    }

    public void setIsTc(boolean isTC) {
        this.isTC = isTC;
    }

    /**
     * The reported id is the program's substance id, or its action URI when that id is empty. The
     * content type comes from the inherited programsBean rather than from the program, and the
     * source is "CMS". Example: substanceid "" and L_actionUri "u1" give subId "u1".
     */
    private void sensorsButtonClick(Program program)  {

        try {
            Logger2.TvLogHelper.debug(TAG, "onClick: programsBean ===== " + programsBean.toString());
            sensorsButtonClick(TextUtils.isEmpty(program.getSubstanceid()) ? program.getL_actionUri() : program.getSubstanceid(), programsBean.getContentType(), "", program.getSubstancename(), "CMS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the item's eventContent JSON into a Program to read the action URI, content type and
     * action type; if parsing yields null, all three stay empty strings. The item's own id wins
     * over the action URI unless it is empty, and the source is "广告系统".
     */
    private void sensorsButtonClick(AdBeanV2.AdspacesItem adEventContent) {

        try {
            Logger2.TvLogHelper.debug(TAG, "onClick: adEventContent ===== " + adEventContent.toString());

            if (adEventContent != null) {
                Program program = JsonUtil.fromJson(adEventContent.eventContent, Program.class);
                String subtanceId = "";
                String contentType = "";
                String typeId = "";

                if (program != null) {
                    subtanceId = program.getL_actionUri();
                    contentType = program.getL_contentType();
                    typeId = program.getL_actionType();
                }

                sensorsButtonClick(TextUtils.isEmpty(adEventContent.id) ? subtanceId : adEventContent.id, contentType, typeId, adEventContent.name, "广告系统");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the substance id and name on the inherited programsBean, creating one first if
     * none exists. Any later use of programsBean, including the upload below, therefore sees the
     * clicked item's values.
     */
    private void sensorsButtonClick(String subId, String contentType, String actionType, String name, String id_data_source) throws Exception {

        if (programsBean == null) {
            programsBean = new Program();
        }
        programsBean.setSubstanceid(subId);
        programsBean.setSubstancename(name);

        // Inside BuildFilterActivity the click goes to FilterReporter instead of the sensor
        // upload. Content set through setData takes precedence over the click values, and in that
        // case the action type is sent empty.
        if (getContext() instanceof BuildFilterActivity) {
            if (content != null) {
                FilterReporter.reportFilterResult(
                        getContext(),
                        content.getContentID(),
                        content.getTitle(),
                        content.getContentType(),
                        "",
                        "内容");
            } else {
                FilterReporter.reportFilterResult(
                        getContext(),
                        subId,
                        name,
                        contentType,
                        actionType,
                        "内容");
            }

        } else {

            // The page name starts as the detail-page value and is replaced only for
            // SpecialActivity and UserCenterActivity hosts.
            String pageName = "详情页推荐位";

            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());

            if (getContext() instanceof SpecialActivity) {
                pageName = "专题页";

            } else if (getContext() instanceof UserCenterActivity) {

                pageName = "内容";

                // For the user centre, six public properties are set before the upload call below.
                // If getSensorTarget returned null they are skipped, but the upload still runs.
                if (sensorTarget != null) {
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", ""));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "用户中心"));
                }

            }

            // This method reports the slot as "top_ad", together with the updated programsBean and
            // the source passed in.
            SensorDetailViewLog.uploadHeadViewButtonClick(getContext(), content, "", pageName, "top_ad", programsBean, id_data_source, "", "");
        }
    }
}
