/*
 * Carries one login outcome from the SDK to the game's onLoginResult. suc stays false until
 * setSuc(true), and every string is null until set. timestamp and extension are strings, so the
 * reader must parse them. GameActivity prints only userID and token.
 */
package com.game.game.sdk.verify;

/**
 * Login result handed to the game. extension holds JSON such as {"adult":"1"}.
 */
public class GameToken {

    private boolean suc;
    private String userID;
    private String token;
    private String timestamp;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
