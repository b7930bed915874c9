package com.ralrirex.mobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * String fields read JSON null as "" and write a null String as "" (the com.game GsonUtil's
 * adapter); every other type keeps Gson's own adapter.
 */
class GsonAdapterFactory implements TypeAdapterFactory {
    GsonAdapterFactory(GsonUtil gsonUtil) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return type.getRawType() == String.class
                ? (TypeAdapter<T>) com.game.mobile.utils.json.GsonUtil.getInstance().new StringTypeAdapter()
                : null;
    }
}
