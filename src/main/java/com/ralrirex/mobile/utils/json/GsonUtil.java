/*
 * Wraps one shared Gson, built with a custom adapter factory, behind a lazily created singleton,
 * and converts between JSON text and objects, maps or typed lists. toModel and toModelList catch
 * parse errors.
 */
package com.ralrirex.mobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.game.mobile.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static GsonUtil gsonUtil;
    private Gson gson =
            new GsonBuilder()
                    .registerTypeAdapterFactory(new GsonAdapterFactory(this))
                    .create();

    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) gsonUtil = new GsonUtil();
        return gsonUtil;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public Map toMap(String json) {
        Type type = new MapTypeToken(this).getType();
        // There is no try here, so malformed JSON throws out to the caller, unlike the two methods
        // below.
        return gson.fromJson(json, type);
    }

    public <T> T toModel(String json, Class<T> cls) {
        // on failure null is returned
        Object t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
        }
        // Unchecked cast; on failure it returns null.
        return (T) t;
    }

    public <T> List<T> toModelList(String json, TypeToken<List<T>> type) {
        // Any parse failure is logged and null is returned.
        List<T> list = null;
        try {
            list = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            LogUtil.e("error" + e.toString());
        }
        return list;
    }
}
