// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The user center's web pages and what they call: the gift list, the red-bag page and
 * /user/red_bag/get_red_bag_api (one packet kept per role, opened once), the strategy pages, the
 * customer-service page and the WeChat QR image. Pages find the player by the session_id param;
 * their buttons call the SDK's "swl350" bridge (the service page the "Android" one).
 */
public class WebEndpoints {

    /** The game the gift list is served for (the manifest's ANDOU_GAME_ID). */
    public static final String GAME_ID = "1001";
    public static final String GIFT_PAGE = "game_gift/card/list/game_id/" + GAME_ID;
    public static final String RED_BAG_PAGE = "red_bag/index.html";
    public static final String STRATEGY_PAGE = "guide/index.html";
    public static final String ARTICLE_PAGE = "guide/article.html";
    public static final String SERVICE_PAGE = "service/online.html";

    private static final String[] GIFTS = {"Newcomer pack", "Level 10 pack"};
    private static final String[] ARTICLES = {"Getting started", "Red bags and how to open them"};

    /** A role's red packet. */
    public static class Packet {
        public final String name = "Role red packet";
        public final String message = "Thanks for playing!";
        public final String amount;
        public volatile boolean opened;

        Packet(String amount) {
            this.amount = amount;
        }
    }

    private final PlatformServer server;
    private final Map<String, Packet> packets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private WebEndpoints(PlatformServer server) {
        this.server = server;
    }

    public static WebEndpoints of(PlatformServer server) {
        return server.area(WebEndpoints.class);
    }

    /** Needs LoginEndpoints and SessionEndpoints registered first (accounts and roles). */
    public static void register(PlatformServer server) {
        WebEndpoints web = new WebEndpoints(server);
        server.keep(web);
        server.register(GIFT_PAGE, web::giftPage);
        server.register(RED_BAG_PAGE, web::redBagPage);
        server.register("/user/red_bag/get_red_bag_api", web::openRedBag);
        server.register(STRATEGY_PAGE, web::strategyPage);
        server.register(ARTICLE_PAGE, web::articlePage);
        server.register(SERVICE_PAGE, request -> Reply.page(html("Online service",
                "<p>Welcome to online service. Describe the problem and attach a screenshot.</p>\n"
                        + "<form><textarea name=\"text\"></textarea><input type=\"file\" accept=\"image/*\"></form>\n"
                        + "<button onclick=\"Android.close()\">Close</button>")));
    }

    /** The packet kept for an account's role, made on first ask. */
    public Packet packet(String username, String roleId) {
        return packets.computeIfAbsent(username + "/" + roleId,
                k -> new Packet(String.format("%d.%02d", 1 + random.nextInt(9), random.nextInt(100))));
    }

    /** Serves /images/wechat_mp.png; a context of its own, as the answer is bytes. */
    static void serveImage(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/images/wechat_mp.png")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] png = qrImage();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** A 21x21-module black-and-white pattern, 4 px a module, drawn as a PNG. */
    static byte[] qrImage() throws IOException {
        BufferedImage image = new BufferedImage(84, 84, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 84, 84);
        g.setColor(Color.BLACK);
        // The modules come from a Random with the fixed seed 350, not from encoding any text, so
        // the image only has the 21x21 size of a version-1 QR code and carries no data to scan.
        // The fixed seed means each call draws the same picture.
        java.util.Random modules = new java.util.Random(350);
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                if (modules.nextBoolean()) {
                    g.fillRect(x * 4, y * 4, 4, 4);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Reply giftPage(Request request) {
        LoginEndpoints.Account account = LoginEndpoints.of(server).current(request);
        if (account == null) {
            return Reply.page(html("Error", "<p>Please log in first.</p>"));
        }
        StringBuilder body = new StringBuilder("<p>Gift packs for " + escape(account.username) + "</p>\n<ul>\n");
        for (int i = 0; i < GIFTS.length; i++) {
            String code = "GIFT" + account.uid + i;
            body.append("<li>").append(GIFTS[i]).append(": ").append(code)
                    .append(" <button onclick='swl350.copy(JSON.stringify({text: \"").append(code)
                    .append("\"}))'>Copy</button></li>\n");
        }
        return Reply.page(html("Gift packs", body.append("</ul>").toString()));
    }

    /** The role's packet: a button that hands it to swl350.openRedPacket, or what it held. */
    private Reply redBagPage(Request request) {
        LoginEndpoints.Account account = LoginEndpoints.of(server).current(request);
        if (account == null || !account.username.equals(request.param("username"))) {
            return Reply.page(html("Error", "<p>Please log in first.</p>"));
        }
        String roleId = request.param("role_id");
        if (SessionEndpoints.of(server).role(account.username, roleId) == null) {
            return Reply.page(html("Error", "<p>Please enter the game first.</p>"));
        }
        Packet packet = packet(account.username, roleId);
        String body;
        if (packet.opened) {
            body = "<p>" + escape(request.param("role_name")) + " opened " + packet.name + ": " + packet.amount + "</p>";
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("red_bag_name", packet.name);
            json.addProperty("pre", packet.message);
            json.addProperty("role_id", roleId);
            json.addProperty("game_id", request.param("game_id"));
            json.addProperty("uri", "/user/red_bag/get_red_bag_api");
            body = "<p>" + escape(request.param("role_name")) + " has a red packet.</p>\n"
                    + "<script>var PACKET = " + json + ";</script>\n"
                    + "<button onclick='swl350.openRedPacket(JSON.stringify(PACKET))'>Open</button>";
        }
        return Reply.page(html("Red bag", body));
    }

    /** Opens the role's packet once: status 0 with the amount as msg; later opens say it is gone. */
    private Reply openRedBag(Request request) {
        LoginEndpoints.Account account = LoginEndpoints.of(server).current(request);
        if (account == null || !account.username.equals(request.param("username"))) {
            return Reply.status(1, "Please log in first");
        }
        String roleId = request.param("role_id");
        if (SessionEndpoints.of(server).role(account.username, roleId) == null) {
            return Reply.status(1, "Please enter the game first");
        }
        Packet packet = packet(account.username, roleId);
        synchronized (packet) {
            if (packet.opened) {
                return Reply.status(1, "This red packet has already been opened");
            }
            packet.opened = true;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", packet.amount);
        JsonObject data = new JsonObject();
        data.addProperty("amount", packet.amount);
        data.addProperty("message", packet.message);
        answer.add("data", data);
        return Reply.json(answer);
    }

    /** Article links that open in the SDK's web dialog through swl350.openStrategy. */
    private Reply strategyPage(Request request) {
        if (LoginEndpoints.of(server).current(request) == null) {
            return Reply.page(html("Error", "<p>Please log in first.</p>"));
        }
        String host = server.getBaseUrl();
        StringBuilder body = new StringBuilder("<ul>\n");
        for (int i = 0; i < ARTICLES.length; i++) {
            body.append("<li><a href=\"#\" onclick=\"swl350.openStrategy('").append(host).append(ARTICLE_PAGE)
                    .append("?id=").append(i).append("')\">").append(ARTICLES[i]).append("</a></li>\n");
        }
        return Reply.page(html("Strategy", body.append("</ul>").toString()));
    }

    private Reply articlePage(Request request) {
        int id;
        try {
            id = Integer.parseInt(request.param("id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id < 0 || id >= ARTICLES.length) {
            return Reply.page(html("Error", "<p>No such article.</p>"));
        }
        return Reply.page(html(ARTICLES[id], "<p>" + ARTICLES[id] + ": the stand-in's strategy text.</p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "\n</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
