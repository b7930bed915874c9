// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Billing in platform mode: the cashier /pay/order/submit and the order watch socket
 * /pay/order/socket_connect. The cashier keeps the order it decrypted and answers a page that
 * sets the "order_id" cookie and links to the wallets. On opening, the watch pushes
 * "order_notify" for the order named by ?order_id=, else for the session's last order: result
 * "0" (unpaid) unless a test has called {@link #setPaid}; nothing here ever takes a payment.
 */
public class PayEndpoints {

    /** An order as the cashier kept it. */
    public static class Order {
        public final String orderId;
        public final String username;
        /** The params the SDK sent, decrypted. */
        public final JsonObject params;
        public volatile boolean paid;
        /** The SDK acknowledged a notice of the order. */
        public volatile boolean acked;

        Order(String orderId, String username, JsonObject params) {
            this.orderId = orderId;
            this.username = username;
            this.params = params;
        }
    }

    private final PlatformServer server;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<JsonObject> watches = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final AtomicInteger drops = new AtomicInteger();
    private final AtomicInteger closed = new AtomicInteger();

    private PayEndpoints(PlatformServer server) {
        this.server = server;
    }

    public static PayEndpoints of(PlatformServer server) {
        return server.area(PayEndpoints.class);
    }

    public static void register(PlatformServer server) {
        PayEndpoints pay = new PayEndpoints(server);
        server.keep(pay);
        server.register("/pay/order/submit", pay::submit);
        server.sockets().register("/pay/order/socket_connect", new SocketServer.Handler() {
            @Override
            public void onOpen(WebSocket socket, JsonObject query) {
                pay.watch(socket, query);
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
                pay.ack(message);
            }

            @Override
            public void onClose(WebSocket socket) {
                pay.closed.incrementAndGet();
            }
        });
    }

    /** The orders kept, oldest first. */
    public List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The query params of each watch opened, oldest first. */
    public List<JsonObject> watches() {
        return new ArrayList<>(watches);
    }

    /** The number of watches closed, by either side. */
    public int closedWatches() {
        return closed.get();
    }

    /** For tests only: marks the order paid, as the wallet's payment would. */
    public void setPaid(String orderId) {
        order(orderId).paid = true;
    }

    /** For tests: the next n watches are closed on opening, without a notice, as by a dropped line. */
    public void dropWatches(int n) {
        drops.set(n);
    }

    private Reply submit(Request request) {
        String username = request.param("username");
        if (LoginEndpoints.of(server).find(username) == null) {
            return Reply.page(page("<p>Please log in first.</p>"));
        }
        float amount;
        try {
            amount = Float.parseFloat(request.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.page(page("<p>The amount must be a positive number.</p>"));
        }
        Order order = new Order("PO" + System.currentTimeMillis() + "_" + nextOrder.getAndIncrement(), username, request.params);
        orders.add(order);
        String body = "<p>" + escape(request.param("product")) + ": " + escape(request.param("amount")) + "</p>\n"
                + "<a id=\"alipay\" href=\"alipays://platformapi/startapp?appId=20000067&order_id=" + order.orderId + "\">Alipay</a>\n"
                + "<a id=\"wechat\" href=\"weixin://wap/pay?order_id=" + order.orderId + "\">WeChat Pay</a>\n"
                + "<a id=\"close\" href=\"javascript:swl350.close_pay('{}')\">Close</a>";
        return Reply.page(page(body)).header("Set-Cookie", "order_id=" + order.orderId + "; Path=/");
    }

    private void watch(WebSocket socket, JsonObject query) {
        watches.add(query);
        if (drops.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            socket.close(1001, "dropped");
            return;
        }
        Order order = query.has("order_id") ? order(query.get("order_id").getAsString()) : null;
        if (order == null) {
            LoginEndpoints.Account account = LoginEndpoints.of(server).current(new Request("/pay/order/socket_connect", query, null, "GET", null, server));
            for (Order kept : orders) {
                if (account != null && kept.username.equals(account.username)) {
                    order = kept;
                }
            }
        }
        if (order == null) {
            socket.close(1008, "no order to watch");
            return;
        }
        int paidBefore = 0;
        for (Order kept : orders) {
            if (kept != order && kept.paid && kept.username.equals(order.username)) {
                paidBefore++;
            }
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("event", "order_notify");
        notice.addProperty("result", order.paid ? "1" : "0");
        notice.addProperty("order_id", order.orderId);
        notice.addProperty("username", order.username);
        notice.addProperty("amount", order.params.get("amount").getAsString());
        notice.addProperty("callback_amount", order.params.get("amount").getAsString());
        notice.addProperty("first_pay", order.paid && paidBefore == 0);
        notice.addProperty("ACK", order.orderId);
        socket.send(notice.toString());
    }

    /** {"ACK": order id} */
    private void ack(String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        Order order = json.has("ACK") ? order(json.get("ACK").getAsString()) : null;
        if (order != null) {
            order.acked = true;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Cashier</title></head><body>\n"
                + body + "\n</body></html>";
    }
}
