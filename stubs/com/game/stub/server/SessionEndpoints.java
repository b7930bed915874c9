// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game session: role reports (/sdk/enter_game, kept per account and role) and the session
 * socket /sdk/socket_connect. The socket answers each ping with "online_today" and the server
 * time; it sends the close event {"event":"close","timeout":false} (log out) when the session is
 * unknown or the account has logged in elsewhere, and either close event on {@link #close}.
 */
public class SessionEndpoints {

    /** A role as last reported. */
    public static class Role {
        public final String username;
        public final String roleId;
        public volatile String name;
        public volatile String level;
        /** The server (sid) last entered. */
        public volatile String sid;

        Role(String username, String roleId) {
            this.username = username;
            this.roleId = roleId;
        }
    }

    /** An open session socket. */
    private static class Session {
        final String sessionId;
        final LoginEndpoints.Account account;

        Session(String sessionId, LoginEndpoints.Account account) {
            this.sessionId = sessionId;
            this.account = account;
        }
    }

    private final PlatformServer server;
    private final Map<String, Role> roles = new ConcurrentHashMap<>();
    private final Map<WebSocket, Session> sockets = new ConcurrentHashMap<>();
    private final List<JsonObject> opened = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger pings = new AtomicInteger();
    private volatile Long time;

    private SessionEndpoints(PlatformServer server) {
        this.server = server;
    }

    public static SessionEndpoints of(PlatformServer server) {
        return server.area(SessionEndpoints.class);
    }

    public static void register(PlatformServer server) {
        SessionEndpoints session = new SessionEndpoints(server);
        server.keep(session);
        server.register("/sdk/enter_game", session::enterGame);
        server.sockets().register("/sdk/socket_connect", new SocketServer.Handler() {
            @Override
            public void onOpen(WebSocket socket, JsonObject query) {
                session.open(socket, query);
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
                session.message(socket, message);
            }

            @Override
            public void onClose(WebSocket socket) {
                session.sockets.remove(socket);
            }
        });
    }

    /** The role of an account, or null when it was never reported. */
    public Role role(String username, String roleId) {
        return roles.get(username + "/" + roleId);
    }

    /** The query params of each session socket opened, oldest first. */
    public List<JsonObject> opened() {
        return new ArrayList<>(opened);
    }

    /** The number of pings answered. */
    public int pings() {
        return pings.get();
    }

    /** Sets the server time sent with "online_today", in epoch seconds; null is the clock. */
    public void setTime(Long seconds) {
        time = seconds;
    }

    /**
     * Sends the account's open session sockets the close event: timeout false logs the player
     * out, true makes the client reconnect. Returns the number of sockets told.
     */
    public int close(String username, boolean timeout) {
        int told = 0;
        for (Map.Entry<WebSocket, Session> entry : sockets.entrySet()) {
            if (entry.getValue().account.username.equals(username)) {
                entry.getKey().send(closeEvent(timeout));
                told++;
            }
        }
        return told;
    }

    private Reply enterGame(Request request) {
        String username = request.param("username");
        String roleId = request.param("role_id");
        if (LoginEndpoints.of(server).find(username) == null) {
            return Reply.status(1, "The account does not exist");
        }
        if (roleId.isEmpty()) {
            return Reply.status(1, "role_id is required");
        }
        Role role = roles.computeIfAbsent(username + "/" + roleId, k -> new Role(username, roleId));
        role.name = request.param("role");
        role.level = request.param("role_level");
        role.sid = request.param("_sid");
        return Reply.status(0, "ok");
    }

    private void open(WebSocket socket, JsonObject query) {
        opened.add(query);
        LoginEndpoints.Account account = LoginEndpoints.of(server).current(new Request("/sdk/socket_connect", query, null, "GET", null, server));
        if (account == null) {
            socket.send(closeEvent(false));
            return;
        }
        sockets.put(socket, new Session(query.get("session_id").getAsString(), account));
        kickLoggedInElsewhere();
    }

    private void message(WebSocket socket, String message) {
        Session session = sockets.get(socket);
        if (session != null && message.contains("socket_message_ping")) {
            JsonObject online = new JsonObject();
            online.addProperty("A", "online_today");
            online.addProperty("timestamp", time != null ? time : System.currentTimeMillis() / 1000);
            socket.send(online.toString());
            pings.incrementAndGet();
            kickLoggedInElsewhere();
        }
    }

    /** Logs out the sockets whose account has since signed in with another session. */
    private void kickLoggedInElsewhere() {
        for (Map.Entry<WebSocket, Session> entry : sockets.entrySet()) {
            String current = entry.getValue().account.sessionId;
            if (!current.isEmpty() && !current.equals(entry.getValue().sessionId)) {
                sockets.remove(entry.getKey());
                entry.getKey().send(closeEvent(false));
            }
        }
    }

    private static String closeEvent(boolean timeout) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "close");
        event.addProperty("timeout", timeout);
        return event.toString();
    }
}
