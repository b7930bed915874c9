/*
 * Mirrors a record of a uri plus a nested set of posted values, a username with two integer fields
 * named json and send_captcha, each read and written by plain getters and setters.
 */
package com.ralrirex.mobile.model;

public class GetPhoneCodeBean {
    // Named after the "_POST" key of the JSON it is mapped from
    private CodeBean _POST;
    private String uri;

    /**
     * Reads the _POST field, so the accessor name codeBean differs from the stored key.
     */
    public CodeBean getCodeBean() {
        return this._POST;
    }

    public String getUri() {
        return this.uri;
    }

    public void setCodeBean(CodeBean codeBean) {
        this._POST = codeBean;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static class CodeBean {
        /**
         * Ints default to 0 when never set, while username stays null.
         */
        private int json;
        private int send_captcha;
        private String username;

        public int getJson() {
            return this.json;
        }

        public int getSend_captcha() {
            return this.send_captcha;
        }

        public String getUsername() {
            return this.username;
        }

        public void setJson(int json) {
            this.json = json;
        }

        public void setSend_captcha(int send_captcha) {
            this.send_captcha = send_captcha;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
