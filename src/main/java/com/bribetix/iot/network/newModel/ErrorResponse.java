package com.bribetix.iot.network.newModel;

import java.io.Serializable;

/**
 * Body of an HTTP error reply, such as the 401 sent for an invalid access token, whose message
 * is then "access_token不正确".
 */
public class ErrorResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
