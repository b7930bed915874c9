package com.ralrirex.mobile.model;

/**
 * The nested request data sits under a key named "_POST", so the field keeps that name even though
 * the accessors call it CodeBean.
 */
public class GetPhoneCodeBean {
    // Named after the "_POST" key of the JSON it is mapped from
    private GetPhoneCodeBean$CodeBean _POST;
    private String uri;

    public GetPhoneCodeBean$CodeBean getCodeBean() {
        return this._POST;
    }

    public String getUri() {
        return this.uri;
    }

    public void setCodeBean(GetPhoneCodeBean$CodeBean codeBean) {
        this._POST = codeBean;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
