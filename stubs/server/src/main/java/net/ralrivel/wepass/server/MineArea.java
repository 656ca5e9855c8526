// Part of the backend stand-in (see WepassServer): the methods of study, part 2: messages, follows, collections, coupons, feedback, my courses and tests, questions, sign-in, lessons.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class MineArea extends Area {

    MineArea(WepassServer server) {
        super(server, "mine");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
