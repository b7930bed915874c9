// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

/**
 * What an endpoint is given: for a signed call the decrypted envelope and its "_POST" or "_GET"
 * params; for a page the query params.
 */
public class Request {
    /** Envelope uri, or the path relative to the base URL when there is no uri (pages, logout). */
    public final String key;
    public final JsonObject params;
    /** The whole envelope; null for a page. */
    public final JsonObject envelope;
    /** HTTP method. */
    public final String method;
    public final Headers headers;
    public final PlatformServer server;

    Request(String key, JsonObject params, JsonObject envelope, String method, Headers headers, PlatformServer server) {
        this.key = key;
        this.params = params;
        this.envelope = envelope;
        this.method = method;
        this.headers = headers;
        this.server = server;
    }

    /** A param as text, or "" when absent. */
    public String param(String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
    }
}
