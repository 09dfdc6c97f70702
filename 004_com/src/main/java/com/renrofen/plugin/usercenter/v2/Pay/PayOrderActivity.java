package com.renrofen.plugin.usercenter.v2.Pay;

import com.renrofen.plugin.usercenter.BaseActivity;

/**
 * Single-title pay page (单片付费页). The member center opens it from its point badge through
 * ActivityLauncher, with the content extras it was itself launched with (contentUUID, source,
 * payStatus, vipFlag, ...) and isJumpInvoke set.
 */
public class PayOrderActivity extends BaseActivity {
}
