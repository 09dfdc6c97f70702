package com.renrofen.cms.bean;

/**
 * What the login / cashier pages are opened for: the content to pay for, its source, where the
 * user came from and which page to show. Passed as JSON in the "payBean" extra.
 */
public class ExterPayBean {

    /** Content source; the value is the name sent to the pay pages ("NEWTV", "PURE_TX", ...). */
    public enum Source {
        NEWTV("NEWTV"), PURE_TX("PURE_TX"), TX_CP("TX_CP"), MAIDUIDUI("MAIDUIDUI");

        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The page the login was started from. */
    public enum From {
        USERCENTER_MAIN, MEMBER_CENTER, PAY_CHANNEL_LOGIN, PAY_CHANNEL_PAY, DETAIL_PAGE, PLAYER
    }

    /** The page to open after login. */
    public enum AppointPage {
        ORDER_PAGE, COUPON_PAGE, ADD_COUPON_PAGE, TICKET_PAGE, REDEEMCODE, PAY_CHANNEL
    }
    public String contentUUID;
    public String contentType;
    public String contentId;
    public String vipProductId;
    public String MAMID;
    public String vipFlag;
    public String payStatus;
    public String action;
    public String title;
    public Source source;
    public From from;
    public AppointPage appointPage;

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getMAMID() {
        return MAMID;
    }

    public void setMAMID(String MAMID) {
        this.MAMID = MAMID;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public AppointPage getAppointPage() {
        return appointPage;
    }

    public void setAppointPage(AppointPage appointPage) {
        this.appointPage = appointPage;
    }

    /** vipFlag "1": sold through VIP membership only (会员). */
    public boolean isVip() {
        return "1".equals(vipFlag);
    }

    /** vipFlag "3": sold both through VIP membership and single purchase (会员+单点). */
    public boolean isVipAndOnly() {
        return "3".equals(vipFlag);
    }

    /** vipFlag "4": single purchase only (单点). */
    public boolean isOnly() {
        return "4".equals(vipFlag);
    }

    /** payStatus "4": VIPs can watch with a ticket (可用券抵扣). */
    public boolean isVipTicket() {
        return "4".equals(payStatus);
    }

    /** NEWTV content sold through the NEWTV VIP membership (vipFlag "1" or "3"), not a Tencent VIP. */
    public boolean isNewTvVip() {
        return source == Source.NEWTV && (isVip() || isVipAndOnly());
    }

    /** Tencent content sold through the Tencent VIP membership (vipFlag "1" or "3"). */
    public boolean isTencentVip() {
        return (source == Source.PURE_TX || source == Source.TX_CP) && (isVip() || isVipAndOnly());
    }

    /** True for an empty bean: it names no content and no product. */
    public boolean isNull() {
        return isEmpty(contentUUID) && isEmpty(contentId) && isEmpty(vipProductId);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    @Override
    public String toString() {
        return "ExterPayBean{contentUUID='" + contentUUID + "', contentType='" + contentType + "', contentId='" + contentId
                + "', vipProductId='" + vipProductId + "', vipFlag='" + vipFlag + "', payStatus='" + payStatus
                + "', action='" + action + "', title='" + title + "', source=" + source + ", from=" + from
                + ", appointPage=" + appointPage + "}";
    }
}
