// Part of the backend stand-in (see WepassServer): the methods of exams and exercises (function/work).
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class WorkArea extends Area {

    WorkArea(WepassServer server) {
        super(server, "work");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
