package com.renrofen.plugin.special.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;

/**
 * Base of the content fragments SpecialActivity shows: inflates getLayoutId(), hands the root to
 * setUpUI and keeps the page's "action_uri" argument. The activity forwards keys and window focus.
 */
public abstract class BaseSpecialContentFragment extends Fragment {

    public static final String ARG_ACTION_URI = "action_uri";

    /** The page's "action_uri" argument; null when the fragment was started without one. */
    protected String mActionUri;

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
        setUpUI(root);
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void setUpUI(View root);

    /** The view group the fragment's player plays in, or null when it has none. */
    protected abstract ViewGroup getPlayerContainer();

    /** Result of a content request made for one item of the page. */
    protected abstract void onItemContentResult(String id, Content content, int index, int position);

    /** The page's CMS modules, handed over once the fragment is created. */
    public abstract void setModuleInfo(ModelResult<ArrayList<Page>> result);

    public boolean hasPlayer() {
        return false;
    }

    /** Returns true when the fragment consumed the key. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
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
