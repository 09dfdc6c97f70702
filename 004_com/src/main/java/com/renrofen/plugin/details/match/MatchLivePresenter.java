/*
 * Turns a selected program into a LiveInfo and reports it to a LiveListener2. When the air window
 * is current it calls onLive; otherwise it shows a toast and calls onTip with a status message.
 * selectProgram picks the program by position and routes it by content type. "TV"/"TX-TV" go
 * through a lazily created ContentContract presenter whose answer comes back in onContentResult,
 * "TX-CT" goes through a lazily created MatchModel, "CT" goes through a direct CMS request, and
 * any other type goes to showUnavailable. The program field is shared state: onContentResult
 * compares incoming ids with it to drop answers for earlier selections. The getLiveUrlsFrom
 * helpers work independently, flattening stream lists and setting pay status.
 */
package com.renrofen.plugin.details.match;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.MatchBean.TxMatchContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.StreamPayConfig;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.util.CmsUtil;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.log.Logger2;
import com.renrofen.model.MatchModel;
import com.renrofen.plugin.usercenter.v2.DateFormatter;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MatchLivePresenter implements ContentContract.View {

    private static final String TAG = "MultiplePerspectivesBus";
    /**
     * Created on the first TV or TX-TV selection with this object as its view, then reused, so
     * every later answer arrives in onContentResult here.
     */
    private ContentContract.Presenter presenter;
    /**
     * Set by selectProgram before any request starts; onContentResult matches content ids against
     * it, so only the latest selection is acted on.
     */
    private Program program;
    private Context context;
    /**
     * Stays null with the no-argument constructor, in which case notifyLive and notifyTip deliver
     * nothing.
     */
    private LiveListener2 listener;
    /**
     * Created lazily from the context the first time a TX-CT program is selected.
     */
    private MatchModel matchModel;

    public MatchLivePresenter(Context context, LiveListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public MatchLivePresenter() {
    }

    /**
     * Works in two modes. Without stream pay config, every entry gets payStatus 1 when vipFlag is
     * non-empty and not "0"; otherwise entries are left as they are. With config, each entry takes
     * payStatus from the first config whose id equals its own, and unmatched entries keep their
     * value. Example: entries a and b with config [{id b, payStatus 2}] leave a unchanged and set
     * b to 2. A null or empty result returns immediately.
     */
    private void applyPayStatus(List<LiveUrls> result, List<StreamPayConfig> spc, String vipFlag) {
        if (result == null || result.size() == 0) {
            return;
        }
        if (spc == null || spc.size() == 0) {
            try {
                if (!TextUtils.isEmpty(vipFlag) && !TextUtils.equals("0", vipFlag)) {
                    for (LiveUrls item : result) {
                        item.payStatus = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (LiveUrls urls : result) {
                for (StreamPayConfig config : spc) {
                    if (TextUtils.equals(urls.id, config.getId())) {
                        urls.payStatus = config.getPayStatus();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only the first LiveUrls element is used; its minor streams follow it in the result, and pay
     * status is then applied in place on those objects. Returns null when the content or its list
     * is null or empty.
     */
    public List<LiveUrls> getLiveUrlsFromContent(Content content) {
        if (content == null || content.getLiveUrls() == null || content.getLiveUrls().size() <= 0) {
            return null;
        }

        List<LiveUrls> result = toLiveUrlList(content.getLiveUrls().get(0));
        applyPayStatus(result, content.getStreamPayConfig(), content.getVipFlag());
        return result;
    }

    /**
     * Same flattening as the other helpers, but no pay status is applied.
     */
    public List<LiveUrls> getLiveUrlsFromList(List<LiveUrls> livs) {
        if (livs != null && livs.size() > 0) {
            return toLiveUrlList(livs.get(0));
        }
        return null;
    }

    public List<LiveUrls> getLiveUrlsFromMatch(TxMatchContent content) {
        if (content == null || content.getLiveUrls() == null || content.getLiveUrls().size() <= 0) {
            return null;
        }

        List<LiveUrls> result = toLiveUrlList(content.getLiveUrls().get(0));
        applyPayStatus(result, content.getStreamPayConfig(), content.getVipFlag());
        return result;
    }

    /**
     * Unlike the other helpers, the VIP flag comes from the caller rather than from the video.
     */
    public List<LiveUrls> getLiveUrlsFromVideo(Video video, String vipFlag) {
        if (video == null || video.getLiveUrls() == null || video.getLiveUrls().size() <= 0) {
            return null;
        }

        List<LiveUrls> result = toLiveUrlList(video.getLiveUrls().get(0));
        applyPayStatus(result, video.getStreamPayConfig(), vipFlag);
        return result;
    }

    public List<LiveUrls> getLiveUrlsFromRace(RaceContent content) {
        if (content == null || content.liveUrls == null || content.liveUrls.size() <= 0) {
            return null;
        }

        List<LiveUrls> result = toLiveUrlList(content.liveUrls.get(0));
        applyPayStatus(result, content.streamPayConfig, content.getVipFlag());
        return result;
    }

    /**
     * A null group is ignored; otherwise the group's programs go to selectProgram.
     */
    public void loadGroup(int position, Group group) {
        if (group == null) {
            return;
        }
        selectProgram(position, group.getData());
    }

    /**
     * A negative or out-of-range position, or a null list, returns without changing the current
     * program or starting a request.
     */
    public void selectProgram(int position, List<Program> list) {
        if (position < 0 || list == null || position >= list.size()) {
            return;
        }

        this.program = list.get(position);

        if ("TV".equals(this.program.getContentType()) || "TX-TV".equals(this.program.getContentType())) {
            if (presenter == null) {
                presenter = new ContentContract.ContentPresenter(context, this);
            }
            presenter.getContent(program.getContentId(), false);
        } else if ("TX-CT".equals(this.program.getContentType())) {
            if (matchModel == null) {
                matchModel = MatchModel.fromContext(context);
            }
            loadMatchContent(this.program.getContentId());
        } else if ("CT".equals(this.program.getContentType())) {
            loadCmsContent(this.program.getContentId());
        } else {
            showUnavailable();
        }
    }

    /**
     * Parses the reply as ModelResult<RaceContent> and requires both play start and end times.
     * Both times are reformatted with DateFormatter, the live window is checked with
     * CmsUtil.checkLiveP, and a LiveInfo is built with a single LiveParam. Every failure path ends
     * in showUnavailable, and the listener is not told.
     */
    private void loadCmsContent(String contentId) {
        Logger2.TvLogHelper.error(TAG, "getContent: ");
        CmsRequests.getContent(contentId, false, new CmsResultCallback() {

            @Override
            public void onCmsError(long ipDecimal, @Nullable String key, @Nullable String detail) {
                Logger2.TvLogHelper.error(TAG, "onCmsError: ");
                showUnavailable();
            }

            @Override
            public void onCmsResult(@Nullable String json, long ipDecimal) {
                final RaceContent content;
                ModelResult<RaceContent> result = (ModelResult<RaceContent>) JsonUtil
                        .fromJsonType(json, new TypeToken<ModelResult<RaceContent>>() {
                        }.getType());
                if (result == null || !result.isOk() || result.getData() == null) {
                    showUnavailable();
                    return;
                }

                content = result.getData();

                if (content == null) {
                    showUnavailable();
                    return;
                }
                if (TextUtils.isEmpty(content.playStartTime)
                        || TextUtils.isEmpty(content.playEndTime)) {
                    showUnavailable();
                    return;
                }

                final String sts = DateFormatter.formatTime(content.playStartTime);
                final String edts = DateFormatter.formatTime(content.playEndTime);

                // On this path, whether the program is live is decided by CmsUtil from the
                // formatted times, not by LiveInfo.isLiveTime as on the other paths.
                boolean inTime = CmsUtil
                        .checkLiveP(new LiveParam("", sts, edts));

                List<LiveParam> lives = new ArrayList<>();
                lives.add(new LiveParam("", sts, edts));

                LiveInfo lif = new LiveInfo();
                lif.setInfo(content);
                lif.setmTitle(content.title);
                lif.setShowTitle(true);
                // This overload also carries the buffer time fields, which buildLiveInfo does not
                // pass.
                lif.setLiveParamList(lives, content.bufferTime, content.bufferStartTime);
                lif.setContentType(content.contentType);
                lif.setCheckUUID(content.contentUUID);
                lif.setVipFlag(content.vipFlag);
                lif.setVip4kFlag(content.vip4kFlag);
                lif.setSubstanceId(content.contentId);
                lif.setSubstanceName(content.title);

                if (inTime) {
                    notifyLive(lif);
                } else {
                    showLiveStatus(lif);
                }
            }
        });
    }

    /**
     * Success requires errorCode "0" and non-null data. Both the error branch and onFailed end in
     * showUnavailable.
     */
    private void loadMatchContent(final String mcid) {
        Logger2.TvLogHelper.error(TAG, "getContent: ");
        matchModel.getTxMatchContent(mcid, new MatchModel.TxMatchContentCallback() {
            @Override
            public void onTxMatchContent(@Nullable MatchBean.MatchResult<TxMatchContent> result) {
                if (result != null && "0".equals(result.getErrorCode()) && result.getData() != null) {
                    Logger2.TvLogHelper.error(TAG, "onTxMatchResult: " + result.getData().toString());
                    TxMatchContent data = result.getData();
                    handleMatchContent(data);
                } else {
                    Logger2.TvLogHelper.error(TAG, "onTxMatchResult: error ");
                    showUnavailable();
                }
            }

            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String desc, @Nullable Throwable error) {
                Logger2.TvLogHelper.error(TAG, "onFailed: " + errorCode + ",desc:" + desc + (error != null ? ("(" + error.getMessage() + ")") : ""));
                showUnavailable();
            }
        });
    }

    /**
     * Has three branches. If the content carries live params, they are used directly. Otherwise a
     * non-empty program id triggers a CMS sid lookup whose start and end times form the single
     * LiveParam. With neither, showUnavailable is called.
     */
    private void handleMatchContent(final TxMatchContent content) {
        if (content.getLiveParam() != null && content.getLiveParam().size() > 0) {
            LiveInfo lif = buildLiveInfo(content.getLiveParam(), content);
            if (lif.isLiveTime()) {
                notifyLive(lif);
            } else {
                showLiveStatus(lif);
            }
        } else if (!TextUtils.isEmpty(content.getProgramId())) {
            CmsRequests.getSid(content.getProgramId(), new CmsResultCallback() {
                @Override
                public void onCmsError(long ipDecimal, @Nullable String key, @Nullable String detail) {
                    Logger2.TvLogHelper.error(TAG, "onCmsError: ");
                    showUnavailable();
                }

                @Override
                public void onCmsResult(@Nullable String json, long ipDecimal) {
                    Logger2.TvLogHelper.error(TAG, "onCmsResult: " + json);
                    TencentLiveData tencentLiveData = JsonUtil.fromJson(json, TencentLiveData.class);
                    // A missing payload, or an empty start or end time, makes the program
                    // unplayable.
                    if (tencentLiveData == null || tencentLiveData.data == null || TextUtils.isEmpty(tencentLiveData.data.startTime) || TextUtils.isEmpty(tencentLiveData.data.endTime)) {
                        showUnavailable();
                        return;
                    }

                    TencentLiveData.Data data = tencentLiveData.data;
                    List<LiveParam> lives = new ArrayList<>();
                    lives.add(new LiveParam("", data.startTime, data.endTime));
                    LiveInfo lif = buildLiveInfo(lives, content);
                    // The stream entry is built from the lookup rather than taken from the
                    // content: source "2", url from sid, live id from pid. It is set both as the
                    // LiveUrls object and as the plain URL string.
                    LiveUrls urls = new LiveUrls();
                    urls.source = "2";
                    urls.url = data.sid;
                    urls.liveId = data.pid;
                    lif.setLiveUrls(urls);
                    lif.setLiveUrl(urls.url);
                    if (lif.isLiveTime()) {
                        notifyLive(lif);
                    } else {
                        showLiveStatus(lif);
                    }
                }
            });
        } else {
            showUnavailable();
        }
    }

    /**
     * Uses the content id for both the check UUID and the substance id, whereas the CMS path takes
     * the check UUID from contentUUID.
     */
    private LiveInfo buildLiveInfo(List<LiveParam> lives, TxMatchContent content) {
        LiveInfo lif = new LiveInfo();
        lif.setInfo(content);
        lif.setmTitle(content.getTitle());
        lif.setShowTitle(true);
        lif.setLiveParamList(lives);
        lif.setContentType(content.getContentType());
        lif.setCheckUUID(content.getContentId());
        lif.setVipFlag(content.getVipFlag());
        lif.setVip4kFlag(content.getVip4kFlag());
        lif.setSubstanceId(content.getContentId());
        lif.setSubstanceName(content.getTitle());
        return lif;
    }

    /**
     * Only shows a toast with fixed text; the listener receives neither onLive nor onTip.
     */
    private void showUnavailable() {
        ToastUtil.createToast(context, "\u6682\u65e0\u6cd5\u64ad\u653e\uff0c\u8bf7\u67e5\u770b\u5176\u4ed6\u5185\u5bb9", 0).show();
    }

    /**
     * Picks one of two fixed messages by isLiveComplete, so any state that is not complete gets
     * the second one. The chosen text is shown as a toast and also sent to the listener through
     * onTip.
     */
    private void showLiveStatus(LiveInfo program) {
        if (program == null) {
            return;
        }
        String tip = "";
        if (program.isLiveComplete()) {
            tip = "\u6bd4\u8d5b\u5df2\u7ed3\u675f";
            ToastUtil.createToast(context, "\u6bd4\u8d5b\u5df2\u7ed3\u675f", 0).show();
        } else {
            tip = "\u6bd4\u8d5b\u672a\u5f00\u59cb";
            ToastUtil.createToast(context, "\u6bd4\u8d5b\u672a\u5f00\u59cb", 0).show();
        }
        notifyTip(tip);
    }

    /**
     * A null content shows showUnavailable only when its id matches the current program. Non-null
     * content for another program is dropped silently. Content with no live params is unplayable.
     * Content that is in its live window gets its channel id from lvID and an empty channel name
     * before onLive is called.
     */
    @Override
    public void onContentResult(@NotNull String contentId, @Nullable Content content) {
        if (content == null) {
            if (TextUtils.equals(program.getContentId(), contentId)) {
                showUnavailable();
            }
            return;
        }
        if (!TextUtils.equals(program.getContentId(), content.getContentID())) {
            return;
        }
        if (content.getLiveParam() == null || content.getLiveParam().size() == 0) {
            showUnavailable();
            return;
        }
        LiveInfo lif = new LiveInfo(content);

        if (lif.isLiveTime()) {

            String contentType = content.getContentType();

            lif.setLvChannelId(content.getLvID());
            lif.setLvChannelName("");
            // This tests the content's own type, which is not necessarily the type of the selected
            // program.
            if (TextUtils.equals("TV", contentType)
                    || TextUtils.equals("TX-TV", contentType)) {
                lif.setSubstanceId(content.getContentID());
                lif.setSubstanceName(content.getTitle());
            }
            notifyLive(lif);
        } else {
            showLiveStatus(lif);
        }
    }

    @Override
    public void onSubContentResult(@NotNull String contentId, @Nullable ArrayList<SubContent> list) {

    }

    /**
     * Returns the primary entry followed by its minor streams, for example P with [M1, M2] gives
     * [P, M1, M2], and returns null for null input. The list holds the same objects, so later
     * pay-status changes affect the caller's beans.
     */
    private List<LiveUrls> toLiveUrlList(LiveUrls output) {
        if (output == null) {
            return null;
        }
        List<LiveUrls> result = new ArrayList<>();
        result.add(output);
        if (output.minorStreams != null) {
            result.addAll(output.minorStreams);
        }
        return result;
    }

    /**
     * Any presenter error shows showUnavailable, without checking which program it concerns.
     */
    @Override
    public void onError(@Nullable Context context, @Nullable String reason, @Nullable String message) {
        showUnavailable();
    }

    private void notifyTip(String t) {
        LiveListener2 lis = listener;
        if (lis != null) {
            lis.onTip(t);
        }
    }

    private void notifyLive(LiveInfo info) {
        LiveListener2 lis = listener;
        if (lis != null) {
            lis.onLive(info);
        }
    }

    /**
     * onLive receives a playable LiveInfo in its air window; onTip receives the status text that
     * was also shown as a toast.
     */
    public interface LiveListener2 {

        void onLive(LiveInfo info);

        void onTip(String tip);
    }

}
