/*
 * Chooses the corner badge for a programme poster: each method either hides the ImageView or shows
 * one of three drawables (vip, ff or yq corner). setCornerByProgramme reads a PlayerProgramme and
 * passes it to setCornerByVipFlag or setCornerByPayStatus according to content type. setCorner and
 * setCornerByVipProgramme map codes on their own. No state is kept.
 */
package com.garrora.ai21.utils

import android.widget.ImageView
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.show
import com.garrora.ai21.ktx.toIntSafe
import com.garrora.ai21.player.ProgrammeType
import kotlin.LazyThreadSafetyMode

class CornerUtils {

    companion object {
        /**
         * Built once on first access under a lock; the class has no fields, so every caller shares
         * this one object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CornerUtils() }
    }

    //设置支持角标
    fun setCorner(view: ImageView, corner: Int) {
        // 5 or 6 gives the vip badge and 7 the ff badge; 0 and any other value hide the view, so
        // there is no yq case here.
        when (corner) {
            0 -> {
                view.hide()
            }
            5, 6 -> {
                view.show()
                view.setImageResource(R.drawable.ai21_vip_corner)
            }
            7 -> {
                view.show()
                view.setImageResource(R.drawable.ai21_ff_corner)
            }
            else -> {
                view.hide()
            }
        }
    }

    /**
     * Example: a TENCENT_VOD programme with cInjectId "2", payStatus "7" and drm "1" reaches
     * setCornerByPayStatus and shows the ff badge; with payStatus "8" the view is hidden before
     * drm is looked at.
     */
    fun setCornerByProgramme(view: ImageView, playerPragram: PlayerProgramme) {
        when (playerPragram.contentType) {
            ProgrammeType.NEWTV_VOD.value,
            -> {
                setCornerByVipFlag(view, playerPragram.vipFlag)
            }
            ProgrammeType.TENCENT_VOD.value -> {
                // With injected id "1" the vip flag decides, except for "0" and "-1", which fall
                // back to pay status; every other id uses pay status directly.
                when (playerPragram.cInjectId) {
                    "1" -> {
                        when (playerPragram.vipFlag) {
                            "0", "-1" -> {
                                // Pay status "8" is matched as raw text and hides the badge
                                // without looking at drm.
                                if (playerPragram.payStatus != "8") {
                                    setCornerByPayStatus(view, playerPragram.payStatus,playerPragram.drm.toIntSafe())
                                } else {
                                    view.hide()
                                }
                            }
                            else -> {
                                setCornerByVipFlag(view, playerPragram.vipFlag)
                            }
                        }
                    }
                    else -> {
                        if (playerPragram.payStatus != "8") {
                            setCornerByPayStatus(view, playerPragram.payStatus,playerPragram.drm.toIntSafe())
                        } else {
                            view.hide()
                        }
                    }
                }
            }
            ProgrammeType.TENCENT_RP.value -> {
                setCornerByVipFlag(view, playerPragram.vipFlag)
            }
            else -> {
                view.hide()
            }
        }
    }

    //设置支持角标
    fun setCornerByVipFlag(view: ImageView?, vipFlag: String) {
        view?.run {
            // 1 and 3 show the vip badge and 4 the ff badge, while setCornerByVipProgramme maps 4
            // to yq; a null view makes the call do nothing.
            when (vipFlag.toIntSafe()) {
                1, 3 -> {
                    this.show()
                    this.setImageResource(R.drawable.ai21_vip_corner)
                }
                4 -> {
                    this.show()
                    this.setImageResource(R.drawable.ai21_ff_corner)
                }
                else -> {
                    this.hide()
                }
            }
        }
    }

    fun setCornerByPayStatus(view: ImageView?, payStatus: String, drmType: Int) {
        view?.run {
            // A badge appears only for drm type 1 or 2; any other drm hides the view whatever the
            // pay status, e.g. pay status "4" with drm 0 stays hidden.
            when (drmType) {
                2, 1 -> {
                    when (payStatus.toIntSafe()) {
                        4 -> {
                            this.show()
                            this.setImageResource(R.drawable.ai21_yq_corner)
                        }
                        5, 6 -> {
                            this.show()
                            this.setImageResource(R.drawable.ai21_vip_corner)
                        }
                        7 -> {
                            this.show()
                            this.setImageResource(R.drawable.ai21_ff_corner)
                        }
                        else -> {
                            this.hide()
                        }
                    }
                }
                else -> {
                    this.hide()
                }
            }
        }
    }

    /**
     * 根据会员标识设置角标
     */
    fun setCornerByVipProgramme(view: ImageView?, playerPragram: PlayerProgramme){
        view?.run {
            // Here only 0 hides the view: 4 gives yq, 7 gives ff, and every other value, unlisted
            // ones included, shows the vip badge.
            when (playerPragram.vipFlag.toIntSafe()) {
                0->{
                    this.hide()
                }
                4->{
                    this.show()
                    this.setImageResource(R.drawable.ai21_yq_corner)
                }
                7 -> {
                    this.show()
                    this.setImageResource(R.drawable.ai21_ff_corner)
                }else->{
                    this.show()
                    this.setImageResource(R.drawable.ai21_vip_corner)
                }
            }
        }
    }
}
