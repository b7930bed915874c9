/*
 * Subclasses the Java-WebSocket client to log each callback and count errors: onOpen resets
 * errorCount, onError adds one, and the count is only logged. GameConnectSocketService extends it
 * anonymously and calls each super method before its own handling.
 */
package com.game.mobile.service;

import com.game.mobile.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class GameWebSocketClient extends WebSocketClient {

    /**
     * Counts errors since the last successful open.
     */
    private int errorCount;

    public GameWebSocketClient(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        errorCount = 0;
        LogUtil.i("onOpen = " + handshakedata.getHttpStatus() + "  " + handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " + remote);
    }

    @Override
    public void onError(Exception ex) {
        errorCount += 1;
        ex.printStackTrace();
        LogUtil.i("onError = " + ex.getMessage() + "  error = " + errorCount);
    }
}
