// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

/**
 * Init: the SDK config, device activation, crash-log upload and the protocol page.
 */
public class SdkEndpoints {

    static final String AGREEMENT = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>User agreement</title></head>\n"
            + "<body><h1>User agreement and privacy policy</h1>\n"
            + "<p>This is the platform stand-in's agreement page. By agreeing, the player allows the game to read the\n"
            + "device state and to write to storage, and the platform to keep the account and device details it is sent.</p>\n"
            + "</body></html>\n";

    public static void register(PlatformServer server) {
        server.register("/sdk/config", request -> Reply.json(request.server.sdkConfig()));
        server.register("/sdk/device_active", request -> Reply.status(0, "ok"));
        server.register("/form/item/submit/model/sdk_error", request -> Reply.status(0, "ok"));
        server.register("error_page/agreement.html", request -> Reply.page(AGREEMENT));
    }
}
