/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's product area. Products
 * (seed-product.json) are shown to the users they are open to, with their purchase state for the
 * asking user; a store purchase sent by the app is recorded and unlocks the product whose sku it
 * names; the favourite flags of a product's items are kept per user.
 */
package com.nornetia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.nornetia.stubs.server.StubServer.error;
import static com.nornetia.stubs.server.StubServer.has;
import static com.nornetia.stubs.server.StubServer.obj;
import static com.nornetia.stubs.server.StubServer.ok;
import static com.nornetia.stubs.server.StubServer.str;

final class ProductRoutes {

    /** The favourite routes' path part for each item type a product can hold. */
    private static final Map<String, String> FAVORITE_KINDS = Map.of("workout_simplified", "workouts",
            "program_simplified", "programs", "recipe_simplified", "nutritions/recipes", "training_simplified", "trainings");

    private ProductRoutes() {
    }

    static void add(StubServer server) {
        server.seed("/seed-product.json");
        JsonObject data = server.getData();
        server.route("GET", "/v1/products/(\\d+)", r -> {
            JsonElement p = data.getAsJsonObject("products").get(r.groups[0]);
            if (p == null) {
                return error(404, "Product not found");
            }
            JsonObject product = p.getAsJsonObject().deepCopy();
            JsonArray allowed = (JsonArray) product.remove("allowed_user_ids");
            JsonElement forbidden = product.remove("forbidden_message");
            if (allowed != null && !has(allowed, r.userId)) {
                return error(403, forbidden.getAsString());
            }
            if (product.get("purchase_v2").isJsonObject()) {
                product.getAsJsonObject("purchase_v2").addProperty("is_purchased", bought(data, r.userId, product.get("id").getAsLong()));
            }
            JsonObject favorites = obj(data.getAsJsonObject("item_favorites"), r.userId);
            for (JsonElement e : product.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                String key = FAVORITE_KINDS.get(str(item, "type")) + "/" + item.get("id").getAsLong();
                if (favorites.has(key)) {
                    item.add("is_favorite", favorites.get(key));
                }
            }
            return ok(product);
        });
        server.route("POST", "/v1/purchases", r -> {
            String sku = str(r.body, "sku");
            String token = str(r.body, "purchase_token");
            JsonObject product = null;
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("products").entrySet()) {
                JsonElement purchase = e.getValue().getAsJsonObject().get("purchase_v2");
                if (sku != null && purchase.isJsonObject() && sku.equals(str(purchase.getAsJsonObject(), "sku"))) {
                    product = e.getValue().getAsJsonObject();
                }
            }
            if (product == null) {
                return error(404, "Unknown product");
            }
            if (token == null || token.isEmpty()) {
                return error(400, "Missing purchase token");
            }
            JsonArray purchases = data.getAsJsonArray("product_purchases");
            for (JsonElement e : purchases) {
                if (token.equals(str(e.getAsJsonObject(), "purchase_token"))) {
                    return error(409, "Purchase already recorded");
                }
            }
            JsonObject record = r.body.deepCopy();
            record.addProperty("user_id", r.userId);
            record.add("product_id", product.get("id"));
            purchases.add(record);
            JsonObject message = new JsonObject();
            message.addProperty("message", "Purchased");
            return ok(message);
        });
        for (String kind : FAVORITE_KINDS.values()) {
            String path = "/v1/" + kind + "/(\\d+)/favorite";
            server.route("POST", path, r -> favorite(data, kind, r, true));
            server.route("DELETE", path, r -> favorite(data, kind, r, false));
        }
    }

    private static boolean bought(JsonObject data, long userId, long productId) {
        for (JsonElement e : data.getAsJsonArray("product_purchases")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("user_id").getAsLong() == userId && record.get("product_id").getAsLong() == productId) {
                return true;
            }
        }
        return false;
    }

    /** Sets the user's favourite flag of an item that some product holds. */
    private static StubServer.Response favorite(JsonObject data, String kind, StubServer.Request r, boolean on) {
        for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("products").entrySet()) {
            for (JsonElement e : p.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (kind.equals(FAVORITE_KINDS.get(str(item, "type"))) && item.get("id").getAsString().equals(r.groups[0])) {
                    obj(data.getAsJsonObject("item_favorites"), r.userId).addProperty(kind + "/" + r.groups[0], on);
                    return ok(new JsonObject());
                }
            }
        }
        return error(404, "Not found");
    }
}
