// Part of the backend stand-in (see WepassServer): the methods of the mall, orders and pay.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class MallArea extends Area {

    MallArea(WepassServer server) {
        super(server, "mall");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
