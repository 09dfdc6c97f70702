/*
 * Static wrappers that build a fresh Gson per call to parse JSON into objects or write objects as
 * JSON. Every method catches any exception, prints its stack trace and returns null, so the
 * declared JsonSyntaxException does not reach callers and null also signals failure.
 */
package com.renrofen.plugins.utils;

import androidx.annotation.Nullable;

import com.renrofen.gson.Gson;
import com.renrofen.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {

    @Nullable
    public static <T> T fromJson2(String json, Class<T> classOfT) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a Type so that generic targets, such as a list of a bean class, keep their element
     * type, which a Class cannot carry.
     */
    @Nullable
    public static <T> T fromJsonWithType(String json, Type type) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static String toJson2(Object src) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static String toJsonWithType(Object src, Type type) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.toJson(src, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
