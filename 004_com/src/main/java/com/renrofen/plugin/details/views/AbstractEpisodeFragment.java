/*
 * Base fragment for episode panels: it builds one content view and keeps it across view
 * recreations, and it declares what each concrete panel must offer (content and sub-content
 * binding, episode selection, corner marks, pager setup, ads, focus and release). onCreateView
 * asks createContentView for the view only while rootView is null, then returns that same
 * instance. runDelayed and findView both depend on that shared rootView. After destroy clears it,
 * runDelayed does nothing and findView returns null until onCreateView runs again. Each lifecycle
 * override wraps its super call in tracing session calls.
 */
package com.renrofen.plugin.details.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.ad.ADItem;

import java.util.List;

@NBSInstrumented
public abstract class AbstractEpisodeFragment extends Fragment {
    protected View rootView;

    /**
     * Posts to rootView's queue, so the runnable runs on the UI thread after delay milliseconds;
     * with no view (before onCreateView or after destroy) the runnable is silently dropped.
     */
    protected void runDelayed(Runnable runnable, int delay) {
        // The field is read once into a local, so the null check and the post use the same
        // reference.
        View hostView = rootView;
        if (hostView != null) {
            hostView.postDelayed(runnable, delay);
        }
    }

    /**
     * Only the reference is cleared: runnables already posted stay queued on the old view, and the
     * next onCreateView calls createContentView again.
     */
    public void destroy() {
        rootView = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment", container);
        // The content view is created once and reused; detach it from any previous parent first.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }
        // A View may have only one parent, so a reused view still attached to an old container
        // would make the framework throw when it adds it to the new one.
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
        return view;
    }

    protected View findView(int resId) {
        // Null covers both cases: no view yet, or no child with that id.
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    public abstract void setContent(Content content);

    public abstract void setSubContents(List<SubContent> subContents);

    public abstract void selectEpisode(int position);

    public abstract void clearSelection();

    public abstract void setCornerMark(DetailCorner corner);

    public abstract void refreshViews();

    public abstract int getSelectedIndex();

    public abstract void requestDefaultFocus();

    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract String formatEpisodeRange(int start, int end);

    public abstract int getPageCount();

    public abstract void setupPager(ResizeViewPager pager, int pageNum, EpisodePagerAdapter adapter);

    public abstract void release();

    public abstract void setAd(ADItem adItem);

    /**
     * Public tracing field; nothing shown here assigns or reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it, so the recorded span includes
        // the framework's own creation work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
