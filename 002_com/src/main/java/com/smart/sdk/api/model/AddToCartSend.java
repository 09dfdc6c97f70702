/*
 * Serializable holder for the values of an add-to-cart request. Every field is a public String
 * that defaults to null. toString lists all of the fields in a fixed order and quotes each value.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AddToCartSend implements Serializable {
    public String adMaterialId;
    public String adSpace;
    public String feedId;
    public String ip;
    public String pid;
    public String requestId;
    public String siteId;
    public String skuId;
    public String ua;
    public String unionId;

    @Override
    public final String toString() {
        return "AddToCartSend{skuId='" + this.skuId + '\'' + ", unionId='" + this.unionId + '\'' + ", siteId='" + this.siteId + '\'' + ", feedId='" + this.feedId + '\'' + ", ua='" + this.ua + '\'' + ", ip='" + this.ip + '\'' + ", pid='" + this.pid + '\'' + ", requestId='" + this.requestId + '\'' + ", adSpace='" + this.adSpace + '\'' + ", adMmaterialId='" + this.adMaterialId + '\'' + '}';
    }
}
