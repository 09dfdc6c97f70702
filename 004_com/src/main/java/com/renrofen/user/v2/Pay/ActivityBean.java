/*
 * Holds one activity or offer record as a mutable bean. Each private field is read and written
 * only through its paired getter and setter, with no validation and no derived values. Fields
 * typed Object carry no fixed type, so callers must check and cast what they read. Unset int
 * fields read as 0, while unset Object and String fields read as null.
 */
package com.renrofen.user.v2.Pay;

public class ActivityBean {

    private String actType;//活动类型
    private String detailType;//具体子类型
    /**
     * Typed Object, so this class fixes no time format; it stays null until set, and nothing here
     * checks it against startTime.
     */
    private Object endTime;//活动结束时间
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit zero.
     */
    private int giveHour;//赠送时长（小时）
    private Object givePrcId;//赠送的货品ID
    /**
     * Unlike prcId, this identifier is a primitive int, so the two ids are not interchangeable
     * without a cast or conversion.
     */
    private int id;//货品ID
    /**
     * Null means never set; any number read from here must first be cast from Object.
     */
    private Object limitCount;//每人限制参加次数
    private Object prcId;//产品ID
    private Object startTime;//活动开始时间
    /**
     * Defaults to 0 when never set, and any int is accepted.
     */
    private int suitable;//适用用户
    /**
     * Typed Object, so the numeric form of the discount is not fixed here and callers must cast
     * it.
     */
    private Object percentage;//折扣
    private Object point;//点数
    private Object price;//售价
    private String focusIcon;//焦点状态图标
    private String memo;//短描述
    private String name;//名称
    private String icon;//图标
    /**
     * The VIP point and price fields mirror point and price, each as an untyped Object that is
     * null until set.
     */
    private Object vipPoint;//vip点数
    private Object vipPrice;//vip价格

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public int getGiveHour() {
        return giveHour;
    }

    public void setGiveHour(int giveHour) {
        this.giveHour = giveHour;
    }

    public Object getGivePrcId() {
        return givePrcId;
    }

    public void setGivePrcId(Object givePrcId) {
        this.givePrcId = givePrcId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Object limitCount) {
        this.limitCount = limitCount;
    }

    public Object getPrcId() {
        return prcId;
    }

    public void setPrcId(Object prcId) {
        this.prcId = prcId;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public int getSuitable() {
        return suitable;
    }

    public void setSuitable(int suitable) {
        this.suitable = suitable;
    }

    public Object getPercentage() {
        return percentage;
    }

    public void setPercentage(Object percentage) {
        this.percentage = percentage;
    }

    public Object getPoint() {
        return point;
    }

    public void setPoint(Object point) {
        this.point = point;
    }

    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public String getFocusIcon() {
        return focusIcon;
    }

    public void setFocusIcon(String focusIcon) {
        this.focusIcon = focusIcon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Object getVipPoint() {
        return vipPoint;
    }

    public void setVipPoint(Object vipPoint) {
        this.vipPoint = vipPoint;
    }

    public Object getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(Object vipPrice) {
        this.vipPrice = vipPrice;
    }
}
