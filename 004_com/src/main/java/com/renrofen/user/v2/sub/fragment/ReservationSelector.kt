/*
 * Chooses a presenter per item. TitleBean gets a new heading presenter. A Bean whose contentId is
 * "empty" gets one lazily created, shared empty presenter. Everything else, null included, gets a
 * new card presenter.
 */
package com.renrofen.user.v2.sub.fragment

import android.text.TextUtils
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.libs.uc.UserCenterPageBean.Bean
import com.renrofen.libs.uc.UserCenterPageBean.TitleBean

class ReservationSelector : PresenterSelector() {

    private val historyEmptyPresenter : HistoryEmptyPresenter by lazy { HistoryEmptyPresenter() }

    override fun getPresenter(item: Any?): Presenter {
        if(item is TitleBean){
            return HistoryTitlePresenter()
        } else if(item is Bean) {
            if (TextUtils.equals(item.contentId, "empty")){
                return historyEmptyPresenter
            }
        }
        return HistoryReservationPresenter()
    }
}
