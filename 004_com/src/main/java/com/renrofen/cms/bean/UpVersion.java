package com.renrofen.cms.bean;

/**
 * The upgrade check answer: the new version, its package and how often to remind
 * (tip times per tipUnit).
 */
public class UpVersion {
    public String title;
    public String type;
    public String jumpType;
    public String versionName;
    public String versionCode;
    public String versionDescription;
    public String packageAddr;
    public String packageSize;
    public String imageUrl;
    public Integer tipUnit;
    public Integer tip;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public String getPackageAddr() {
        return packageAddr;
    }

    public void setPackageAddr(String packageAddr) {
        this.packageAddr = packageAddr;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getTipUnit() {
        return tipUnit;
    }

    public void setTipUnit(Integer tipUnit) {
        this.tipUnit = tipUnit;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return "UpVersion{type='" + type + "', jumpType='" + jumpType + "', versionName='" + versionName
                + "', versionCode='" + versionCode + "', packageAddr='" + packageAddr + "', tipUnit=" + tipUnit
                + ", tip=" + tip + "}";
    }
}
