package com.bribetix.iot.network.newModel;

import java.io.Serializable;

/**
 * The envelope every reply of the new API shares. Screens parse a reply as this class first to
 * read code (0 means success) and message, and then parse it again as the specific response
 * class. data is untyped: Gson fills it with a String, Double, Boolean, List or Map, whatever the
 * reply holds.
 */
public class BaseResponse implements Serializable {

    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
