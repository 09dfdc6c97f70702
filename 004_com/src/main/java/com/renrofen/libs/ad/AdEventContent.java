package com.renrofen.libs.ad;

import android.text.TextUtils;

/**
 * Ad event payload; the two product ids are private and read only through getProductId.
 */
public class AdEventContent {
    public String defaultUUID;

    public String prdKey;
    public String actionType;
    public String actionURI;
    public String contentID;
    public String contentType;
    public String contentUUID;
    /**
     * Read only as the fallback in getProductId.
     */
    private String proId;

    /**
     * Returns productId, falling back to proId when it is empty.
     *
     * @return key
     */
    public String getProductId() {
        if (TextUtils.isEmpty(productId)) {
            return proId;
        }
        return productId;
    }

    private String productId;
}
