package tv.newtv.cboxtv.views.ai21

import android.content.Context
import java.util.WeakHashMap

/**
 * The AI21 player container each activity holds: a container registers itself when it is attached
 * and leaves when its activity is destroyed; the AI21 tab finds it by its activity.
 */
object Ai21ContainerRegistry {

    private val containers = WeakHashMap<Context, Ai21PlayerContainer>()

    fun register(context: Context, container: Ai21PlayerContainer) {
        containers[context] = container
    }

    fun unregister(context: Context) {
        containers.remove(context)
    }

    fun getAi21Container(context: Context?): Ai21PlayerContainer? {
        return context?.let { containers[it] }
    }
}
