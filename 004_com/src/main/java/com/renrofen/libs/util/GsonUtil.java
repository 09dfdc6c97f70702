/*
 * Wraps Gson conversions so that any exception is caught, its stack trace printed and null
 * returned, which lets callers test for null instead of catching. Each call builds a new Gson
 * instance, so no state is shared between calls.
 */
package com.renrofen.libs.util;

import android.support.annotation.Nullable;

import com.renrofen.gson.Gson;
import com.renrofen.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {
    @Nullable
    public static  <T> T fromjson(String json,Class<T> classz) throws JsonSyntaxException {
        try {
            return new Gson().fromJson(json,classz);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a Type rather than a Class so that generic targets, such as a parameterized list, can
     * be read; a failure still yields null.
     */
    @Nullable
    public static <T> T fromjson(String json, Type classz) throws JsonSyntaxException {
        try {
            return new Gson().fromJson(json,classz);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }


    @Nullable
    public static String toJson(Object src) throws JsonSyntaxException {
        try {
            return new Gson().toJson(src);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    @Nullable
    public static String toJson(Object src, Type typeOfSrc) throws JsonSyntaxException {
        try {
            return new Gson().toJson(src,typeOfSrc);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }



}
