/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's booking area that are
 * not in StubServer's booking section — club membership (join with or without an access code,
 * leave), discovery sessions and the shop's clubs. Memberships live in "club_memberships"
 * (user id -> club id -> success|pending), seeded from seed-booking.json, whose "more_bookings" join the "bookings".
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class BookingRoutes {

    private BookingRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-booking.json");
        JsonObject data = server.getData();
        data.getAsJsonArray("bookings").addAll(data.remove("more_bookings").getAsJsonArray());
        server.route("POST", "/v1/clubs/(\\d+)/membership", r -> {
            long clubId = Long.parseLong(r.groups[0]);
            String code = str(r.body, "code");
            if (club(data, clubId) == null) {
                return error(404, "Club not found");
            }
            if ("success".equals(membership(data, clubId, r.userId))) {
                return error(409, "Already a member");
            }
            if (code != null && !code.equals(str(data.getAsJsonObject("club_access_codes"), r.groups[0]))) {
                return error(403, "Wrong access code");
            }
            // with the club's code the member is accepted at once, otherwise the club has to accept the request
            StubServer.obj(data.getAsJsonObject("club_memberships"), r.userId).addProperty(r.groups[0], code != null ? "success" : "pending");
            return ok(new JsonObject());
        });
        server.route("DELETE", "/v1/clubs/(\\d+)/membership", r -> {
            JsonObject mine = StubServer.obj(data.getAsJsonObject("club_memberships"), r.userId);
            return mine.remove(r.groups[0]) == null ? error(404, "Not a member") : ok(new JsonObject());
        });
        server.route("POST", "/v1/clubs/(\\d+)/discovery", r -> {
            if (club(data, Long.parseLong(r.groups[0])) == null) {
                return error(404, "Club not found");
            }
            if (str(r.body, "date") == null) {
                return error(400, "A date is needed");
            }
            JsonObject discovery = r.body.deepCopy();
            discovery.addProperty("club_id", Long.parseLong(r.groups[0]));
            discovery.addProperty("user_id", r.userId);
            data.getAsJsonArray("club_discoveries").add(discovery);
            return ok(new JsonObject());
        });
        server.route("GET", "/v1/shop/clubs", r -> ok(clubs(data, r.userId, "shop_clubs")));
    }

    /** The user's membership of the club (success, pending) or null. */
    static String membership(JsonObject data, long clubId, long userId) {
        JsonElement mine = data.getAsJsonObject("club_memberships").get(String.valueOf(userId));
        return mine != null ? str(mine.getAsJsonObject(), String.valueOf(clubId)) : null;
    }

    /**
     * The clubs the user belongs to (accepted or pending), each with the user's membership; with "shop_clubs",
     * only those of them that have a shop.
     */
    static JsonArray clubs(JsonObject data, long userId, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("booking_clubs")) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            String membership = membership(data, id, userId);
            if (membership != null && (kind.equals("booking_clubs") || StubServer.has(data.getAsJsonArray(kind), id))) {
                JsonObject club = e.getAsJsonObject().deepCopy();
                club.addProperty("membership", membership);
                out.add(club);
            }
        }
        return out;
    }

    private static JsonObject club(JsonObject data, long clubId) {
        for (JsonElement e : data.getAsJsonArray("booking_clubs")) {
            if (e.getAsJsonObject().get("id").getAsLong() == clubId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
