// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user center's account calls, each on the account of the request's session:
 * /user/center/certification (real name + id card), /user/center/cellphone (step 1 sends an SMS
 * code, printed on the console; step 2 binds the phone with it) and /user/center/edit_pass.
 */
public class AccountEndpoints {

    private final LoginEndpoints login;
    /** Bind codes issued, by username: {phone the code went to, code}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    AccountEndpoints(LoginEndpoints login) {
        this.login = login;
    }

    public static AccountEndpoints of(PlatformServer server) {
        return server.area(AccountEndpoints.class);
    }

    /** Needs LoginEndpoints registered first (it holds the accounts). */
    public static void register(PlatformServer server) {
        AccountEndpoints account = new AccountEndpoints(LoginEndpoints.of(server));
        server.keep(account);
        server.register("/user/center/certification", account::certification);
        server.register("/user/center/cellphone", account::cellphone);
        server.register("/user/center/edit_pass", account::editPass);
    }

    /** The bind code issued for the account and not used yet (for tests), or null. */
    public String code(String username) {
        String[] issued = codes.get(username);
        return issued == null ? null : issued[1];
    }

    private Reply certification(Request request) {
        LoginEndpoints.Account account = login.current(request);
        if (account == null) {
            return Reply.status(1, "Please log in first");
        }
        String name = request.param("name").trim();
        String idCard = request.param("id_card").trim().toUpperCase();
        if (name.isEmpty()) {
            return Reply.status(1, "Please enter your real name");
        }
        Date birth = birthDate(idCard);
        if (birth == null) {
            return Reply.status(1, "The id card number is not valid");
        }
        Calendar adultAt = Calendar.getInstance();
        adultAt.setTime(birth);
        adultAt.add(Calendar.YEAR, 18);
        account.name = name;
        account.idCard = idCard;
        account.adult = new Date().before(adultAt.getTime()) ? "0" : "1";
        return Reply.status(0, "Verified");
    }

    /** The birth date in an 18-character id card (17 digits + digit or X), or null when malformed. */
    private static Date birthDate(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            return birth.after(new Date()) ? null : birth;
        } catch (ParseException e) {
            return null;
        }
    }

    /** step 1: a code to the given phone (or, with none, to the bound one); step 2: bind the phone. */
    private Reply cellphone(Request request) {
        LoginEndpoints.Account account = login.current(request);
        if (account == null) {
            return Reply.status(1, "Please log in first");
        }
        String phone = request.param("phone");
        if (request.param("step").equals("1")) {
            if (phone.isEmpty()) {
                phone = account.phone;
            }
            if (!phone.matches("\\d{11}")) {
                return Reply.status(1, "Please enter an 11-digit phone number");
            }
            LoginEndpoints.Account holder = login.byPhone(phone);
            if (holder != null && holder != account) {
                return Reply.status(1, "This phone is bound to another account");
            }
            String code = login.digits(6);
            codes.put(account.username, new String[]{phone, code});
            System.out.println("[platform] SMS bind code for " + account.username + " (" + phone + "): " + code);
            return Reply.status(0, "The code was sent to " + phone);
        }
        String[] issued = codes.get(account.username);
        if (issued == null) {
            return Reply.status(1, "Please get a code first");
        }
        if (!issued[1].equals(request.param("captcha"))) {
            return Reply.status(1, "Wrong code");
        }
        // A first bind binds the number the code went to; a change takes a new number.
        boolean change = issued[0].equals(account.phone);
        if (!phone.matches("\\d{11}") || !change && !phone.equals(issued[0])) {
            return Reply.status(1, "The phone number does not match the code");
        }
        LoginEndpoints.Account holder = login.byPhone(phone);
        if (holder != null && holder != account) {
            return Reply.status(1, "This phone is bound to another account");
        }
        codes.remove(account.username);
        account.phone = phone;
        return Reply.status(0, "The phone is bound");
    }

    private Reply editPass(Request request) {
        LoginEndpoints.Account account = login.current(request);
        if (account == null) {
            return Reply.status(1, "Please log in first");
        }
        if (!account.password.equals(request.param("old_password"))) {
            return Reply.status(1, "The old password is wrong");
        }
        if (request.param("password").isEmpty()) {
            return Reply.status(1, "Please enter a new password");
        }
        account.password = request.param("password");
        return Reply.status(0, "The password is changed");
    }
}
