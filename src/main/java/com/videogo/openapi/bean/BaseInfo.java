package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.HttpParam;

/**
 * Base of every server request. The fields marked {@link HttpParam}, here and in subclasses,
 * become the request's parameters; RestfulUtils fills the access token.
 */
public class BaseInfo {
    /**
     * Private, yet still sent: RestfulUtils makes it accessible and reads it by reflection.
     */
    @HttpParam(name = "accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
