/*
 * Holds fully qualified activity class names as compile-time string constants, grouped by feature
 * with short Chinese headings, plus one marker value that is not a class name. Most entries point
 * into com.renrofen.user.v2, and the exceptions carry their own notes. Because these are const
 * val, each use is copied into the calling code at compile time. Since they are plain strings,
 * nothing checks that the named class exists, so moving or renaming an activity means updating its
 * string by hand.
 */
package com.renrofen.utils

object ActivityRoutes {

    /**
     * The only value here that is not a dotted class path.
     */
    const val noTargetActivity = "NOTARGET"
    const val loginActivity = "com.renrofen.user.v2.LoginActivity"
    const val memberCenterActivity = "com.renrofen.user.v2.MemberCenterActivity"
    const val phoneNumberActivity = "com.renrofen.user.v2.PhoneNumberActivity"
    const val bindAccountActivity = "com.renrofen.user.v2.BindAccountActivity"
    const val myOrderActivity = "com.renrofen.user.v2.MyOrderActivity"
    const val orderInfoActivity = "com.renrofen.user.v2.OrderInfoActivity"
    const val assetsActivity = "com.renrofen.user.v2.AssetsActivity"
    const val ticketActivity = "com.renrofen.user.v2.TicketActivity"
    const val redeemCodeActivity = "com.renrofen.user.v2.RedeemCodeActivity"
    const val pointsDetailsActivity = "com.renrofen.user.v2.PointsDetailsActivity"
    /**
     * This and the match center entries sit under com.renrofen.plugin, not com.renrofen.user.
     */
    const val specialActivity = "com.renrofen.plugin.special.SpecialActivity"
    /**
     * dzPayActivity is in com.renrofen.user, not the v2 package most entries use.
     */
    const val dzPayActivity = "com.renrofen.user.DZPayActivity"
    const val dylActivity = "com.renrofen.user.v2.DYLActivity"
    // vip升级
    const val myGradeActivity = "com.renrofen.user.v2.MyGradeActivity"
    const val gradeExchangeBenefitsActivity = "com.renrofen.user.v2.GradeExchangeBenefitsActivity"
    const val gradeRecordActivity = "com.renrofen.user.v2.GradeRecordActivity"
    const val awardActivity = "com.renrofen.user.v2.AwardActivity"
    const val myPointsActivity = "com.renrofen.user.v2.MyPointsActivity"
    const val ticketSumActivity = "com.renrofen.user.v2.TicketSumActivity"
    const val userInfoActivity = "com.renrofen.user.v2.UserInfoActivity"
    // 观赛中心
    const val matchCenterActivity = "com.renrofen.plugin.details.matchcenter.MatchCenterActivity"
    /**
     * Lives in com.renrofen.plugin.details itself, one level above the matchcenter subpackage used
     * by the entry above.
     */
    const val raceScheduleActivity = "com.renrofen.plugin.details.RaceScheduleActivity"
    // 我的收藏
    const val collectionDetailActivity = "com.renrofen.user.v2.CollectionDetailActivity"
    // 权益
    const val rightsActivity = "com.renrofen.user.v2.RightsActivity"
    //抵扣券
    const val couponActivity = "com.renrofen.user.v2.CouponActivity"
    //续包管理
    const val renewalManageActivity = "com.renrofen.user.v2.RenewalManageActivity"
    // 积分
    const val pointOrderActivity = "com.renrofen.user.v2.PointOrderActivity"
    const val pointsExchangeDetailsActivity = "com.renrofen.user.v2.PointsExchangeDetailsActivity"
    const val pointsExchangeActivity = "com.renrofen.user.v2.PointsExchangeActivity"
    const val myExchangeActivity = "com.renrofen.user.v2.MyExchangeActivity"
    /**
     * Sits one subpackage deeper than the other v2 entries, under aboutmine.
     */
    const val aboutMineActivity = "com.renrofen.user.v2.aboutmine.AboutMineActivity"
    //定制收银台
    const val personalizedCashierActivity = "com.renrofen.user.v2.PersonalizedCashierActivity"
}
