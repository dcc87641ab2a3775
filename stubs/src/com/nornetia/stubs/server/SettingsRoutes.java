/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's settings area. Settings
 * are checked before they are saved (a user whose club manages them is refused), the premium offers
 * and the users each user has blocked come from seed-settings.json, and renewing or cancelling changes
 * the user's subscription.
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.merge;
import static com.nornetia.stubs.server.StubServer.obj;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-settings.json");
        JsonObject data = server.getData();
        server.route("PUT", "/v1/users/me/settings", r -> {
            JsonObject user = server.user(r.userId);
            if (user.has("settings_managed_by") && !user.get("settings_managed_by").isJsonNull()) {
                return error(403, "Your settings are managed by " + user.get("settings_managed_by").getAsString());
            }
            JsonObject settings = obj(data.getAsJsonObject("settings"), r.userId);
            JsonObject known = data.getAsJsonObject("settings_defaults");
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                JsonElement value = e.getValue();
                if (!known.has(e.getKey()) || !value.isJsonPrimitive()
                        || value.getAsJsonPrimitive().isBoolean() != known.getAsJsonPrimitive(e.getKey()).isBoolean()) {
                    return error(400, "Invalid setting " + e.getKey());
                }
            }
            merge(settings, r.body);
            return ok(settings);
        });
        server.route("GET", "/v1/users/(\\d+)/blocked", r -> {
            if (Long.parseLong(r.groups[0]) != r.userId) {
                return error(403, "Not your account");
            }
            JsonElement blocked = data.getAsJsonObject("blocked_users").get(r.groups[0]);
            return ok(PartsRoutes.page(blocked != null ? blocked.getAsJsonArray() : new JsonArray()));
        });
        server.route("GET", "/v1/purchases/premium", r -> ok(data.getAsJsonObject("premium")));
        server.route("POST", "/v1/subscriptions/([^/]+)/(renew|cancel)", r -> {
            JsonElement current = server.user(r.userId).get("subscription");
            if (current == null || !current.isJsonObject() || !r.groups[0].equals(str(current.getAsJsonObject(), "sku"))) {
                return error(404, "No such subscription");
            }
            JsonObject subscription = current.getAsJsonObject();
            boolean cancelled = str(subscription, "cancel_at") != null;
            if (r.groups[1].equals("cancel") == cancelled) {
                return error(409, cancelled ? "This subscription is already cancelled" : "This subscription is not cancelled");
            }
            if (cancelled) {
                subscription.remove("cancel_at");
            } else {
                subscription.addProperty("cancel_at", ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            }
            return ok(subscription);
        });
    }
}
