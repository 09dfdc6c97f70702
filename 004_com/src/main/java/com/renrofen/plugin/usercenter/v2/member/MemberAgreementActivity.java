package com.renrofen.plugin.usercenter.v2.member;

import com.renrofen.plugin.usercenter.BaseActivity;

/**
 * Native agreement page (协议页), opened by the member center when Weex is disabled or no Weex
 * page is configured. Extras: isTx for the Tencent VIP agreement, newtvProductId and prdKeys for a
 * product's agreement, isVipRecommend for the VIP privileges introduction.
 */
public class MemberAgreementActivity extends BaseActivity {
}
