/*
 * Maps each account list emission onto SwitchUserLoginView: an empty list shows the empty state,
 * and any other list switches layouts and renders items.
 */
package tv.newtv.cboxtv.views

import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.flow.FlowCollector

class UserListCollector(private val view: SwitchUserLoginView): FlowCollector<List<UserEntity>> {
    override suspend fun emit(value: List<UserEntity>) {
        if (value.isEmpty()) {
            view.applyState(SwitchUserLoginView.STATE_EMPTY)
        }
        else {
            view.applyState(SwitchUserLoginView.STATE_HAS_USERS)
            view.pushUserList(value)
        }
        // Runs on every emission because applyState may have inflated a new QR layout that still
        // lacks listeners.
        view.rebindQrCodeLayout()
    }
}
