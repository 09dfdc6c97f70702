package com.renrofen.plugin.usercenter.v2.Pay;

import com.renrofen.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品价格 (products v3/vip): statusCode "1" means success; response holds the products, each with
 * its prices.
 */
public class ProductPricesInfoV4 implements Serializable {

    @SerializedName("statusCode")
    public String statusCode;

    @SerializedName("message")
    public String message;

    @SerializedName("response")
    public List<ResponseBean> response;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * One product; passed between screens as a Serializable extra.
     */
    public static class ResponseBean implements Serializable {

        @SerializedName("prices")
        public List<PricesBean> prices;

        public List<PricesBean> getPrices() {
            return prices;
        }

        /**
         * One price of a product.
         */
        public static class PricesBean implements Serializable {
        }
    }
}
