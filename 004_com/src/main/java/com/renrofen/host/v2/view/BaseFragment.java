/*
 * Abstract fragment that inflates a layout chosen by the subclass, keeps the inflated root in
 * contentView and hands it to a subclass hook once the view exists. onCreateView inflates on first
 * use and otherwise detaches the cached root from its old parent before returning it.
 * onDestroyView drops the cache, so each new view lifecycle inflates afresh. Lifecycle callbacks
 * are wrapped in NBS tracing calls, with a begin call before super and an end call after it.
 */
package com.renrofen.host.v2.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class BaseFragment extends Fragment{

    private static final String TAG = "BaseFragment";
    private View contentView;

    /**
     * Layout resource inflated once per view lifecycle in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Subclass hook that receives the root view, called from the framework's onViewCreated after
     * super.
     */
    protected abstract void onViewCreated(View view);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
        onViewCreated(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.renrofen.host.v2.view.BaseFragment");
        if (contentView != null) {
            // A view can have only one parent, so a reused root must be removed from its old
            // parent before the framework attaches it again.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        Log.d(TAG, "onCreateView()");
        View view = contentView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "com.renrofen.host.v2.view.BaseFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
        // Clearing the cache stops the fragment from holding the old view tree and forces a fresh
        // inflate next time.
        contentView = null;
    }

    public NBSTraceUnit _nbs_trace ;
    @Override
    public void onCreate(Bundle savedInstanceState){
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    public void onPause() { NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }


    public void onResume(){
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.renrofen.host.v2.view.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.renrofen.host.v2.view.BaseFragment");
    }

    public void onStart(){
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.renrofen.host.v2.view.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.renrofen.host.v2.view.BaseFragment");
    }

}
