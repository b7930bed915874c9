/*
 * Request logic supplied by the caller; RequesterTask runs it in the background with an action
 * string.
 */
package com.game.mobile.http.request;

import com.game.mobile.http.core.HttpResponse;

public interface RequestExecutor {
    HttpResponse execute(String action);
}
