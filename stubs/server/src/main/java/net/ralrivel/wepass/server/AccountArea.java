// Part of the backend stand-in (see WepassServer): the methods of account: register, passwords, profile, settings, bindings.
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;

import java.util.Map;

class AccountArea extends Area {

    AccountArea(WepassServer server) {
        super(server, "account");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        return UNKNOWN;
    }
}
