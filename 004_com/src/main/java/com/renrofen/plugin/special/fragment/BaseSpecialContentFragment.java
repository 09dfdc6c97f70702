package com.renrofen.plugin.special.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.TvPlayer;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;

/**
 * Base of the content fragments SpecialActivity shows: inflates getLayoutId(), hands the root to
 * setUpUI and keeps the page's "action_uri" argument. The activity forwards keys and window focus.
 */
public abstract class BaseSpecialContentFragment extends Fragment {

    public static final String ARG_ACTION_URI = "action_uri";

    /** The page's "action_uri" argument; null when the fragment was started without one. */
    protected String mActionUri;

    /** The id (L_id) of the program the page opens on; none given: the first. */
    protected String defaultFocusId;

    /** The page's player, made by setupPlayer in getPlayerContainer. */
    protected TvPlayer videoPlayer;

    private View contentView;

    /** True once the page's views are set up (setUpUI has run). */
    protected boolean uiReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mActionUri = arguments.getString(ARG_ACTION_URI);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        contentView = root;
        setUpUI(root);
        uiReady = true;
        return root;
    }

    protected abstract int getLayoutId();

    /** Sets up the inflated page; by default the page's views are set up in onViewCreated. */
    protected void setUpUI(View root) {
        onViewCreated(root);
    }

    protected void onViewCreated(View view) {
    }

    /** The inflated page, or null before onCreateView. */
    public View getContentView() {
        return contentView;
    }

    /** Puts the page's player into getPlayerContainer (once). */
    protected void setupPlayer() {
        ViewGroup container = getPlayerContainer();
        if (container == null || videoPlayer != null) {
            return;
        }
        videoPlayer = new TvPlayer(container, container.getContext());
        if (videoPlayer.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(videoPlayer, 0, layoutParams);
        }
    }

    /**
     * Loads the content of a program of the page and hands it to playContent (null when it could
     * not be loaded) and onItemContentResult.
     */
    protected void requestContent(final String contentId, final Program program) {
        CmsRequests.getContent(contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<Content> res = JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<Content>>() {
                        }.getType());
                Content content = res != null && res.isOk() ? res.getData() : null;
                deliverContent(contentId, content);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                deliverContent(contentId, null);
            }
        });
    }

    private void deliverContent(String contentId, Content content) {
        if (!isAdded()) {
            return;
        }
        if (shouldAutoPlay()) {
            playContent(contentId, content, 0);
        }
        onItemContentResult(contentId, content, 0, 0);
    }

    /** Plays the content of a program the page asked for (requestContent). */
    protected void playContent(String contentId, Content content, int album) {
    }

    /** Whether a loaded program plays at once. */
    public boolean shouldAutoPlay() {
        return false;
    }

    /** The page's modules (setModuleInfo). */
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
    }

    /** Keys the page takes itself; true when it consumed the key. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** The view group the fragment's player plays in, or null when it has none. */
    protected abstract ViewGroup getPlayerContainer();

    /** Result of a content request made for one item of the page. */
    protected void onItemContentResult(String id, Content content, int index, int position) {
    }

    /** The page's CMS modules, handed over once the fragment is created. */
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        onPageResult(result);
    }

    public boolean hasPlayer() {
        return false;
    }

    /** Returns true when the fragment consumed the key. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Called when the page's player goes full screen. The base page has no player of its own
     * (hasPlayer is false), so there is nothing to enlarge here; subclasses add their handling.
     */
    public void enterFullScreen() {
    }
}
