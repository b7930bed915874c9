// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Self-update: the APK that the config's update_url names ({host}/download/game.apk), served whole
 * or, for "Range: bytes=from-", from that byte on; and the switch that puts an update into
 * /sdk/config (the config file's own "update_switch" is "0", no update).
 */
public class UpdateEndpoints {

    /** The served APK: 300 KB of fixed bytes. */
    public static final byte[] APK = apk();

    /** The Range header of the last download request, null when it had none. */
    public static volatile String lastRange;

    /** False: every download is answered whole (200), as by a server that ignores Range. */
    public static volatile boolean ranges = true;

    private static byte[] apk() {
        byte[] bytes = new byte[300 * 1024];
        new Random(350).nextBytes(bytes);
        return bytes;
    }

    /**
     * From now on /sdk/config answers update_switch ("1" forced, "-1" optional, "0" none) for the
     * devices in update_imei ("" every device, one IMEI, or "imei1|imei2").
     */
    public static void setUpdate(PlatformServer server, final String updateSwitch, final String updateImei) {
        server.register("/sdk/config", request -> {
            JsonObject answer = request.server.sdkConfig();
            JsonObject config = answer.getAsJsonObject("config");
            config.addProperty("update_switch", updateSwitch);
            config.addProperty("update_imei", updateImei);
            return Reply.json(answer);
        });
    }

    /** Serves /download/*.apk; a context of its own, as the answer is bytes and may be partial (206). */
    static void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        if (!exchange.getRequestURI().getPath().endsWith(".apk")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        if (ranges && range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (from >= APK.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
            exchange.sendResponseHeaders(206, APK.length - from);
        } else {
            exchange.sendResponseHeaders(200, APK.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(APK, from, APK.length - from);
        }
    }
}
