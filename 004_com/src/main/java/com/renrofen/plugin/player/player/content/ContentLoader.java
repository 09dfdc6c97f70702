/*
 * Loads content over CmsRequests, parses each JSON reply and hands the result to the
 * ContentCallback given at construction. loadContent delivers a content item in one step.
 * loadFirstEpisode first fetches a program, takes the first id from its pipe-separated
 * CsContentIDs, and then calls loadContent with that id. loadTencentProgram walks the same way
 * from TencentProgram to loadTencentPs, storing the chosen series id in a field. Request errors
 * are ignored, and a missing id stops a chain with only a log line.
 */
package com.renrofen.plugin.player.player.content;

import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.JsonUtil;

import java.lang.reflect.Type;

public class ContentLoader {
    /**
     * Must be non-null, since every success path calls it without a check.
     */
    private ContentCallback callback;
    /**
     * Each loadTencentProgram reply overwrites it, so overlapping calls share this one value.
     */
    private String seriesId;

    public ContentLoader(ContentCallback callback) {
        this.callback = callback;
    }

    private void loadTencentPs(String seriesId) {
        CmsRequests.getTencentPs(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                // No null or status check is made here, so whatever fromJson returns goes straight
                // to the callback.
                TencentPs tencentPs = JsonUtil.fromJson(s, TencentPs.class);
                callback.setTencentContent(tencentPs);
            }

            @Override
            public void onCmsError(long l, String s, String s1) {

            }
        });
    }

    public void loadContent(String contentId) {
        CmsRequests.getContent(contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                // The anonymous TypeToken subclass keeps the generic type ModelResult<Content>, so
                // the parser can build the nested data object and not a raw map.
                Type type = new TypeToken<ModelResult<Content>>() {
                }.getType();
                ModelResult<Content> content = JsonUtil.fromJsonType(result, type);
                // A reply that fails to parse or reports not ok ends here without any callback.
                if (content == null || !content.isOk()) {
                    return;
                }
                Content data = content.getData();
                if (data != null) {
                    callback.setContent(data);
                }
            }

            @Override
            public void onCmsError(long l, String s, String s1) {

            }
        });
    }

    public void loadFirstEpisode(String programId) {
        // A null or empty id returns before any request is sent.
        if (TextUtils.isEmpty(programId)) {
            return;
        }
        CmsRequests.getContent(programId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                Type type = new TypeToken<ModelResult<Content>>() {
                }.getType();
                ModelResult<Content> content = JsonUtil.fromJsonType(result, type);
                if (content == null || !content.isOk()) {
                    return;
                }
                Content data = content.getData();
                if (data != null) {
                    String contentId;
                    // Only the first id counts: "a|b|c" gives "a", and a value with no pipe such
                    // as "a" is used whole. "|b" gives an empty first part, which the check below
                    // logs and stops on.
                    if (!TextUtils.isEmpty(data.getCsContentIDs()) && data.getCsContentIDs().contains("|")) {
                        String[] ss = data.getCsContentIDs().split("\\|");
                        if (ss != null) {
                            contentId = ss[0];
                        } else {
                            contentId = "";
                        }
                    } else {
                        contentId = data.getCsContentIDs();
                    }
                    // This also covers a null CsContentIDs taken through the else branch.
                    if (TextUtils.isEmpty(contentId)) {
                        TvLogHelper.error("programId:" + programId + "归属的节目集id为空");
                        return;
                    }
                    // Starts a second request; its result reaches the callback through
                    // loadContent.
                    loadContent(contentId);
                }
            }

            @Override
            public void onCmsError(long l, String s, String s1) {

            }
        });
    }

    public void loadTencentProgram(String programId) {
        CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                TencentProgram tencentProgram = JsonUtil.fromJson(s, TencentProgram.class);
                // Same first-id rule as loadFirstEpisode: "s1|s2" stores "s1".
                if (tencentProgram != null && tencentProgram.data != null
                        && !TextUtils.isEmpty(tencentProgram.data.seriesIds)
                        && tencentProgram.data.seriesIds.contains("|")) {
                    String[] ss = tencentProgram.data.seriesIds.split("\\|");
                    seriesId = ss[0];
                } else if (tencentProgram != null && tencentProgram.data != null) {
                    // With data present but seriesIds null or empty, this stores that value, and
                    // the check below stops.
                    seriesId = tencentProgram.data.seriesIds;
                } else {
                    // Clears any id left by an earlier reply when the reply or its data is
                    // missing.
                    seriesId = null;
                }
                if (TextUtils.isEmpty(seriesId)) {
                    TvLogHelper.error("programId:" + programId + "归属的节目集id为空");
                    return;
                }
                loadTencentPs(seriesId);
            }

            @Override
            public void onCmsError(long l, String s, String s1) {

            }
        });
    }
}
