/*
 * Fixed server roots for staging and production, plus the hotfix path that is appended to either
 * root.
 */
package com.renrofen.tinkers.configs;

public class UrlConstants {
    public static final String stageBaseUrl = "https://stage.service.example/";
    public static final String baseUrl = "https://service.example/";
    public static final String hotfixPath = "bradypod/service/hotfix";


}
