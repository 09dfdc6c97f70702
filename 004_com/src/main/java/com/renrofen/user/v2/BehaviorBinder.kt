/*
 * Connects a lifecycle owner to two app-wide streams: behavior events from the BehaviorFlow
 * singleton and changes of the logged-in user. Both collectors start once the owner reaches
 * CREATED and run until its lifecycle scope ends. Whatever arrives is forwarded to the one
 * listener given through setBehavior, and is dropped while none is set.
 */
package com.renrofen.user.v2

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renrofen.user.UserService
import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.launch

class BehaviorBinder(lifecycleOwner: LifecycleOwner) {
    private val scope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    /**
     * Seeds the last known user, so a first emission of that same user does not trigger a refresh.
     */
    private var record: UserEntity? = UserService.getInstance().getUserAccount().loginUser

    interface BehaviorListener {
        fun onEvent(event: Int)
        fun refreshData()
    }

    private var listener: BehaviorListener? = null

    init {
        scope.launchWhenCreated {
            scope.launch {
                BehaviorFlow.instance.events.collect { event ->
                    event?.let {
                        listener?.onEvent(event.event)
                    }
                }
            }
        }
        scope.launchWhenCreated {
            scope.launch {
                // Refresh only when the current user actually changes
                UserService.getInstance().getUserAccount().loginUserFlow.collect {
                    // Compares userIds only: null to null is skipped, while null to a signed-in
                    // user, or user A to user B, refreshes.
                    if (record?.userId != it?.userId) {
                        record = it
                        listener?.refreshData()
                    }
                }
            }
        }
    }

    fun sendEvent() {
        BehaviorFlow.instance.postEvent(BehaviorFlow.EVENT_1)
    }

    fun setBehavior(behavior: BehaviorListener) {
        listener = behavior
    }
}
