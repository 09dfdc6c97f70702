/*
 * Thin wrappers that convert between JSON and objects using a new Gson for each call. Each one
 * catches any Exception, prints its stack trace and returns null, so the declared
 * JsonSyntaxException never leaves these methods. Callers get null both for bad input and for a
 * legitimately null result, and must check for it.
 */
package com.renrofen.tinkers.utils;

import androidx.annotation.Nullable;

import com.renrofen.gson.Gson;
import com.renrofen.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {

    @Nullable
    public static <T> T fromJson3(String json, Class<T> clazz) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static <T> T fromJsonWithType(String json, Type typeOfT) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String toJson3(Object obj) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String toJsonWithType(Object src, Type typeOfSrc) throws JsonSyntaxException {
        try {
            Gson gson = new Gson();
            return gson.toJson(src,typeOfSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
