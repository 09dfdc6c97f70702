/*
 * Fetches program and detail data from the CMS remote service and hands the parsed results to a
 * ProgramCollectionView. Each public method sends one asynchronous request using the token read at
 * construction and an ICmsCallback stub. The stub parses the JSON result with GsonUtil and calls
 * the matching view setter. The error callbacks do nothing and a RemoteException is only printed,
 * so when a request fails the view receives no call.
 */
package com.renrofen.plugin.details.presenter;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.cms.ICmsCallback;
import com.renrofen.plugin.details.Plugin;
import com.renrofen.plugin.details.view.ProgramCollectionView;

public class ProgramCollectionPresenter {
    private ProgramCollectionView view;
    /**
     * Token read once in the constructor and sent with every request; it stays 0 if reading it
     * throws.
     */
    private long mToken = 0;

    public ProgramCollectionPresenter(ProgramCollectionView view) {
        this.view = view;
        try {
            // Any exception here, including a null plugin or remote, is caught, which leaves the
            // token at 0.
            mToken = Plugin.getPlugin().getCmsRemote().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取腾讯剧集节目
     *
     * @param VID vid
     */
    public void getTencentProgram(String VID) {
        // The remote is looked up on each call rather than cached; unlike in the constructor, only
        // RemoteException is caught below.
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            // The token argument passed back to the callback is ignored, so results are not
            // matched against mToken.
            cmsRemote.getTencentProgram(mToken, VID, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String result, long token) throws RemoteException {
                    // The raw result is parsed and forwarded without any status or null check,
                    // unlike the content requests.
                    TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                    view.setTencentProgram(tencentProgram);
                }

                @Override
                public void onCmsError(long token, String errorCode, String errorMsg) throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新视听剧集节目
     *
     * @param contentId contentId
     */
    public void getNewTvProgram(String contentId) {
        // A null or empty ID returns before any request is sent, so the view gets no call.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            cmsRemote.getContent(mToken, Libs.get().getAppKey(), Libs.get().getChannelId(), contentId, true, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String result, long token) throws RemoteException {
                    // The anonymous TypeToken subclass keeps the generic ModelResult<Content>
                    // type, which erasure would otherwise hide from Gson.
                    ModelResult<Content> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<Content>>() {
                    }.getType());
                    // Only a successful result with non-null data reaches the view.
                    if (modelResult.isOk()) {
                        Content content = modelResult.getData();
                        if (content != null) {
                            view.setNewTvProgram(content);
                        }
                    }
                }

                @Override
                public void onCmsError(long token, String errorCode, String errorMsg) throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取新视听详情
     *
     * @param contentID contentID
     */
    public void getContent(String contentID) {
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            // Sends the same request as getNewTvProgram, but has no empty-ID check and delivers to
            // setContent instead of setNewTvProgram.
            cmsRemote.getContent(mToken, Libs.get().getAppKey(), Libs.get().getChannelId(), contentID, true, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String result, long token) throws RemoteException {
                    ModelResult<Content> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<Content>>() {
                    }.getType());
                    if (modelResult.isOk()) {
                        Content content = modelResult.getData();
                        if (content != null) {
                            view.setContent(content);
                        }
                    }
                }

                @Override
                public void onCmsError(long token, String errorCode, String errorMsg) throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取腾讯详情
     *
     * @param content_id contentId
     */
    public void getPs(String content_id) {
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            cmsRemote.getTencentPs(mToken, content_id, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String result, long token) throws RemoteException {
                    // Parsed as TencentPs and passed to setTencentContent as it is.
                    TencentPs tencentPs = GsonUtil.fromjson(result, TencentPs.class);
                    view.setTencentContent(tencentPs);
                }

                @Override
                public void onCmsError(long token, String errorCode, String errorMsg) throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
