/*
 * Holds the outcome of one request: an HTTP status or a 0, -1, -2 or 408 code set by HttpClient,
 * the request's uri for routing, and a body that starts empty.
 */
package com.game.mobile.http.core;

public class HttpResponse {
    private int statusCode;

    private String uri;

    private String body = "";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
