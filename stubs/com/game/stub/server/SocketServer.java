// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The platform's WebSockets, on a port of their own (the "ws_port" of the login answer). A
 * connection goes to the handler registered for its path and is closed when there is none.
 */
public class SocketServer {

    /** One socket path; the query params of a connection come with its opening. */
    public interface Handler {
        void onOpen(WebSocket socket, JsonObject query) throws Exception;

        void onMessage(WebSocket socket, String message) throws Exception;

        default void onClose(WebSocket socket) {
        }
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private WebSocketServer server;

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Listens on 127.0.0.1 on a free port; returns once the port is bound. */
    void start() throws IOException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                URI uri = URI.create(handshake.getResourceDescriptor());
                Handler handler = handlers.get(uri.getPath());
                socket.setAttachment(handler);
                try {
                    if (handler == null) {
                        socket.close(1008, "no socket at " + uri.getPath());
                    } else {
                        handler.onOpen(socket, PlatformServer.queryParams(uri.getRawQuery()));
                    }
                } catch (Exception e) {
                    socket.close(1011, String.valueOf(e));
                }
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
                Handler handler = socket.getAttachment();
                try {
                    if (handler != null) {
                        handler.onMessage(socket, message);
                    }
                } catch (Exception e) {
                    socket.close(1011, String.valueOf(e));
                }
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                Handler handler = socket.getAttachment();
                if (handler != null) {
                    handler.onClose(socket);
                }
            }

            @Override
            public void onError(WebSocket socket, Exception e) {
                if (socket == null) {
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.setDaemon(true);
        server.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (getPort() == 0) {
            throw new IOException("the socket server did not start");
        }
    }

    void stop() {
        if (server != null) {
            try {
                server.stop(1000);
            } catch (InterruptedException ignored) {
            }
            server = null;
        }
    }

    /** The bound port; 0 before start. */
    public int getPort() {
        return server == null ? 0 : server.getPort();
    }
}
