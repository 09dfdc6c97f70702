/*
 * Plain data holder that pairs a product's start time with its SKU identifier.
 */
package com.renrofen.plugin.player.player.model;

public class GoodsBean {

    /**
     * 商品开始时间
     */
    public int start;

    /**
     * 商品唯一标识
     */
    public String sku;
}
