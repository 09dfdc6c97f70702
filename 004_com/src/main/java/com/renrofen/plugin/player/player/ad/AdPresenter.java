/*
 * Handles a click on a player ad whose target is held as JSON plus tracking URLs, which are set in
 * protected fields before either entry point is called. openAd hands the raw JSON and tracks to
 * AdClickDispatcher. runAdAction parses the JSON into a Program and takes an id and title from the
 * playing content. For membership or purchase actions it also reports a sensor ad page, then jumps
 * through JumpScreenUtils with a bundle callback and reports the tracks last.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.JsonUtil;

import java.util.List;

import kotlin.Unit;

import tv.newtv.cboxtv.focus.AdClickDispatcher;
import tv.newtv.cboxtv.focus.JumpScreenUtils;

public class AdPresenter {
    protected AdBeanV2 adBean;

    /**
     * Serialized Program for the ad's click target; a null or empty value makes both openAd and
     * runAdAction return false without doing anything.
     */
    protected String programJson;
    /**
     * Tracking URLs, handed to AdClickDispatcher together with the jump in openAd and reported
     * after the jump in runAdAction.
     */
    protected List<String> trackUrls;
    protected AdDispatcher.AdUploadCallback callback;

    /**
     * Reads the id from the first matching content type, each of which keeps it in its own field
     * or getter; null or any other type yields an empty string.
     */
    private String extractContentId(Object content) {
        if (content instanceof TencentContent) {
            return ((TencentContent) content).seriessubId;
        } else if (content instanceof TencentSubContent) {
            return ((TencentSubContent) content).programId;
        } else if (content instanceof MaiduiduiContent) {
            return ((MaiduiduiContent) content).seriessubId;
        } else if (content instanceof ShortData) {
            return ((ShortData) content).getContentId();
        } else if (content instanceof Program) {
            return ((Program) content).getContentId();
        } else if (content instanceof RaceContent) {
            return ((RaceContent) content).contentId;
        } else if (content instanceof TxProgramCollectionContent) {
            return ((TxProgramCollectionContent) content).getContentId();
        } else if (content instanceof Content) {
            return ((Content) content).getContentID();
        }
        return "";
    }

    /**
     * Same type order and empty-string fallback as extractContentId, but for the title.
     */
    private String extractTitle(Object content) {
        if (content instanceof TencentContent) {
            return ((TencentContent) content).title;
        } else if (content instanceof TencentSubContent) {
            return ((TencentSubContent) content).title;
        } else if (content instanceof MaiduiduiContent) {
            return ((MaiduiduiContent) content).title;
        } else if (content instanceof ShortData) {
            return ((ShortData) content).getTitle();
        } else if (content instanceof Program) {
            return ((Program) content).getTitle();
        } else if (content instanceof RaceContent) {
            return ((RaceContent) content).title;
        } else if (content instanceof TxProgramCollectionContent) {
            return ((TxProgramCollectionContent) content).getTitle();
        } else if (content instanceof Content) {
            return ((Content) content).getTitle();
        }
        return "";
    }

    /**
     * True only for the four membership and purchase action types; a null action type never
     * matches.
     */
    private boolean isVipAction(String l_actionType) {
        return TextUtils.equals(l_actionType, "OPEN_VIPCENTER")
                || TextUtils.equals(l_actionType, "OPEN_VIPPAY")
                || TextUtils.equals(l_actionType, "OPEN_POINT_MEMBERPURCHASE")
                || TextUtils.equals(l_actionType, "OPEN_PRODUCT_BUY");
    }

    /**
     * Jump callback body: for VIP actions it tags the bundle as an ad page and passes the playing
     * content's id and title as the referring page; other actions leave the bundle unchanged.
     * Returns null as the Kotlin Unit result.
     */
    private Unit fillSensorBundle(Program program, String rePageId, String rePageName, Bundle bundle) {

        if(isVipAction(program.getL_actionType())){
            bundle.putString("pageType", "广告页");

            bundle.putString("sensor_param_for_re_page_id", rePageId);
            bundle.putString("sensor_param_for_re_page_name", rePageName);
        }

        return null;
    }

    private void reportAdPage(Context context, String contentId, String title) {
        // 上报 sensor
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            // Category depends on login state: logged-in users get the paid category, everyone
            // else the login category.
            SensorDataSdk.PubData pubData1 = new SensorDataSdk.PubData("codecategory", UCUtils.INSTANCE.isLogined() ? "付费" : "登录");
            SensorDataSdk.PubData pubData2 = new SensorDataSdk.PubData("codePageType", "播放器-广告");
            SensorDataSdk.PubData pubData3 = new SensorDataSdk.PubData("codePageName", title);
            SensorDataSdk.PubData pubData4 = new SensorDataSdk.PubData("codePageID", contentId);
            // The playing content is both the current and the referring page, so its id and title
            // are each sent twice.
            SensorDataSdk.PubData pubData5 = new SensorDataSdk.PubData("rePageID", contentId);
            SensorDataSdk.PubData pubData6 = new SensorDataSdk.PubData("rePageName", title);
            SensorDataSdk.PubData pubData7 = new SensorDataSdk.PubData("pageType", "广告页");

            sensorTarget.setPubValue(pubData1,pubData2,pubData3,pubData4,pubData5,pubData6,pubData7);
        }
    }

    /**
     * 打开广告
     */
    protected boolean openAd() {
        if (TextUtils.isEmpty(programJson)) {
            return false;
        }
        AdClickDispatcher.jump(programJson, trackUrls);

        return true;
    }

    protected boolean runAdAction(Context context, Object content) {
        if (TextUtils.isEmpty(programJson)) {
            return false;
        }
        // Parses the JSON again on every call; a null result ends the action with false before
        // anything is reported.
        Program program = JsonUtil.fromJson(programJson, Program.class);
        if (program == null) {
            return false;
        }

        String id = extractContentId(content);
        String title = extractTitle(content);

        // Both the sensor report and the bundle fields are limited to VIP actions, so other jumps
        // carry no ad-page sensor data.
        if (isVipAction(program.getL_actionType())) {
            reportAdPage(context, id, title);
        }

        JumpScreenUtils.jumpWithCallback(program, (bundle) -> {
            return fillSensorBundle(program,id,title,bundle);
        });
        // Tracks are reported after the jump call returns, and true comes back whether or not the
        // action was a VIP one.
        AdClickDispatcher.reportTracks(trackUrls);
        return true;
    }


}
