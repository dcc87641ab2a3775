/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's link area. A deep link or a
 * scanned code resolves to the seed-links.json entry of that input (message, url, in-app action); a link's
 * encrypted data decodes (base64 of a JSON object) into signup fields; the user's notifications are listed
 * newest first and seen once listed or read; a training left in progress is given back until it is cleared.
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.ok;

final class LinkRoutes {

    private LinkRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-links.json");
        JsonObject data = server.getData();
        server.route("GET", "/v1/links", r -> {
            String input = r.query.get("input");
            for (JsonElement e : data.getAsJsonArray("links")) {
                JsonObject link = e.getAsJsonObject();
                if (link.get("input").getAsString().equals(input)
                        && (!link.has("context") || link.get("context").getAsString().equals(r.query.get("context")))) {
                    JsonObject result = link.deepCopy();
                    result.remove("input");
                    result.remove("context");
                    return ok(result);
                }
            }
            return error(404, "Unknown link");
        });
        server.openRoute("GET", "/v1/links/decrypt", r -> {
            JsonObject params;
            try {
                params = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(r.query.get("data")), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return error(400, "Unreadable link data");
            }
            JsonObject result = new JsonObject();
            result.add("params", params);
            return ok(result);
        });
        server.route("GET", "/v1/notifications", r -> {
            List<JsonObject> mine = notifications(data, r.userId);
            JsonArray items = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "action");
                item.add("title", mine.get(i).get("title"));
                item.add("url", mine.get(i).has("url") ? mine.get(i).get("url") : JsonNull.INSTANCE);
                items.add(item);
                mine.get(i).addProperty("seen", true);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("total", items.size());
            return ok(page);
        });
        server.route("POST", "/v1/notifications/(\\d+)/read", r -> {
            for (JsonObject notification : notifications(data, r.userId)) {
                if (notification.get("id").getAsString().equals(r.groups[0])) {
                    notification.addProperty("seen", true);
                    return ok(new JsonObject());
                }
            }
            return error(404, "Notification not found");
        });
        server.route("GET", "/v1/trainings/in_progress", r -> {
            JsonElement training = data.getAsJsonObject("trainings_in_progress").get(String.valueOf(r.userId));
            return new StubServer.Response(200, training != null ? training : JsonNull.INSTANCE);
        });
    }

    /** The user's notifications, oldest first. */
    private static List<JsonObject> notifications(JsonObject data, long userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparing(n -> OffsetDateTime.parse(n.get("created_at").getAsString())));
        return mine;
    }
}
