package com.ralrirex.mobile.utils.json;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type GsonUtil.toMap parses into: a map of String to String.
 */
class MapTypeToken extends TypeToken<Map<String, String>> {
    MapTypeToken(GsonUtil gsonUtil) {
    }
}
