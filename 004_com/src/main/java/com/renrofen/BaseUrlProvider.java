/*
 * Supplies a base URL for an API prefix, optionally keyed by an API version too.
 */
package com.renrofen;

public interface BaseUrlProvider {
    String getBaseUrl(String apiPrefix);

    String getBaseUrl(String apiPrefix, String apiVersion);

}
