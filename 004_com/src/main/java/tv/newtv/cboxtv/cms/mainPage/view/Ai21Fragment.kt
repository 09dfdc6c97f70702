/*
 * A page fragment that runs the activity-wide AI21 player container instead of holding a player
 * itself. Creating the fragment's view starts the player in that container, and destroying the
 * view stops it. First focus is handed to the container as well. The content id comes from the
 * "content_id" argument, which is read whenever the arguments are set.
 */
package tv.newtv.cboxtv.cms.mainPage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import tv.newtv.cboxtv.views.ai21.Ai21ContainerRegistry

@NBSInstrumented
class Ai21Fragment : BaseFragment() {

    companion object {
        /**
         * The bundle goes through the overridden setArguments, so contentId is filled in before
         * the fragment is attached.
         */
        fun newInstance(bundle: Bundle): Ai21Fragment {
            val fragment = Ai21Fragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    var contentId: String = ""

    override fun getContentUUID(): String {
        return contentId
    }

    override fun getContentTag(): String {
        return ""
    }

    override fun getFirstFocusView(): View? {
        // Returns null when the registry has no container for the hosting activity, or when that
        // container has no player view yet.
        return Ai21ContainerRegistry.getAi21Container(activity)?.getFirstFocusView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container's startPlayer stops any existing player first, so each time the view is
        // recreated the player is replaced rather than doubled. The fragment's own view still
        // comes from the base class.
        Ai21ContainerRegistry.getAi21Container(activity)?.startPlayer()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        Ai21ContainerRegistry.getAi21Container(activity)?.stopPlayer()
        super.onDestroyView()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Reads back the stored bundle after super has saved it. A null bundle or a missing key
        // leaves contentId as an empty string.
        contentId = this.arguments?.getString("content_id") ?: ""
    }
}
