// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Channel mode: a channel plug-in's login turned into a platform user (/game/combine_sdk/login),
 * the pay switch (/sdk/yapsw) and the channel orders (/game/combine_sdk/pay).
 */
public class AggregationEndpoints {

    private final AtomicInteger nextOrder = new AtomicInteger(1);
    /** The game server ids whose pay goes to the platform's cashier; none at first. */
    public final Set<String> cashierServers = ConcurrentHashMap.newKeySet();

    public static AggregationEndpoints of(PlatformServer server) {
        return server.area(AggregationEndpoints.class);
    }

    public static void register(PlatformServer server) {
        AggregationEndpoints aggregation = new AggregationEndpoints();
        server.keep(aggregation);
        server.register("/game/combine_sdk/login", aggregation::login);
        server.register("/sdk/yapsw", aggregation::paySwitch);
        server.register("/game/combine_sdk/pay", aggregation::pay);
    }

    /**
     * The channel's login data (a JSON object from the plug-in) must name the channel user and
     * carry its token; the platform user is the account "<cp>_<channel user>", made on first sight.
     */
    private Reply login(Request request) throws Exception {
        JsonElement element = request.params.get("data");
        JsonObject data = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        String channelUser = text(data, "userID").isEmpty() ? text(data, "uid") : text(data, "userID");
        if (channelUser.isEmpty() || text(data, "token").isEmpty()) {
            return Reply.status(1, "The channel login carries no user or token");
        }
        LoginEndpoints accounts = LoginEndpoints.of(request.server);
        String username = (request.param("cp").isEmpty() ? "channel" : request.param("cp")) + "_" + channelUser;
        LoginEndpoints.Account account = accounts.find(username);
        if (account == null) {
            account = accounts.create(username, accounts.digits(8));
        }
        account.token = accounts.digits(16);
        account.sessionId = accounts.digits(16);

        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "Logged in");
        answer.addProperty("username", account.username);
        answer.addProperty("uid", account.uid);
        answer.addProperty("session_id", account.sessionId);
        answer.addProperty("token", account.token);
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("adult", account.adult);
        answer.addProperty("pay_amount", "0");
        answer.addProperty("pay_times", "0");
        return Reply.json(answer);
    }

    /**
     * For a positive amount, bool true when the game server (_sid) is one of cashierServers: the
     * order opens the platform's cashier; false: it goes to the channel's pay.
     */
    private Reply paySwitch(Request request) {
        if (amount(request) <= 0) {
            return Reply.status(1, "The amount must be a positive number");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "");
        answer.addProperty("bool", cashierServers.contains(request.param("_sid")));
        return Reply.json(answer);
    }

    /** An order for a known account and a positive amount. */
    private Reply pay(Request request) {
        if (LoginEndpoints.of(request.server).find(request.param("username")) == null) {
            return Reply.status(1, "Please log in first");
        }
        if (amount(request) <= 0) {
            return Reply.status(1, "The amount must be a positive number");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "");
        answer.addProperty("order_id", "CO" + System.currentTimeMillis() + "_" + nextOrder.getAndIncrement());
        answer.addProperty("amount", request.param("amount"));
        return Reply.json(answer);
    }

    private static float amount(Request request) {
        try {
            return Float.parseFloat(request.param("amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
