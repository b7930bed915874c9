/*
 * Holds the parsed login response: a few session-level strings plus a nested UserBean with the
 * account details. Every accessor only stores or returns a field, with no parsing, checks or
 * conversion, so values come back exactly as they were set. A caller reaches the account either
 * through getUser or through the public user field. Both give the same object.
 */
package com.game.mobile.model;

/**
 * Login response. adult_verify starts as "", while location, session_id and timestamp start as
 * null. The user field is public as well as reachable through getUser and setUser.
 */
public class LoginBean extends BaseBean {
    private String adult_verify = "";
    private String location;
    private String session_id;
    private String timestamp;
    /**
     * No initializer, so getUser returns null until setUser runs or the field is assigned
     * directly. Code that reads user members must handle a response with no user object.
     */
    public UserBean user;

    /**
     * Returns "" rather than null when no value was ever set. It can still return null if
     * setAdultVerify was passed null.
     */
    public String getAdultVerify() {
        return this.adult_verify;
    }

    public String getLocation() {
        return this.location;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the same reference held in the public field, so a change made through either one
     * shows up in both.
     */
    public UserBean getUser() {
        return this.user;
    }

    public void setAdultVerify(String adult_verify) {
        this.adult_verify = adult_verify;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * User record held in LoginBean.user. As in the other beans, the field names are the JSON keys.
     */
    public static class UserBean {
        private String adult;
        /**
         * Unlike LoginBean's adult_verify, this one starts as null. A comparison between the two
         * values needs to handle null on this side.
         */
        private String adult_verify;
        private String bind_phone;
        private String birthday_age;
        private String email;
        private String game_id;
        private String id_card;
        private String last_login_time;
        private String name;
        private String openid;
        private String password;
        /**
         * pay_amount and pay_times are stored as text. Their getters are named getPayAmount and
         * getPayTimes, but their setters are setPay_amount and setPay_times, so the names do not
         * match.
         */
        private String pay_amount;
        private String pay_times;
        private String phone;
        private String register_time;
        /**
         * session_id and timestamp also exist on LoginBean. The two copies are separate fields, and
         * nothing here keeps them in step.
         */
        private String session_id;
        /**
         * An int, so it reads 0 when the key is absent. timestamp and token start as "", and every
         * other String field starts as null.
         */
        private int active = 0;
        private String timestamp = "";
        private String token = "";
        private String uid;
        private String username;
        /**
         * ws_host and ws_port are both plain Strings. Nothing here parses the port, so any caller
         * that converts it to a number must handle null or non-numeric text.
         */
        private String ws_host;
        private String ws_port;

        /**
         * Returns 0 both when the value was never set and when it was set to 0, so callers cannot
         * tell the two cases apart.
         */
        public int getActive() {
            return this.active;
        }

        public String getAdult() {
            return this.adult;
        }

        /**
         * Reads this nested record's own adult_verify, which is independent of
         * LoginBean.getAdultVerify.
         */
        public String getAdultVerify() {
            return this.adult_verify;
        }

        public String getBind_phone() {
            return this.bind_phone;
        }

        public String getBirthday_age() {
            return this.birthday_age;
        }

        public String getEmail() {
            return this.email;
        }

        public String getGame_id() {
            return this.game_id;
        }

        public String getId_card() {
            return this.id_card;
        }

        public String getLast_login_time() {
            return this.last_login_time;
        }

        public String getName() {
            return this.name;
        }

        public String getOpenid() {
            return this.openid;
        }

        /**
         * Returns the stored password text unchanged, exactly as it was set.
         */
        public String getPassword() {
            return this.password;
        }

        public String getPayAmount() {
            return this.pay_amount;
        }

        public String getPayTimes() {
            return this.pay_times;
        }

        public String getPhone() {
            return this.phone;
        }

        public String getRegister_time() {
            return this.register_time;
        }

        /**
         * The getter is named getSessionId and the setter setSession_id; both use the same field.
         */
        public String getSessionId() {
            return this.session_id;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public String getToken() {
            return this.token;
        }

        public String getUid() {
            return this.uid;
        }

        public String getUsername() {
            return this.username;
        }

        public String getWs_host() {
            return this.ws_host;
        }

        public String getWs_port() {
            return this.ws_port;
        }

        /**
         * The value is stored without any range check, so negative or arbitrary ints are kept as
         * given.
         */
        public void setActive(int active) {
            this.active = active;
        }

        public void setAdult(String adult) {
            this.adult = adult;
        }

        public void setAdultVerify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }

        public void setBirthday_age(String birthday_age) {
            this.birthday_age = birthday_age;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Paired with getPayAmount rather than a getter named after this setter.
         */
        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setPay_times(String pay_times) {
            this.pay_times = pay_times;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRegister_time(String register_time) {
            this.register_time = register_time;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Passing null replaces the "" starting value, after which getToken returns null.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWs_host(String ws_host) {
            this.ws_host = ws_host;
        }

        public void setWs_port(String ws_port) {
            this.ws_port = ws_port;
        }

        /**
         * The text includes the token, phone, email and id_card values. It leaves out password, uid,
         * session_id, name, active and the adult fields. pay_amount and pay_times are Strings but are
         * printed without quotes.
         */
        public String toString() {
            // Null fields print as the word null. A quoted field shows it inside quotes and an
            // unquoted one does not. For example, a null username gives username='null', while a
            // null pay_amount gives pay_amount=null.
            return "{username='" + this.username + '\'' + ", openid='" + this.openid + '\'' + ", register_time='" + this.register_time + '\'' + ", last_login_time='" + this.last_login_time + '\'' + ", bind_phone='" + this.bind_phone + '\'' + ", email='" + this.email + '\'' + ", phone='" + this.phone + '\'' + ", id_card='" + this.id_card + '\'' + ", token='" + this.token + '\'' + ", game_id='" + this.game_id + '\'' + ", pay_amount=" + this.pay_amount + ", pay_times=" + this.pay_times + ", ws_host='" + this.ws_host + '\'' + ", ws_port='" + this.ws_port + '\'' + '}';
        }
    }
}
