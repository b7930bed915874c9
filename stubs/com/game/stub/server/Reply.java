// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer: JSON sent as [cipher, key], plain text, an HTML page, or an error status whose
 * message goes in the "Exception" header.
 */
public class Reply {
    final int status;
    final String body;
    final String contentType;
    final boolean encrypt;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String body, String contentType, boolean encrypt) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
        this.encrypt = encrypt;
    }

    /** JSON, encrypted with a fresh key and sent as [cipher, key]. */
    public static Reply json(JsonElement json) {
        return new Reply(200, json.toString(), "application/json; charset=utf-8", true);
    }

    /** Text sent as it is (plain JSON, or an empty body). */
    public static Reply plain(String text) {
        return new Reply(200, text, "application/json; charset=utf-8", false);
    }

    public static Reply page(String html) {
        return new Reply(200, html, "text/html; charset=utf-8", false);
    }

    /** A non-200 answer; the SDK reads the message from the "Exception" header. */
    public static Reply error(int status, String message) {
        return new Reply(status, message, null, false);
    }

    /** {"status": status, "msg": msg}, encrypted. */
    public static Reply status(int status, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        return json(json);
    }

    /** Adds a header, e.g. Set-Cookie. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
