// Part of the backend stand-in (see WepassServer): the methods of one area of the app, with the
// seed data of that area (seed-<name>.json beside seed.json, merged into the server's data).
package net.ralrivel.wepass.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

abstract class Area {

    /** What call() returns for a method that is not this area's. */
    static final JsonElement UNKNOWN = new JsonPrimitive("unknown method");

    final WepassServer server;

    /** The server's in-memory data (shared by every area). */
    final JsonObject db;

    Area(WepassServer server, String name) {
        this.server = server;
        this.db = server.db;
        InputStream in = Area.class.getResourceAsStream("/seed-" + name + ".json");
        if (in == null) {
            return;
        }
        try {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            in.close();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (db.has(e.getKey()) && e.getValue().isJsonArray()) {
                    db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else if (db.has(e.getKey()) && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        db.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue());
                    }
                } else {
                    db.add(e.getKey(), e.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers a request to a path other than the method root, /upload and /files/ (the pay centre,
     * for one): true when this area did (WepassServer.send).
     */
    boolean serve(HttpExchange exchange, String path, byte[] body) throws IOException {
        return false;
    }

    /** Answers the method, or returns UNKNOWN when it is not one of this area's. */
    abstract JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError;
}
