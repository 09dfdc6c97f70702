/*
 * Collects the logged-in user and flags a pending focus move on SwitchUserLoginView whenever the
 * user's id changes.
 */
package tv.newtv.cboxtv.views

import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.flow.FlowCollector

class CurrentUserCollector(private val view: SwitchUserLoginView): FlowCollector<UserEntity?> {
    override suspend fun emit(value: UserEntity?) {
        if (value?.userId != view.currentUser?.userId) {
            view.focusPending = true
        }
        view.currentUser = value
    }
}
