// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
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
 * Forgot password: the captcha image at index/captcha (a PNG drawn from a code this server keeps)
 * and the three steps of /user/center/get_pass: 0 account + captcha, 1 send the SMS code to the
 * bound phone (printed on the console), 2 code + new password.
 */
public class ForgetEndpoints {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final LoginEndpoints login;
    private final SecureRandom random = new SecureRandom();
    /** The code of the last captcha drawn; one device talks to this stand-in. */
    private volatile String captcha;
    /** SMS codes issued for a reset, by username. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    ForgetEndpoints(LoginEndpoints login) {
        this.login = login;
    }

    public static ForgetEndpoints of(PlatformServer server) {
        return server.area(ForgetEndpoints.class);
    }

    /** Needs LoginEndpoints registered first (it holds the accounts). */
    public static void register(PlatformServer server) {
        ForgetEndpoints forget = new ForgetEndpoints(LoginEndpoints.of(server));
        server.keep(forget);
        server.register("/user/center/get_pass", forget::getPass);
    }

    /** The code last drawn (for tests). */
    public String captcha() {
        return captcha;
    }

    /** The reset code issued for the account and not used yet (for tests), or null. */
    public String code(String username) {
        return codes.get(username);
    }

    /** GET index/captcha (its own context in PlatformServer.start): a new captcha as a PNG. */
    void serveCaptcha(HttpExchange exchange) throws IOException {
        byte[] png = newCaptcha();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** Draws a new 4-character code as a PNG and keeps the code. */
    byte[] newCaptcha() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captcha = code.toString();
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF5F5F5));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < captcha.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(String.valueOf(captcha.charAt(i)), 8 + i * 22, 29 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Reply getPass(Request request) {
        String username = request.param("username");
        LoginEndpoints.Account account = login.find(username);
        if (account == null) {
            return Reply.status(1, "The account does not exist");
        }
        switch (request.param("step")) {
            case "0": {
                String kept = captcha;
                if (kept == null || !kept.equalsIgnoreCase(request.param("captcha"))) {
                    return Reply.status(1, "Wrong captcha");
                }
                captcha = null;
                if (account.phone.isEmpty()) {
                    return Reply.status(1, "No phone is bound to this account; please contact customer service");
                }
                return phoneReply(account, "");
            }
            case "1": {
                if (account.phone.isEmpty()) {
                    return Reply.status(1, "No phone is bound to this account; please contact customer service");
                }
                String code = login.digits(6);
                codes.put(account.username, code);
                System.out.println("[platform] SMS reset code for " + account.username + " (" + account.phone + "): " + code);
                return phoneReply(account, "The code was sent to " + mask(account.phone));
            }
            case "2": {
                String code = codes.get(account.username);
                if (code == null) {
                    return Reply.status(1, "Please get a code first");
                }
                if (!code.equals(request.param("code"))) {
                    return Reply.status(1, "Wrong code");
                }
                if (request.param("password").isEmpty()) {
                    return Reply.status(1, "Please enter the new password");
                }
                codes.remove(account.username);
                account.password = request.param("password");
                return Reply.status(0, "Password changed");
            }
            default:
                return Reply.status(1, "Unknown step");
        }
    }

    private static Reply phoneReply(LoginEndpoints.Account account, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", msg);
        answer.addProperty("phone", mask(account.phone));
        return Reply.json(answer);
    }

    /** 13800000000 -> 138****0000. */
    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
