package com.renrofen.plugin.usercenter.v2.member;

/**
 * Pay-flow details of a selected price, handed to MemberCenterView.onPayFlowInfoSuccess together
 * with the price. The member center does not read any of it.
 */
public class PayFlowInfo {
}
