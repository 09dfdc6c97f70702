/*
 * Carries the code and errorMsg parsed from an add-to-cart reply or its error response.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AddToCartRecv implements Serializable {
    public String code;
    public String errorMsg;

    @Override
    public final String toString() {
        return "AddToCartRecv{errorMsg='" + this.errorMsg + '\'' + ", code='" + this.code + '\'' + '}';
    }
}
