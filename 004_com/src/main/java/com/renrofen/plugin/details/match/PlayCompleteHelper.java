/*
 * Prepares the tip shown when playback completes. It picks one recommended item, reports its
 * sensor fields at once, and posts a task that after five seconds shows a toast and jumps to that
 * item. completeRunnable keeps only the latest task, so cancelCompleteTask can remove only that
 * one. Three checks test whether a content's video type name appears in a BootGuide configured
 * string.
 */
package com.renrofen.plugin.details.match;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TVData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.utils.ToastUtil;
import tv.newtv.cboxtv.focus.JumpScreenUtils;

import java.util.List;

/**
 * 播放完成提示的辅助类
 */
public class PlayCompleteHelper {
    private static final String TAG = "AllPlayCompleteBus";

    private Runnable completeRunnable;

    /**
     * Matching is by substring, so a value found anywhere inside the configured string counts. An
     * empty or missing configured string never matches.
     */
    private boolean matchesBaseUrl(String key, String value) {
        String baseUrl = BootGuide.getBaseUrl(key);
        return !TextUtils.isEmpty(baseUrl) && baseUrl.contains(value);
    }

    private void reportSensorData(Context context, Object item, Page page) {
        try {
            // log_id stays empty unless the item is a SensorAutoData.DataBean or a TVData.
            String logId = "";
            if (item instanceof Row) {
                // 该类型不上报 log_id
            } else if (item instanceof SensorAutoData.DataBean) {
                logId = ((SensorAutoData.DataBean) item).log_id;
            } else if (item instanceof TVData) {
                logId = ((TVData) item).getLog_id();
            } else if (item instanceof AutoSuggest.DataBean) {
                // 该类型不上报 log_id
            } else if (item instanceof AutoThemeSuggest.DataBean) {
                // 该类型不上报 log_id
            }

            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            // The page fields fall back to empty strings when no page was found.
            if (target != null) {
                target.setPubValue(new SensorDataSdk.PubData("log_id", logId));
                target.setPubValue(new SensorDataSdk.PubData("topicID", page != null ? page.getBlockId() : ""));
                target.setPubValue(new SensorDataSdk.PubData("topicName", page != null ? page.getBlockTitle() : ""));
                target.setPubValue(new SensorDataSdk.PubData("masterplateid", page != null ? page.getLayoutCode() : ""));
                // 只取第一个 Page 和第一个条目，位置固定为1
                target.setPubValue(new SensorDataSdk.PubData("topicPosition", "1"));
                target.setPubValue(new SensorDataSdk.PubData("recommendPosition", "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelCompleteTask() {
        // Does nothing when no task was ever scheduled. The runnable reference is kept after
        // removal.
        if (completeRunnable != null) {
            MainThreadPoster.getInstance().removeCallback(completeRunnable);
        }
    }

    public boolean schedulePlayCompleteTip(Context context,
                                           List<Page> pages,
                                           List<Object> recommends) {
        // The first recommend is preferred. Only when there is none is the first program of the
        // first page used. The page for reporting is always the first page, even when the item
        // came from recommends.
        Object recommended = recommends != null && recommends.size() > 0 ? recommends.get(0) : null;
        final Page page = pages != null && pages.size() > 0 ? pages.get(0) : null;
        if (recommended == null && page != null) {
            recommended = page.getPrograms() != null && page.getPrograms().size() > 0 ? page.getPrograms().get(0) : null;
        }
        // Returns false without reporting or scheduling anything when neither source yields an
        // item.
        if (recommended != null) {
            reportSensorData(context, recommended, page);
            // The chosen item is copied to a final local so the posted runnable can capture it.
            final Object target = recommended;
            completeRunnable = new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showAppToast("当前内容播放完毕，已为您推荐更多精彩内容", 5000);
                    JumpScreenUtils.jump(target);
                }
            };
            // The jump fires 5000 ms after scheduling, unless cancelCompleteTask removes it first.
            MainThreadPoster.getInstance().postDelayed(completeRunnable, 5000L);
            return true;
        }
        return false;
    }

    public boolean isPsVideoTypeMatch(Content content) {
        // Returns false for a null content or an empty videoType before checking the PS
        // configuration key.
        return content != null && !TextUtils.isEmpty(content.getVideoType()) && matchesBaseUrl("detailPlayFloor-PS-videoType", content.getVideoType());
    }

    public boolean isMddVideoTypeMatch(MaiduiduiContent content) {
        // Same check for MaiduiduiContent, using typeName against the MDD key.
        return content != null && !TextUtils.isEmpty(content.typeName) && matchesBaseUrl("detailPlayFloor-MDD-PS-videoType", content.typeName);
    }

    public boolean isTxVideoTypeMatch(TencentContent content) {
        // Same check for TencentContent, using typeName against the TX key.
        return content != null && !TextUtils.isEmpty(content.typeName) && matchesBaseUrl("detailPlayFloor-TX-PS-videoType", content.typeName);
    }
}
