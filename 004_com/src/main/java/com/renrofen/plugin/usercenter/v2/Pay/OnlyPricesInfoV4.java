package com.renrofen.plugin.usercenter.v2.Pay;

import com.renrofen.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品价格 of a single product (products v2.1/single): the product is in response.
 */
public class OnlyPricesInfoV4 implements Serializable {

    /**
     * Bound to the serialized key "response". Stays null when that key is absent.
     */
    @SerializedName("response")
    public ProductPricesInfoV4.ResponseBean response;
}
