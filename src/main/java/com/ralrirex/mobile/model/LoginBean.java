package com.ralrirex.mobile.model;

/**
 * Login response. adult_verify starts as "", while location, session_id and timestamp start as
 * null. The user field is public as well as reachable through getUser and setUser.
 */
public class LoginBean extends BaseBean {
    private String adult_verify = "";
    private String location;
    private String session_id;
    private String timestamp;
    public LoginBean$UserBean user;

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

    public LoginBean$UserBean getUser() {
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

    public void setUser(LoginBean$UserBean user) {
        this.user = user;
    }
}
