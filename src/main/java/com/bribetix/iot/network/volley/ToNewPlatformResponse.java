package com.bribetix.iot.network.volley;

/**
 * The old platform's answer to moving a signed-in session to the new platform: the new
 * platform's token.
 */
public class ToNewPlatformResponse {

    public boolean success;
    public String token;

    public String getToken() {
        return token;
    }
}
