/*
 * Holds the display data for one unused voucher: face amount and unit, memo, code, a status or
 * validity-end text, a name and a scene attribute. All of these are given to the constructor.
 * Every field except the amount unit can be changed later through a setter, so only construction
 * decides the unit, and its getter supplies a default when the unit is missing.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

public class UnusedVoucher {

    private String statusDescValidEndTime;
    private int faceAmt;
    private String amtUnit;
    private String memo;
    private String code;
    private String descName;
    private String attrScene;

    /**
     * The parameter order is not the field order. faceAmt, amtUnit, memo and code come first, then
     * statusDescValidEndTime, descName and attrScene, so callers passing these in order must
     * follow this signature.
     */
    public UnusedVoucher(int faceAmt, String amtUnit, String memo, String code, String statusDescValidEndTime, String descName,String attrScene) {
        this.statusDescValidEndTime = statusDescValidEndTime;
        this.faceAmt = faceAmt;
        this.amtUnit = amtUnit;
        this.memo = memo;
        this.code = code;
        this.descName = descName;
        this.attrScene = attrScene;
    }

    public void setStatusDescValidEndTime(String statusDescValidEndTime) {
        this.statusDescValidEndTime = statusDescValidEndTime;
    }

    public void setFaceAmt(int faceAmt) {
        this.faceAmt = faceAmt;
    }


    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAmtUnit() {
        // A null or empty unit falls back to "元". For example, a voucher built with amtUnit ""
        // reports "元", while any non-empty unit is returned as given.
        if (amtUnit == null || amtUnit.isEmpty()) {
            return "元";
        } else {
            return amtUnit;
        }
    }

    public String getStatusDescValidEndTime() {
        return statusDescValidEndTime;
    }

    public int getFaceAmt() {
        return faceAmt;
    }

    public String getMemo() {
        return memo;
    }

    public String getCode() {
        return code;
    }

    public String getDescName() {
        return descName;
    }

    public String getAttrScene() {
        return attrScene;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public void setAttrScene(String attrScene) {
        this.attrScene = attrScene;
    }
}
