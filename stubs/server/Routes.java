/*
 * Part of the cloud platform stand-in (see CloudServer): the paths of one area of the platform.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

public interface Routes {

    /**
     * The answer to path (below /api) with the request's parameters, for the signed-in account me
     * (null on paths that need no sign-in); null when the path is not this area's. Called with the
     * server locked, so the state may be read and changed.
     */
    JsonObject route(CloudServer server, String path, Map<String, String> params, JsonObject me);
}
