/*
 * Handles item events for ProgramCollectionV2Activity's list, reading and writing the activity's
 * fields directly. A change of the current item records the new index, dispatches the SubContent
 * to the presenter, and starts either a flow ad or scheduled playback. Binding and detaching send
 * show and click reports. Focus may load more recommendations and click the holder, and long click
 * returns a flag that depends on restricted play mode.
 */
package com.renrofen.plugin.details;

import android.text.TextUtils;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.sensor.SensorUtilsKt;

class ItemListener implements ProgramCollectionV2Activity.ItemEventListener {
   final ProgramCollectionV2Activity activity;

    ItemListener(ProgramCollectionV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(SubContent subContent,
                              VHolder old,
                              VHolder current) {
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(activity);
            // currentIndex still holds the index from before this change, because it is updated
            // further down. The recommendation fields are therefore put only while the first item
            // is current.
            if (activity.recommendRequested && activity.currentIndex == 0) {
                // 推荐进入且当前为首个条目时上报推荐相关字段
                if (target != null && subContent != null) {
                    target.putValue("scene_id", subContent.getScene_id());
                    target.putValue("section_id", subContent.getSection_id());
                    target.putValue("exp_id", subContent.getExp_id());
                    target.putValue("retrieve_id", subContent.getRetrieve_id());
                    target.putValue("strategy_id", subContent.getStrategy_id());
                    target.putValue("log_id", subContent.getLog_id());
                    target.putValue("weight", subContent.getWeight());
                }
            }
            if (activity.playRecord != null) {
                // 存在播放记录时清除并跳过本次切换
                activity.playRecord = null;
                return;
            }
            if (activity.currentIndex == current.getAdapterPosition()) {
                // 如果选中位置未变则跳过本次选集切换
                return;
            }
            // The index is recorded before the null check, so a null subContent still moves
            // currentIndex but plays nothing.
            activity.currentIndex = current.getAdapterPosition();

            if (subContent == null) {
                return;
            }
            TvLogHelper.debug("ProgramCollectionV2", "onItemClick: " + subContent.toString());
            // The presenter gets the new SubContent before playback starts, whether or not it is
            // an ad.
            activity.presenter.dispatchSubContent(activity.programContentType, subContent);
            if (TextUtils.equals(subContent.getContentType(), "FLOW-AD")) {
                // 播放插播广告
                activity.loadFlowAd(subContent);
            } else {
                activity.playSwitch.schedulePlay();
            }
            // The first played item keeps the activity's starting position, and every later one
            // starts from 0. Example: when playCount is 0, currentPosition is kept and playCount
            // becomes 1; on the next change, currentPosition is reset to 0.
            if (activity.playCount > 0) {
                activity.currentPosition = 0;
            }
            activity.playCount++;
            TvLogHelper.error("ProgramCollectionV2", "onItemClick: " + current.getAdapterPosition());

            activity.programTitleView.setText(subContent.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemBound(SubContent subContent, int position) {
        try {
            if (activity.recommendRequested) {
                if (subContent != null) {
                    // isUpload is set before reporting, so a rebound item is reported
                    // once.
                    if (!subContent.isUpload()) {
                        subContent.setUpload(true);

                        String sceneId = subContent.getScene_id();
                        String sectionId = subContent.getSection_id();
                        SensorUtilsKt.saveSceneAndSection(activity, sceneId, sectionId, "");
                        // The adapter position is 0-based but is reported 1-based, so position 0
                        // is sent as "1".
                        SensorIntelligentItemLog.trackShowEvent(activity,
                                subContent,
                                String.valueOf(position + 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemAttached(SubContent subContent, VHolder holder) {
        // Attaching a non-VIP item puts the player into full screen, but only if a player exists.
        if (!holder.isVipProgram() && activity.player != null) {
            activity.player.enterFullScreen(activity);
        }
    }

    @Override
    public void onItemDetached(SubContent subContent,
                               int position,
                               VHolder holder) {
        // A detach is reported as a click. The position comes from activity.currentIndex plus one,
        // not from the detached item's position argument.
        if (activity.recommendRequested) {
            String sceneId = subContent.getScene_id();
            String sectionId = subContent.getSection_id();
            SensorUtilsKt.saveSceneAndSection(activity, sceneId, sectionId, "");
            SensorIntelligentItemLog.trackItemClickWithButton(activity,
                    subContent,
                    String.valueOf(activity.currentIndex + 1));
        } else {
            // Tencent content is reported by program ID, and all other content by content ID.
            String contentId = activity.isTencent ? subContent.getProgramId() : subContent.getContentID();
            activity.reportItemClick(subContent, contentId, subContent.getTitle(), "内容", String.valueOf(activity.currentIndex + 1), new ExtraParamsProvider(holder));
        }
    }

    @Override
    public void onItemFocused(SubContent subContent, VHolder holder, boolean selected, boolean firstFocus, boolean clicked) {
        if (activity.isTencent && activity.groupContent != null && activity.groupContent.isAuto()) {
            int loadMoreThreshold = 10;
            // Example: with 30 loaded items, focusing absolute position 21 or later (greater than
            // 30 - 10) calls loadMoreRecommend. This applies only to Tencent auto groups.
            if (activity.groupContent.getData() != null && holder.getAbsoluteAdapterPosition() > activity.groupContent.getData().size() - loadMoreThreshold) {
                activity.loadMoreRecommend();
            }
        }
        // A selected item is clicked, except in restricted play mode, where it is clicked only in
        // list mode. Losing selection releases any pending flow ad request.
        if (selected) {
            if (SystemConfig.getCenter().isRestrictedPlayMode()) {
                if (activity.isListMode) {
                    holder.performClick();
                }
            } else {
                holder.performClick();
            }
        } else {
            if (activity.flowAdRequest != null) {
                activity.flowAdRequest.release();
            }
        }
    }

    @Override
    public boolean onItemLongClick(SubContent subContent, VHolder holder) {
        // Returns true only in restricted play mode, outside list mode, for a VIP item.
        return SystemConfig.getCenter().isRestrictedPlayMode()
                && !activity.isListMode
                && holder.isVipProgram();
    }
}
