/*
 * Wraps one shared Gson instance, registered with BundleTypeAdapterFactory, in helpers that turn
 * any serialization or parse error into a logged warning and a null result. The array and object
 * readers parse the text into a tree first, so JSON of the wrong shape fails and returns null.
 */
package com.jaltalor.platform.utils;

import com.renrofen.gson.Gson;
import com.renrofen.gson.GsonBuilder;
import com.renrofen.gson.JsonArray;
import com.renrofen.gson.JsonElement;
import com.renrofen.gson.JsonObject;
import com.renrofen.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
    /**
     * Built by getGson on first use and reused afterwards.
     */
    private static Gson gsonInstance;

    public static Gson getGson() {
        if (null != gsonInstance) return gsonInstance;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new BundleTypeAdapterFactory());//支持Bundle类型
        gsonInstance = gsonBuilder.create();
        return gsonInstance;
    }

    /**
     * Failures are logged with the object and the message and return null.
     */
    public static String toJson(Object object) {
        try {
            return getGson().toJson(object);
        } catch (Exception e) {
            //若序列化实体字段有错，避免App Crash
            Logger.w("GsonHelper", "toJson()", object, e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJson()", trimJsonText(json), clazz, e.getMessage());
            return null;
        }
    }

    /**
     * Each element is bound separately with the shared Gson; non-array JSON or any failing element
     * discards the whole list and returns null.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<>();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(getGson().fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonArray()", trimJsonText(json), clazz, e.getMessage());
            return null;
        }
    }

    /**
     * JSON whose top level isn't an object fails at getAsJsonObject and returns null.
     */
    public static <T> T fromJsonObject(String json, Class<T> clazz) {
        JsonParser parser = null;
        try {
            parser = new JsonParser();
            JsonObject asJsonObject = parser.parse(json).getAsJsonObject();
            return getGson().fromJson(asJsonObject, clazz);
        } catch (Exception e) {
            Logger.w("GsonHelper", "fromJsonObject()", trimJsonText(json), clazz, e.getMessage());
            return null;
        }
    }

    /**
     * Keeps warnings short: null becomes a fixed message, text under 100 characters is kept whole,
     * and longer text is cut to its first 100, so a 250-character string logs characters 0 to 99.
     */
    private static Object trimJsonText(String json) {
        if (json == null) {
            return "json is Null!!!";
        }
        if (json.length() < 100) {
            return json;
        }
        return json.substring(0, Math.min(json.length(), 100));
    }
}
