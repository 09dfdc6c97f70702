package com.renrofen.plugin.usercenter;

/**
 * The user agreement page (用户协议) of the about screen (AboutMineActivity), opened with no
 * extras. Like the native member agreement page (MemberAgreementActivity), it shows an empty page:
 * the agreement's text is not in the repo.
 */
public class UserDealActivity extends BaseActivity {
}
