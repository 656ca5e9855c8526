// Part of the backend stand-in (see WepassServer): the methods of the community and the find tab.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class CommunityArea extends Area {

    CommunityArea(WepassServer server) {
        super(server, "community");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
