/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's dashboard area. The dashboard
 * is built from seed-dashboard.json: the sections of the chosen filter (filter_id, else the first of type
 * filter_type, else the default one),
 * the filters with the chosen one marked, and the connectors section with the asking user's connections;
 * a connector added or removed changes those connections; a free training is stored for its user.
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class DashboardRoutes {

    private DashboardRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-dashboard.json");
        JsonObject data = server.getData();
        server.route("GET", "/v1/dashboard", r -> dashboard(data, r));
        server.route("POST", "/v1/users/(\\d+)/connectors", r -> {
            if (Long.parseLong(r.groups[0]) != r.userId) {
                return error(403, "Not your account");
            }
            JsonObject connector = connector(data, "type", str(r.body, "type"));
            JsonArray mine = connections(data, r.userId);
            if (connector == null) {
                return error(400, "Unknown connector type");
            }
            if (!mine.contains(connector.get("type"))) {
                mine.add(connector.get("type"));
            }
            return ok(new JsonObject());
        });
        server.route("DELETE", "/v1/connectors/(\\d+)", r -> {
            JsonObject connector = connector(data, "id", r.groups[0]);
            if (connector == null || !connections(data, r.userId).remove(connector.get("type"))) {
                return error(404, "Connector not connected");
            }
            return ok(new JsonObject());
        });
        server.route("POST", "/v1/trainings", r -> addTraining(data, r));
    }

    private static StubServer.Response dashboard(JsonObject data, StubServer.Request r) {
        String filterId = r.query.getOrDefault("filter_id", r.query.get("input"));
        String filterType = r.query.getOrDefault("filter_type", r.query.get("filter"));
        JsonArray filters = new JsonArray();
        String chosen = null;
        for (JsonElement e : data.getAsJsonArray("dashboard_filters")) {
            JsonObject filter = e.getAsJsonObject();
            if (chosen == null && (filter.get("id").getAsString().equals(filterId)
                    || filterId == null && filter.get("type").getAsString().equals(filterType))) {
                chosen = filter.get("id").getAsString();
            }
        }
        for (JsonElement e : data.getAsJsonArray("dashboard_filters")) {
            JsonObject filter = e.getAsJsonObject().deepCopy();
            if (chosen != null) {
                filter.addProperty("is_default", filter.get("id").getAsString().equals(chosen));
            } else if (filter.get("is_default").getAsBoolean()) {
                chosen = filter.get("id").getAsString();
            }
            filters.add(filter);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("dashboard_sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray shownIn = (JsonArray) section.remove("filters");
            if (!shownIn.contains(new JsonPrimitive(chosen))) {
                continue;
            }
            if (section.remove("connectors") != null) {
                JsonArray connectors = new JsonArray();
                JsonArray mine = connections(data, r.userId);
                for (JsonElement c : data.getAsJsonArray("connectors")) {
                    JsonObject connector = c.getAsJsonObject().deepCopy();
                    connector.addProperty("connected", mine.contains(connector.get("type")));
                    JsonObject typed = new JsonObject();
                    typed.addProperty("type", "connector");
                    typed.add("content", connector);
                    connectors.add(typed);
                }
                section.add("items", connectors);
            }
            items.add(section);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("total", items.size());
        result.add("filters", filters);
        return ok(result);
    }

    /** Stores a training planned or done outside a program; the answer is the training. */
    private static StubServer.Response addTraining(JsonObject data, StubServer.Request r) {
        String name = str(r.body, "name");
        JsonObject activity = null;
        for (JsonElement e : data.getAsJsonObject("lists").getAsJsonArray("/v1/trainings/activity_types")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(str(r.body, "activity_type_id"))) {
                activity = e.getAsJsonObject();
            }
        }
        if (name == null || name.trim().length() < 3 || name.length() > 60 || activity == null) {
            return error(400, "A training needs a name of 3 to 60 characters and a known activity");
        }
        if (!data.has("trainings")) {
            data.add("trainings", new JsonArray());
        }
        JsonArray trainings = data.getAsJsonArray("trainings");
        JsonObject training = new JsonObject();
        training.addProperty("id", String.valueOf(5001 + trainings.size()));
        training.addProperty("user_id", r.userId);
        training.addProperty("name", name.trim());
        training.add("activity", activity);
        training.addProperty("state", str(r.body, "state"));
        training.addProperty("started_at", str(r.body, "started_at"));
        String date = str(r.body, "started_at") != null ? str(r.body, "started_at").substring(0, 10) : str(r.body, "date");
        training.addProperty("date", date != null ? date : LocalDate.now().toString());
        trainings.add(training);
        return ok(training);
    }

    private static JsonArray connections(JsonObject data, long userId) {
        JsonObject all = data.getAsJsonObject("user_connectors");
        if (!all.has(String.valueOf(userId))) {
            all.add(String.valueOf(userId), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(userId));
    }

    private static JsonObject connector(JsonObject data, String key, String value) {
        for (JsonElement e : data.getAsJsonArray("connectors")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
