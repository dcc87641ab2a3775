/*
 * Part of the stand-in REST server (see StubServer): the routes of the exercise screen, the calendar day and the
 * form, seeded from seed-parts.json. The exercises, filtered by exercise type (a tag of type "exercise"),
 * equipment and muscles, one exercise with its steps, and the exercise mentions whose name holds the input;
 * a user's trainings of a day (stored with the dashboard's free trainings) and a training moved to another
 * day; a form and its answers, checked against its steps and stored for the user.
 */
package com.nornetia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.obj;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class PartsRoutes {

    private PartsRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-parts.json");
        JsonObject data = server.getData();
        server.route("GET", "/v1/exercises", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("exercises")) {
                JsonObject exercise = e.getAsJsonObject();
                if (matches(exercise, r.query)) {
                    items.add(exercise(exercise));
                }
            }
            return ok(page(items));
        });
        server.route("GET", "/v1/exercises/(\\d+)", r -> {
            for (JsonElement e : data.getAsJsonArray("exercises")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.groups[0])) {
                    return ok(exercise(e.getAsJsonObject()));
                }
            }
            return error(404, "Exercise not found");
        });
        server.route("GET", "/v1/mentions/exercises", r -> {
            String input = r.query.getOrDefault("input", "").toLowerCase(Locale.ROOT);
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("exercises")) {
                JsonObject exercise = exercise(e.getAsJsonObject());
                if (exercise.get("name").getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                    for (String detail : new String[]{"description", "steps", "muscles", "value_type"}) {
                        exercise.remove(detail);
                    }
                    items.add(exercise);
                }
            }
            return ok(page(items));
        });
        server.route("GET", "/v1/trainings", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("trainings")) {
                JsonObject training = e.getAsJsonObject();
                if (training.get("user_id").getAsLong() == r.userId
                        && day(training).equals(r.query.getOrDefault("date", LocalDate.now().toString()))) {
                    JsonObject item = training.deepCopy();
                    item.addProperty("type", "training_simplified");
                    items.add(item);
                }
            }
            return ok(page(items));
        });
        server.route("PUT", "/v1/trainings/([^/]+)", r -> {
            String date = str(r.body, "date");
            for (JsonElement e : data.getAsJsonArray("trainings")) {
                JsonObject training = e.getAsJsonObject();
                if (training.get("id").getAsString().equals(r.groups[0]) && training.get("user_id").getAsLong() == r.userId) {
                    training.addProperty("date", LocalDate.parse(date).toString());
                    training.remove("day_offset");
                    training.remove("started_at");
                    return ok(training);
                }
            }
            return error(404, "Training not found");
        });
        server.route("GET", "/v1/forms/(\\d+)", r -> ok(data.getAsJsonObject("forms").get(r.groups[0])));
        server.route("PUT", "/v1/forms/(\\d+)", r -> {
            JsonObject form = data.getAsJsonObject("forms").getAsJsonObject(r.groups[0]);
            if (form == null) {
                return error(404, "Form not found");
            }
            JsonObject answers = r.body.has("answers") ? r.body.getAsJsonObject("answers") : new JsonObject();
            for (JsonElement e : form.getAsJsonArray("steps")) {
                String problem = check(e.getAsJsonObject(), str(answers, e.getAsJsonObject().get("id").getAsString()));
                if (problem != null) {
                    return error(400, problem);
                }
            }
            obj(obj(data.getAsJsonObject("form_answers"), Long.parseLong(r.groups[0])), r.userId).entrySet().clear();
            StubServer.merge(obj(obj(data.getAsJsonObject("form_answers"), Long.parseLong(r.groups[0])), r.userId), answers);
            JsonObject message = new JsonObject();
            message.addProperty("message", "Thank you, your answers are sent");
            return ok(message);
        });
    }

    /** The exercise as the app reads it: its mention markup built from its id and name. */
    private static JsonObject exercise(JsonObject exercise) {
        JsonObject out = exercise.deepCopy();
        out.addProperty("mention", "<@E" + exercise.get("id").getAsString() + "|" + exercise.get("name").getAsString() + ">");
        return out;
    }

    /** Each filter given (comma-separated values) must match one of the exercise's values. */
    private static boolean matches(JsonObject exercise, Map<String, String> query) {
        String[][] filters = {{"exercise_type", "tags_v2", "id"}, {"equipment", "equipments_v2", "id"}, {"muscles", "muscles", null}};
        for (String[] filter : filters) {
            String wanted = query.get(filter[0]);
            if (wanted == null || wanted.isEmpty()) {
                continue;
            }
            List<String> values = Arrays.asList(wanted.split(","));
            boolean found = false;
            for (JsonElement e : exercise.getAsJsonArray(filter[1])) {
                if (filter[2] == null ? values.contains(e.getAsString())
                        : values.contains(e.getAsJsonObject().get(filter[2]).getAsString())
                        && (!filter[0].equals("exercise_type") || "exercise".equals(str(e.getAsJsonObject(), "type")))) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        String keyword = query.get("keyword");
        return keyword == null || exercise.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Seed trainings are given as a day offset from today, those of the dashboard by their date. */
    private static String day(JsonObject training) {
        return training.has("day_offset") ? LocalDate.now().plusDays(training.get("day_offset").getAsInt()).toString()
                : str(training, "date");
    }

    /** Why an answer does not fit its step (a choice that is not offered, a number out of bounds), or null. */
    private static String check(JsonObject step, String answer) {
        if (answer == null) {
            return step.has("required") && step.get("required").getAsBoolean() ? "Please answer: " + str(step, "title") : null;
        }
        String type = str(step, "type");
        try {
            if ("single".equals(type) || "multi".equals(type)) {
                List<String> choices = Arrays.asList(new Gson().fromJson(step.get("choices"), String[].class));
                for (String choice : "single".equals(type) ? new String[]{answer} : answer.split(",")) {
                    if (!choices.contains(choice)) {
                        return "Not a choice of " + str(step, "title") + ": " + choice;
                    }
                }
            } else if ("integer".equals(type)) {
                Integer.parseInt(answer);
            } else if ("float".equals(type)) {
                Double.parseDouble(answer);
            } else if ("seek".equals(type)) {
                int value = Integer.parseInt(answer);
                if (value < step.get("min").getAsInt() || value > step.get("max").getAsInt()) {
                    return str(step, "title") + " is out of bounds";
                }
            } else if ("date".equals(type)) {
                LocalDate.parse(answer);
            }
        } catch (RuntimeException e) {
            return "Invalid answer to " + str(step, "title") + ": " + answer;
        }
        return null;
    }

    static JsonObject page(JsonArray items) {
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total", items.size());
        return page;
    }
}
