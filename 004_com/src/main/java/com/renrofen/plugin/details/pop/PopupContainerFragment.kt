/*
 * Popup content fragment for a SituationWindow. It inflates the popup layout and adds a
 * PopWebViewFragment into situation_container, then loads the "situation" string taken from the
 * arguments. Page readiness and every key passing through the container both lead to the parent
 * window's checkKeyEvent. A load error dismisses the parent window, and NBS calls bracket the
 * lifecycle callbacks.
 */
package com.renrofen.plugin.details.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class PopupContainerFragment : Fragment() {
    companion object {
        const val TAG = "PopupContainerFragment"
    }

    /**
     * Assigned by the owning window. While it is null, the ready, error and key callbacks do
     * nothing.
     */
    var parentPop: SituationWindow? = null
    /**
     * Filled from the arguments and read in onViewCreated. It stays empty when there are no
     * arguments or no "situation" key.
     */
    var situation = ""

    init {
        TvLogHelper.i(TAG, "init")
    }

    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.i(TAG, "onDestroy")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PopupContainerFragment::class.java.name,
                "com.renrofen.plugin.details.pop.PopupContainerFragment", container)
        val view = inflater.inflate(R.layout.pop_situation, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PopupContainerFragment::class.java.name,
                "com.renrofen.plugin.details.pop.PopupContainerFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambdas read parentPop when they run, not when they are created, so the window can
        // be assigned after the view exists.
        val situationFragment = PopWebViewFragment(onPageReady = {
            TvLogHelper.i(TAG, "call onPageReady")
            parentPop?.checkKeyEvent()
        }, onError = {
            parentPop?.dismiss()
        })
        // commitNow adds the child synchronously, so it is already attached when setActionUri runs
        // on the following line.
        childFragmentManager.beginTransaction()
                .add(R.id.situation_container, situationFragment, TAG)
                .commitNow()
        // The situation string from the arguments is passed as the second argument.
        situationFragment.setActionUri("", situation)
        // commitAllowingStateLoss lets the show go through without throwing if this fragment's
        // state has already been saved.
        childFragmentManager.beginTransaction()
                .show(situationFragment)
                .commitAllowingStateLoss()
        view.findViewById<OnKeyFrameLayout>(R.id.situation_container)?.apply {
            // Every key dispatched through the container triggers checkKeyEvent, and the key still
            // reaches the web view.
            onKeyListener = {
                parentPop?.checkKeyEvent()
            }
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Re-read on every setArguments call. Only the value present when onViewCreated runs is
        // loaded, so later arguments do not reload the page.
        situation = args?.getString("situation") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PopupContainerFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PopupContainerFragment::class.java.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PopupContainerFragment::class.java.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PopupContainerFragment::class.java.name,
                "com.renrofen.plugin.details.pop.PopupContainerFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(PopupContainerFragment::class.java.name,
                "com.renrofen.plugin.details.pop.PopupContainerFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(PopupContainerFragment::class.java.name,
                        "com.renrofen.plugin.details.pop.PopupContainerFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PopupContainerFragment::class.java.name,
                "com.renrofen.plugin.details.pop.PopupContainerFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The NBS session is told about the visibility change before the framework handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PopupContainerFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
