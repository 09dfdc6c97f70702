/*
 * Describes one purchasable membership item parsed from JSON: name, description, prices, sign-up
 * flags, validity days, promotion fields, and nested BuyInfo, Button and ExtraContent objects.
 * Prices arrive as strings and are parsed to float on every getter call through
 * CollectionUtils.parseFloat, while the float setters turn them back into strings, so the JSON
 * shape is kept. isVipItem combines the sku-sign flag with the presence of first-buy info. BuyInfo
 * describes the first continuous purchase offer and can point to a Button holding four text
 * values, while ExtraContent carries an image-button URL and an activity URL.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.helper.CollectionUtils;

public class Membership {

    private String name;
    private String description;
    /**
     * Stored as the string received, not as a number, so what the server sent is kept unchanged
     * until it is read.
     */
    @SerializedName("unit_price")
    private String price;
    @SerializedName("origin_price")
    private String originPrice;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("promotion_id")
    private String promotionId;
    @SerializedName("is_sku_sign")
    private boolean isSkuSign;
    @SerializedName("exist_first_buy_sign_sku")
    private boolean existFirstBuySignSku;
    @SerializedName("valid_days")
    private int validDays;
    @SerializedName("continuous_sku_text")
    private String continuousSkuText;
    @SerializedName("continuous_first_buy_info")
    private BuyInfo continuousFirstBuyInfo;
    @SerializedName("active_label")
    private String activeLabel;
    @SerializedName("active_icon")
    private String activeIcon;
    /**
     * Accepts both extra_content and extraContent keys on input and writes extra_content.
     */
    @SerializedName(alternate = "extraContent", value = "extra_content")
    private ExtraContent extraContent;
    @SerializedName("promotion_type")
    private String promotionType;
    @SerializedName("prompt")
    private String prompt;

    public String getActiveIcon() {
        return activeIcon;
    }

    public String getActiveLabel() {
        return activeLabel;
    }

    public BuyInfo getContinuousFirstBuyInfo() {
        return continuousFirstBuyInfo;
    }

    public String getContinuousSkuText() {
        return continuousSkuText;
    }

    public String getDescription() {
        return description;
    }

    public ExtraContent getExtraContent() {
        return extraContent;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses on each call without caching. For null or non-numeric text the result is whatever
     * CollectionUtils.parseFloat returns.
     */
    public float getOriginPrice() {
        return CollectionUtils.parseFloat(originPrice);
    }

    public float getPrice() {
        return CollectionUtils.parseFloat(price);
    }

    /**
     * Values above 1 are truncated to whole numbers, while 1 and below keep float formatting. For
     * example, "29.9" becomes "29", "0.5" stays "0.5", and "1" gives 1.0, which is not above 1, so
     * the result is "1.0".
     */
    public String getPriceStr() {
        float priceFlt = CollectionUtils.parseFloat(price);
        return priceFlt > 1 ? String.valueOf((int) priceFlt) : String.valueOf(priceFlt);
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getValidDays() {
        return validDays;
    }

    public boolean isExistFirstBuySignSku() {
        return existFirstBuySignSku;
    }

    public boolean isSkuSign() {
        return isSkuSign;
    }

    /**
     * Both conditions are required: a sign sku with no continuousFirstBuyInfo returns false, and
     * so does first-buy info on a non-sign sku.
     */
    public boolean isVipItem() {
        return isSkuSign && continuousFirstBuyInfo != null;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public void setActiveLabel(String activeLabel) {
        this.activeLabel = activeLabel;
    }

    public void setContinuousFirstBuyInfo(BuyInfo continuousFirstBuyInfo) {
        this.continuousFirstBuyInfo = continuousFirstBuyInfo;
    }

    public void setContinuousSkuText(String continuousSkuText) {
        this.continuousSkuText = continuousSkuText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExistFirstBuySignSku(boolean existFirstBuySignSku) {
        this.existFirstBuySignSku = existFirstBuySignSku;
    }

    public void setExtraContent(ExtraContent extraContent) {
        this.extraContent = extraContent;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores String.valueOf of the float, so 30f becomes "30.0". getOriginPrice parses it back to
     * 30.0.
     */
    public void setOriginPrice(float originPrice) {
        this.originPrice = String.valueOf(originPrice);
    }

    /**
     * Same string conversion as setOriginPrice. A price of 30f is stored as "30.0", which
     * getPriceStr then shows as "30".
     */
    public void setPrice(float price) {
        this.price = String.valueOf(price);
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSkuSign(boolean skuSign) {
        isSkuSign = skuSign;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * Offer details for the first continuous purchase. The price is again kept as a string and
     * parsed on read.
     */
    public static class BuyInfo {
        /**
         * Reads corner_mark or active_label into this field, while active_icon maps to the
         * separate activeIcon field.
         */
        @SerializedName(alternate = "active_label", value = "corner_mark")
        private String cornerMark;
        @SerializedName("active_icon")
        private String activeIcon;
        private String description;
        @SerializedName("item_id")
        private String id;
        @SerializedName("unit_price")
        private String price;
        /**
         * Has no annotation, so its JSON key is the field name subscribeForRedeemCode.
         */
        private boolean subscribeForRedeemCode;

        /**
         * Public as well as exposed through getButton and setButton, so direct field writes bypass
         * the setter.
         */
        public Button button;

        public String getActiveIcon() {
            return activeIcon;
        }

        public Button getButton() {
            return button;
        }

        public String getCornerMark() {
            return cornerMark;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public float getPrice() {
            return CollectionUtils.parseFloat(price);
        }

        public boolean isSubscribeForRedeemCode() {
            return subscribeForRedeemCode;
        }

        public void setActiveIcon(String activeIcon) {
            this.activeIcon = activeIcon;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public void setCornerMark(String cornerMark) {
            this.cornerMark = cornerMark;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSubscribeForRedeemCode(boolean subscribeForRedeemCode) {
            this.subscribeForRedeemCode = subscribeForRedeemCode;
        }
    }

    /**
     * Four text values keyed open_for_me, open_for_others, renew_for_me and renew_for_others, with
     * no logic beyond access.
     */
    public static class Button {
        @SerializedName("open_for_me")
        private String openForMe;
        @SerializedName("open_for_others")
        private String openForOthers;
        @SerializedName("renew_for_me")
        private String renewForMe;
        @SerializedName("renew_for_others")
        private String renewForOthers;

        public String getOpenForMe() {
            return openForMe;
        }

        public String getOpenForOthers() {
            return openForOthers;
        }

        public String getRenewForMe() {
            return renewForMe;
        }

        public String getRenewForOthers() {
            return renewForOthers;
        }

        public void setOpenForMe(String openForMe) {
            this.openForMe = openForMe;
        }

        public void setOpenForOthers(String openForOthers) {
            this.openForOthers = openForOthers;
        }

        public void setRenewForMe(String renewForMe) {
            this.renewForMe = renewForMe;
        }

        public void setRenewForOthers(String renewForOthers) {
            this.renewForOthers = renewForOthers;
        }
    }

    /**
     * Two URL strings, img_button_url and activity_url, kept exactly as received.
     */
    public static class ExtraContent {
        @SerializedName("img_button_url")
        private String imgButtonUrl;
        @SerializedName("activity_url")
        private String activityUrl;

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getImgButtonUrl() {
            return imgButtonUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setImgButtonUrl(String imgButtonUrl) {
            this.imgButtonUrl = imgButtonUrl;
        }
    }
}
