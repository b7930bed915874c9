package com.game.mobile.http;

/**
 * Result of a request. uri is the envelope's "uri"; data is the parsed model, or the raw reply
 * text when the request named no model class.
 */
public interface IHttpCallBack {
    <T> void onSuccess(String uri, T data);

    <T> void onFailed(String uri, T error);
}
