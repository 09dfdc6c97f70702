package com.jaltalor.platform.utils;

import android.os.Bundle;

import com.renrofen.gson.Gson;
import com.renrofen.gson.TypeAdapter;
import com.renrofen.gson.TypeAdapterFactory;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.gson.stream.JsonReader;
import com.renrofen.gson.stream.JsonToken;
import com.renrofen.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a Bundle as a JSON object of its entries and reads it back (strings, numbers as long or
 * double, booleans; other values as their JSON text).
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                if (bundle == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                for (String key : bundle.keySet()) {
                    out.name(key);
                    Object value = bundle.get(key);
                    if (value == null) {
                        out.nullValue();
                    } else {
                        gson.toJson(value, value.getClass(), out);
                    }
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                Bundle bundle = new Bundle();
                in.beginObject();
                while (in.hasNext()) {
                    String key = in.nextName();
                    switch (in.peek()) {
                        case STRING:
                            bundle.putString(key, in.nextString());
                            break;
                        case BOOLEAN:
                            bundle.putBoolean(key, in.nextBoolean());
                            break;
                        case NUMBER:
                            String number = in.nextString();
                            try {
                                bundle.putLong(key, Long.parseLong(number));
                            } catch (NumberFormatException e) {
                                bundle.putDouble(key, Double.parseDouble(number));
                            }
                            break;
                        case NULL:
                            in.nextNull();
                            bundle.putString(key, null);
                            break;
                        default:
                            bundle.putString(key, gson.toJson(gson.fromJson(in, Object.class)));
                            break;
                    }
                }
                in.endObject();
                return bundle;
            }
        };
    }
}
