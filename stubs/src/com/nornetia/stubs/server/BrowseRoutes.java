/*
 * Part of the stand-in REST server (see StubServer): the content lists that the app's url routes open
 * (/programs, /workouts, /videos, /wod, /nutrition_plans, /recipes, a product's "all workouts" item, the
 * dashboard's partner offers), seeded from seed-browse.json. A list holds the items that match each of the
 * request's parameters (keyword: within the name; any other but locale: the item's field of that name);
 * the video classes are the workouts that have a video class. One workout or program is read by its id.
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class BrowseRoutes {

    /** Each list route and the seed list it reads. */
    private static final Map<String, String> LISTS = Map.of("/v1/workouts", "workouts", "/v1/workouts/classes", "workouts",
            "/v1/programs", "programs", "/v1/nutritions/plans", "nutrition_plans", "/v1/nutritions/recipes", "recipes",
            "/v1/partner_offers", "partner_offers");

    private BrowseRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-browse.json");
        JsonObject data = server.getData();
        LISTS.forEach((path, list) -> server.route("GET", path, r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (matches(e.getAsJsonObject(), r.query) && (!path.endsWith("/classes") || e.getAsJsonObject().has("video_class"))) {
                    items.add(e);
                }
            }
            return ok(PartsRoutes.page(items));
        }));
        for (String kind : new String[]{"workouts", "programs"}) {
            server.route("GET", "/v1/" + kind + "/(\\d+)", r -> {
                for (JsonElement e : data.getAsJsonArray(kind)) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(r.groups[0])) {
                        return ok(e);
                    }
                }
                return error(404, "Not found");
            });
        }
    }

    private static boolean matches(JsonObject item, Map<String, String> query) {
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            boolean keyword = parameter.getKey().equals("keyword");
            String field = str(item, keyword ? "name" : parameter.getKey());
            if (parameter.getKey().equals("locale")) {
                continue;
            }
            if (field == null || (keyword ? !field.toLowerCase(Locale.ROOT).contains(parameter.getValue().toLowerCase(Locale.ROOT))
                    : !field.equals(parameter.getValue()))) {
                return false;
            }
        }
        return true;
    }
}
