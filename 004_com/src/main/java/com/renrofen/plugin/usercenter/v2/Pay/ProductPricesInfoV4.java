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
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("childIds")
        public String childIds;
        @SerializedName("horzPoster")
        public String horzPoster;
        @SerializedName("perpPoster")
        public String perpPoster;
        @SerializedName("prdSource")
        public String prdSource;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getChildIds() {
            return childIds;
        }

        public String getHorzPoster() {
            return horzPoster;
        }

        public String getPerpPoster() {
            return perpPoster;
        }

        public String getPrdSource() {
            return prdSource;
        }


        @SerializedName("prices")
        public List<PricesBean> prices;

        public List<PricesBean> getPrices() {
            return prices;
        }

        /**
         * One price of a product.
         */
        public static class PricesBean implements Serializable {
            @SerializedName("name")
            public String name;
            @SerializedName("price")
            public int price;
            @SerializedName("priceDiscount")
            public int priceDiscount;
            @SerializedName("icon")
            public String icon;
            @SerializedName("focusIcon")
            public String focusIcon;

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }

            public int getPriceDiscount() {
                return priceDiscount;
            }

            public String getIcon() {
                return icon;
            }

            public String getFocusIcon() {
                return focusIcon;
            }
        }
    }
}
