// Part of the backend stand-in (see WepassServer): the methods of live rooms, replays, downloads and the cache.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class LiveArea extends Area {

    LiveArea(WepassServer server) {
        super(server, "live");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
