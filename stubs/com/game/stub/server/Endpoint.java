// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

/**
 * One answer of the stand-in server, registered with {@link PlatformServer#register(String, Endpoint)}
 * under an envelope uri ("/sdk/config") or a page path relative to the base URL
 * ("error_page/agreement.html").
 */
@FunctionalInterface
public interface Endpoint {
    Reply answer(Request request) throws Exception;
}
