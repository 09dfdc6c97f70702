/*
 * Serializes a redirect target and its Set-Cookie value into a small JSON object with the keys
 * location and setCookie.
 */
package com.jaltalor.httpcore.wrapper;

import com.renrofen.gson.Gson;
import com.renrofen.gson.annotations.SerializedName;

public class RedirectInfo {
    @SerializedName("location")
    public String location;
    @SerializedName("setCookie")
    public String cookie;

    /**
     * A plain Gson drops null fields, so a null argument is left out of the JSON.
     */
    public static String getJson(String location,String setCookie){
        RedirectInfo info=new RedirectInfo();
        info.location=location;
        info.cookie=setCookie;
        Gson gson=new Gson();
        return gson.toJson(info);
    }
}
