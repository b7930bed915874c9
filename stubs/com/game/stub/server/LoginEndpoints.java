// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sign-in: the accounts this server registered, /register, /login, phone + SMS-code login, the
 * accounts seen on a device (/sdk/imei) and logout. Other areas reach the accounts through
 * {@link #of(PlatformServer)}: {@link #find}, {@link #byPhone} and {@link #current} (the account
 * whose session the request carries, as the "session_id" cookie or param).
 */
public class LoginEndpoints {

    /** One platform account. */
    public static class Account {
        public final String uid;
        public final String username;
        public volatile String password;
        public volatile String phone = "";
        public volatile String name = "";
        public volatile String idCard = "";
        public volatile String adult = "0";
        public volatile String token = "";
        public volatile String sessionId = "";

        Account(String uid, String username, String password) {
            this.uid = uid;
            this.username = username;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Usernames that logged in or registered on a device, by device imei. */
    private final Map<String, List<String>> devices = new ConcurrentHashMap<>();
    /** SMS codes issued for phone login, by phone. */
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    private final SecureRandom random = new SecureRandom();

    public static LoginEndpoints of(PlatformServer server) {
        return server.area(LoginEndpoints.class);
    }

    public static void register(PlatformServer server) {
        LoginEndpoints login = new LoginEndpoints();
        server.keep(login);
        server.register("/register", login::register);
        server.register("/login", login::login);
        server.register("/login/openid/!/type/cellphone", login::cellphone);
        server.register("/sdk/imei", login::devices);
        server.register("login/logout", login::logout);
    }

    public Account find(String username) {
        return username == null ? null : accounts.get(username);
    }

    public Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the request's session, or null. */
    public Account current(Request request) {
        String sessionId = request.param("session_id");
        if (sessionId.isEmpty() && request.headers != null && request.headers.getFirst("Cookie") != null) {
            for (String cookie : request.headers.getFirst("Cookie").split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("session_id")) {
                    sessionId = pair[1];
                }
            }
        }
        return sessionId.isEmpty() ? null : sessions.get(sessionId);
    }

    /** The phone-login code issued for the phone and not used yet (for tests), or null. */
    public String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** A new account; null when the name is taken. */
    public synchronized Account create(String username, String password) {
        if (accounts.containsKey(username)) {
            return null;
        }
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), username, password);
        accounts.put(username, account);
        return account;
    }

    /** n random digits. */
    public String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private Reply register(Request request) throws Exception {
        String username = request.param("username");
        String password = request.param("password");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.status(1, "Account and password are required");
        }
        Account account = create(username, password);
        if (account == null) {
            return Reply.status(1, "The account name " + username + " is taken");
        }
        return signIn(request, account, "Registered", false);
    }

    private Reply login(Request request) throws Exception {
        Account account = find(request.param("username"));
        if (account == null) {
            return Reply.status(1, "The account does not exist");
        }
        if (!account.password.equals(request.param("password"))) {
            return Reply.status(1, "Wrong password");
        }
        return signIn(request, account, "Logged in", false);
    }

    /** send_captcha=1 issues a code for the phone (username); otherwise the code logs in. */
    private Reply cellphone(Request request) throws Exception {
        String phone = request.param("username");
        if (!phone.matches("\\d{11}")) {
            return Reply.status(1, "Please enter an 11-digit phone number");
        }
        if (request.param("send_captcha").equals("1")) {
            String code = digits(6);
            phoneCodes.put(phone, code);
            // The code is only printed to standard output here, where the platform's service would
            // deliver it to the phone by SMS; tests read it back through phoneCode before logging
            // in with it.
            System.out.println("[platform] SMS login code for " + phone + ": " + code);
            return Reply.status(0, "The code was sent to " + phone);
        }
        String code = phoneCodes.get(phone);
        if (code == null) {
            return Reply.status(1, "Please get a code first");
        }
        if (!code.equals(request.param("captcha"))) {
            return Reply.status(1, "Wrong code");
        }
        phoneCodes.remove(phone);
        Account account = byPhone(phone);
        if (account == null) {
            account = find(phone);
        }
        if (account == null) {
            // First phone login: an account named after the phone, with a password of its own.
            account = create(phone, digits(8));
            account.phone = phone;
        }
        return signIn(request, account, "Logged in", true);
    }

    /** The login answer: the user with a fresh token and session; the session also as a cookie. */
    private Reply signIn(Request request, Account account, String msg, boolean withPassword) throws Exception {
        if (!account.sessionId.isEmpty()) {
            sessions.remove(account.sessionId);
        }
        account.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        account.sessionId = Long.toHexString(random.nextLong());
        sessions.put(account.sessionId, account);
        String imei = request.param("device_imei");
        if (!imei.isEmpty()) {
            List<String> seen = devices.computeIfAbsent(imei, k -> new CopyOnWriteArrayList<>());
            if (!seen.contains(account.username)) {
                seen.add(account.username);
            }
        }
        JsonObject config = request.server.sdkConfig().getAsJsonObject("config");
        // The config's switch, for accounts not verified yet.
        String adultVerify = config.has("adult_verify") && account.idCard.isEmpty() ? config.get("adult_verify").getAsString() : "0";
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        JsonObject user = new JsonObject();
        user.addProperty("uid", account.uid);
        user.addProperty("username", account.username);
        user.addProperty("token", account.token);
        user.addProperty("session_id", account.sessionId);
        user.addProperty("timestamp", timestamp);
        // The WebSocket host is fixed to loopback in this stub, so the SDK reaches this process's
        // own socket server on the port from getWsPort rather than a platform host.
        user.addProperty("ws_host", "127.0.0.1");
        user.addProperty("ws_port", String.valueOf(request.server.getWsPort()));
        user.addProperty("phone", account.phone);
        user.addProperty("bind_phone", account.phone.isEmpty() ? "0" : "1");
        user.addProperty("name", account.name);
        user.addProperty("id_card", account.idCard);
        user.addProperty("adult", account.adult);
        user.addProperty("adult_verify", adultVerify);
        user.addProperty("openid", "");
        user.addProperty("pay_amount", "0");
        user.addProperty("pay_times", "0");
        if (withPassword) {
            user.addProperty("password", account.password);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", msg);
        answer.addProperty("session_id", account.sessionId);
        answer.addProperty("timestamp", timestamp);
        answer.addProperty("adult_verify", adultVerify);
        answer.add("user", user);
        return Reply.json(answer).header("Set-Cookie", "session_id=" + account.sessionId + "; Path=/");
    }

    private Reply devices(Request request) {
        String imei = request.param("imei").isEmpty() ? request.param("device_imei") : request.param("imei");
        JsonArray items = new JsonArray();
        for (String username : devices.getOrDefault(imei, Collections.<String>emptyList())) {
            JsonObject item = new JsonObject();
            item.addProperty("username", username);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "");
        answer.add("items", items);
        return Reply.json(answer);
    }

    private Reply logout(Request request) {
        Account account = current(request);
        if (account != null) {
            sessions.remove(account.sessionId);
            account.sessionId = "";
        }
        return Reply.status(0, "Logged out");
    }
}
