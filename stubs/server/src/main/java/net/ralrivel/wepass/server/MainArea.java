// Part of the backend stand-in (see WepassServer): the methods of the start and the main frame: splash, MainActivity, the home tab (function/main).
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class MainArea extends Area {

    MainArea(WepassServer server) {
        super(server, "main");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
