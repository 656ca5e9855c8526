// Part of the backend stand-in (see WepassServer): the methods of study, part 1: the my tab, learning objectives, profile choices, scores.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class StudyArea extends Area {

    StudyArea(WepassServer server) {
        super(server, "study");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
