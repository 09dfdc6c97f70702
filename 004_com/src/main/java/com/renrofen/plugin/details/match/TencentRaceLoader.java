/*
 * Merges the content of a list of programs into one TencentContent by walking the list in order,
 * one asynchronous request at a time. loadProgramsFrom finds the next program with a non-empty
 * type and id of TX-CG/TX-TV, fetched through a ContentContract presenter, or TX-PS, fetched
 * through two CMS calls. Each request's callback merges subData into the accumulator and resumes
 * the walk at the next index. The first fetched content becomes the accumulator, and later merges
 * pass through normalizeContentType. CMS errors, unparsable or empty TX-PS replies and presenter
 * errors end the chain without calling the listener. loadGroupedPrograms runs one walk per
 * type-six group.
 */
package com.renrofen.plugin.details.match;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.details.presenter.GroupIndexer;
import com.renrofen.plugin.special.tencentcommon.TencentContentConverter;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TencentRaceLoader implements ContentContract.View {

    private static final String TAG = "TencentRaceModel";

    /**
     * Used only to create the per-program content presenters.
     */
    private Context context;

    public TencentRaceLoader(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list, or a null listener, starts nothing; the walk begins at index 0 with no
     * accumulator.
     */
    public void loadRace(List<Program> programs, RaceListener listener) {
        if (programs == null || programs.size() == 0 || listener == null) {
            return;
        }

        loadProgramsFrom(programs, 0, null, listener);
    }

    /**
     * Starts at most one request, then breaks; the rest of the list is resumed from that request's
     * callback. Entries with an empty type or id, or an unsupported type, are skipped, and
     * skipping the last entry finishes the walk. Example: [A TX-TV, B unknown, C TX-PS] fetches A;
     * A's callback resumes at 1, where B is skipped and C's requests start; C's callback resumes
     * at 3 and finishes.
     */
    private void loadProgramsFrom(final List<Program> list, final int index, final TencentContent content, final RaceListener listener) {
        Logger2.TvLogHelper.error(TAG, "index:" + index + ",list.size:" + list.size());
        if (index >= list.size()) {
            notifyFinished(listener, content);
            return;
        }

        for (int i = index; i < list.size(); i++) {
            Program p = list.get(i);
            if (TextUtils.isEmpty(p.getContentType()) || TextUtils.isEmpty(p.getContentId())) {
                if (i == list.size() - 1) {
                    notifyFinished(listener, content);
                }
                continue;
            }

            boolean passed = false;
            switch (p.getContentType()) {
                case "TX-CG":
                case "TX-TV":
                    passed = true;
                    fetchProgramContent(list, i, content, listener);
                    break;
                case "TX-PS":
                    passed = true;
                    loadPsPrograms(list, i, content, listener);
                    break;
                default:
                    break;
            }

            if (passed) {
                break;
            } else if (i == list.size() - 1) {
                notifyFinished(listener, content);
            }
        }
    }

    /**
     * With an existing accumulator the TencentPs request is skipped and the long sub data is
     * appended directly to it. Otherwise the fetched TencentPs data becomes the accumulator.
     */
    private void loadPsPrograms(final List<Program> list, final int index, final TencentContent content, final RaceListener listener) {
        if (content != null) {
            appendPsLongSubData(list, index, content, listener);
            return;
        }

        CmsRequests.getTencentPs(list.get(index).getContentId(), new CmsResultCallback() {
            @Override
            public void onCmsError(long ipDecimal, @Nullable String key, @Nullable String detail) {
                // ignore
            }

            @Override
            public void onCmsResult(@Nullable String json, long ipDecimal) {
                TencentPs ps = JsonUtil.fromJson(json, TencentPs.class);
                if (ps == null || ps.data == null) {
                    return;
                }

                appendPsLongSubData(list, index, ps.data, listener);

            }
        });
    }

    /**
     * Mutates the accumulator in place. Normalization runs only when items are appended to
     * existing subData; an accumulator without subData just takes the fetched list. An empty or
     * unparsable reply stops the walk.
     */
    private void appendPsLongSubData(final List<Program> list, final int index, final TencentContent content, final RaceListener listener) {
        CmsRequests.getTencentPsLong(list.get(index).getContentId(), new CmsResultCallback() {
            @Override
            public void onCmsError(long ipDecimal, @Nullable String key, @Nullable String detail) {
                // ignore
            }

            @Override
            public void onCmsResult(@Nullable String json, long ipDecimal) {
                TencentPsLong myESubData = JsonUtil.fromJson(json, TencentPsLong.class);
                if (myESubData == null || myESubData.getData() == null || myESubData.getData().size() <= 0) {
                    return;
                }

                if (content.subData != null) {
                    content.subData.addAll(myESubData.getData());
                    // 更新视图模式
                    normalizeContentType(content);
                } else {
                    content.subData = myESubData.getData();
                }

                loadProgramsFrom(list, index + 1, content, listener);
            }
        });
    }

    /**
     * Creates a new presenter for each program, with its own anonymous view. The converted content
     * becomes the accumulator when there is none yet, without normalization. Otherwise its subData
     * is merged, and the accumulator is normalized even when nothing was appended.
     */
    private void fetchProgramContent(final List<Program> list, final int index, final TencentContent content, final RaceListener listener) {
        ContentContract.Presenter pst = new ContentContract.ContentPresenter(context, new ContentContract.View() {
            @Override
            public void onContentResult(@NotNull String contentId, @Nullable Content content1) {
                TencentContent oneContent = TencentContentConverter.toTencentContent(content1);

                if (content != null) {
                    if (content.subData != null && oneContent.subData != null) {
                        content.subData.addAll(oneContent.subData);
                    } else if (oneContent.subData != null) {
                        content.subData = oneContent.subData;
                    }
                    // 更新视图模式
                    normalizeContentType(content);
                    loadProgramsFrom(list, index + 1, content, listener);
                } else {
                    loadProgramsFrom(list, index + 1, oneContent, listener);
                }
            }

            @Override
            public void onSubContentResult(@NotNull String contentId, @Nullable ArrayList<SubContent> list) {

            }

            @Override
            public void onError(@Nullable Context context, @Nullable String reason, @Nullable String message) {
                // ignore
            }
        });

        pst.getContent(list.get(index).getContentId(), true);
    }

    /**
     * Example: a root of type "TX-PS" becomes "TX-CG", while "TX-TV" is kept; the first sub item's
     * panel style is always set to "2".
     */
    private void normalizeContentType(TencentContent root) {
        if (root == null) {
            return;
        }

        if (!"TX-CG".equals(root.contentType) && !"TX-TV".equals(root.contentType)) {
            root.contentType = "TX-CG";
        }

        if (root.subData != null && !root.subData.isEmpty()) {
            TencentSubContent tsc = root.subData.get(0);
            tsc.playerPanelStyle = "2";
        }
    }

    /**
     * The listener is called only when an accumulator with non-null subData exists, so a walk that
     * fetched nothing produces no callback.
     */
    private void notifyFinished(RaceListener listener, TencentContent content) {
        if (listener == null || content == null || content.subData == null) {
            return;
        }

        listener.onRaceContent(content);
    }

    /**
     * For each type-six group from the indexer, collects the page programs with that group id,
     * keeping page order, and runs a separate walk. A walk's result is reported as
     * onRaceGroupContent with that group, and groups with no programs start nothing.
     */
    public void loadGroupedPrograms(Page page, GroupIndexer indexer, final RaceListener listener) {
        if (page == null || page.getPrograms() == null || page.getPrograms().size() == 0) {
            return;
        }
        List<Program> programs = page.getPrograms();
        for (int i = 0; i < indexer.getTypeSixCount(); i++) {
            final Group group = indexer.getTypeSixGroup(i);
            List<Program> list = new ArrayList<>();
            for (int ii = 0; ii < programs.size(); ii++) {
                if (TextUtils.equals(programs.get(ii).getGroupId(), group.getId())) {
                    list.add(programs.get(ii));
                }
            }

            if (list.size() > 0) {
                loadRace(list, new RaceListener() {
                    @Override
                    public void onRaceContent(TencentContent content) {
                        if (listener != null) {
                            listener.onRaceGroupContent(content, group);
                        }
                    }

                    // loadRace only ever calls onRaceContent on this listener; this method just
                    // forwards to RaceListenerUtil.notifyRaceGroup.
                    @Override
                    public void onRaceGroupContent(TencentContent content, Group gp) {
                        RaceListenerUtil.notifyRaceGroup(this, content, gp);
                    }
                });
            }
        }
    }

    /**
     * These View callbacks of the loader itself are not passed to any request; fetchProgramContent
     * supplies each presenter with its own view.
     */
    @Override
    public void onContentResult(@NotNull String contentId, @Nullable Content content) {

    }

    @Override
    public void onSubContentResult(@NotNull String contentId, @Nullable ArrayList<SubContent> list) {

    }

    @Override
    public void onError(@Nullable Context context, @Nullable String reason, @Nullable String message) {

    }

    /**
     * onRaceContent receives the merged content of one walk; onRaceGroupContent receives it
     * together with the group it was built for.
     */
    public interface RaceListener {

        void onRaceContent(TencentContent content);

        void onRaceGroupContent(TencentContent content, Group group);

    }
}
