/*
 * Adapts the popup's Kotlin boolean result callback, recording a redirection action only when the
 * popup reports true.
 */
package com.renrofen.plugin.player.player.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class TrafficRedirectionCallback implements Function1<Boolean, Unit> {
    final ShowTrafficRedirectionTask task;

    TrafficRedirectionCallback(ShowTrafficRedirectionTask task)
    {
        this.task = task;
    }

    @Override
    public Unit invoke(Boolean result)
    {
        // The action is logged against the program's content id, while the show was logged against
        // the child id.
        if (result.booleanValue()) {
            task.contentCallback.outer.playerView.recordTrafficRedirectionAction(task.contentCallback.outer.info, task.contentCallback.contentId);
        }
        // A Kotlin function type must return Unit, so the singleton is returned.
        return Unit.INSTANCE;
    }
}
