/*
 * Wraps one lazily created Gson that parses JSON into models, lists and string maps, and writes
 * objects back to JSON. The Gson is built with a factory that supplies a custom adapter for every
 * String-typed value. Through it, a JSON null read into a String becomes an empty string, and a
 * null String handed to the adapter is written as an empty string. On a parse failure, toModel
 * logs and returns a fallback, toModelList gives null, and toMap lets the exception reach the
 * caller.
 */
package com.game.mobile.utils.json;

import com.game.mobile.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson对象 解析json
 *
 */
public class GsonUtil {
    private static GsonUtil gsonUtil;
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    @SuppressWarnings("unchecked")
    public <T> T toModel(String json, Class<T> tClass) {
        // on a parse failure the input string itself is returned
        T model = (T) json;
        try {
            model = gson.fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
        }
        return model;
    }

    public <T> List<T> toModelList(String json, TypeToken<List<T>> typeToken) {
        List<T> model = null;
        try {
            // The TypeToken must be an anonymous subclass so that the element type survives
            // erasure. Any parse failure is swallowed and gives null.
            model = gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            model = null;
        }
        return model;
    }

    public Map toMap(String json) {
        // Every value goes through the String adapter. Numbers arrive as their text, while
        // booleans, arrays or nested objects make nextString fail with an exception that reaches
        // the caller.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public String toJson(Object model) {
        return gson.toJson(model);
    }

    //用来自定义的gson,对于String类型，如果后台给的值为null,则返回的是空字符串(StringTypeAdapter)
    class StringTypeAdapterFactory implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for any other type lets Gson fall back to its built-in adapters.
            return type.getRawType() == String.class ? (TypeAdapter<T>) new StringTypeAdapter() : null;
        }

    }

    public class StringTypeAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            this.writeString(writer, value);
        }

        @Override
        public String read(JsonReader reader) throws IOException {
            return this.readString(reader);
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.value("");
            } else {
                writer.value(value);
            }
        }

        public String readString(JsonReader reader) throws IOException {
            String stringValue;
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed here. Otherwise the reader would stay on it and
                // the next read would fail.
                reader.nextNull();
                stringValue = "";
            } else {
                stringValue = reader.nextString();
            }
            return stringValue;
        }
    }
}
