// Part of the shop's stand-in server (stubs/server): the drawer's header content, the vehicle
// cascade (make, year, model, trim, engine), the part categories and parts of a vehicle, the part
// search, image reports, enquiries and signing out, from the data file.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(final ShopServer server) {
        server.onSession("showAllHeaderContent", call -> {
            JSONObject header = server.data.getJSONObject("header");
            JSONArray menu = new JSONArray();
            for (int i = 0; i < header.getJSONArray("menu").length(); i++) {
                JSONObject group = new JSONObject(header.getJSONArray("menu").getJSONObject(i).toString());
                menu.put(group.put("image", server.image(group.getString("image"))));
            }
            JSONArray links = new JSONArray();
            for (int i = 0; i < header.getJSONArray("other_details").length(); i++) {
                JSONObject link = new JSONObject(header.getJSONArray("other_details").getJSONObject(i).toString());
                links.put(link.put("image", server.image(link.getString("image"))));
            }
            return ShopServer.ok("").put("menu", menu).put("other_details", links)
                    .put("contact_info", header.getJSONObject("contact_info"));
        });
        server.onSession("vehicle/getMake", call -> ShopServer.ok("").put("makes", makes(server)));
        server.onSession("shopeByBrands", call -> ShopServer.ok("").put("makes", makes(server)));
        server.onSession("browseByCategory", call -> {
            JSONArray categories = new JSONArray();
            JSONArray seed = server.data.getJSONArray("browse_categories");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject category = new JSONObject(seed.getJSONObject(i).toString());
                categories.put(category.put("image_front", server.image(category.getString("image_front"))));
            }
            return ShopServer.ok("").put("categories", categories);
        });
        cascade(server, "vehicle/getYear", "year", new String[]{"make_id"});
        cascade(server, "vehicle/getModel", "model", new String[]{"make_id", "year_id"});
        cascade(server, "vehicle/getTrim", "trim", new String[]{"make_id", "year_id", "model_id"});
        cascade(server, "vehicle/getEngine", "engine", new String[]{"make_id", "year_id", "model_id", "trim_id"});
        server.onSession("logout", call -> {
            call.session.customerId = "";
            return ShopServer.ok("You have been signed out");
        });
        // The signed-in customer's active vehicle (type "1") from the data key customer_vehicles.
        server.onSession("activeVehicle/getActiveUserVehicle", call -> {
            JSONArray owned = server.data.getJSONArray("customer_vehicles");
            for (int i = 0; i < owned.length(); i++) {
                JSONObject vehicle = owned.getJSONObject(i);
                if (vehicle.getString("customer_id").equals(call.param("cust_id")) && vehicle.getString("type").equals("1")) {
                    return ShopServer.ok("").put("make", vehicle.getString("make_id")).put("year", vehicle.getString("year_id"))
                            .put("model", vehicle.getString("model_id")).put("trim", vehicle.getString("trim_id"))
                            .put("engine", vehicle.getString("engine_id"));
                }
            }
            return ShopServer.fail("No active vehicle");
        });
        // The part categories that hold parts for the picked vehicle; `vehicles` names the
        // matching vehicle ids (several when no engine was picked), sent back later as `vid`.
        server.onSession("getAccessorCategory", call -> {
            List<String> vehicleIds = new ArrayList<>();
            JSONArray vehicles = server.data.getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                boolean match = !call.param("trim_id").isEmpty();
                for (String key : new String[]{"make_id", "year_id", "model_id", "trim_id", "engine_id"}) {
                    match &= call.param(key).isEmpty() || vehicle.getString(key).equals(call.param(key));
                }
                if (match) {
                    vehicleIds.add(vehicle.getString("vehicle_id"));
                }
            }
            if (vehicleIds.isEmpty()) {
                return ShopServer.fail("No vehicle matches the selection");
            }
            JSONArray categories = new JSONArray();
            JSONArray seed = server.data.getJSONArray("part_categories");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject category = seed.getJSONObject(i);
                if (!parts(server, category.getString("cid"), null, vehicleIds).isEmpty()) {
                    categories.put(new JSONObject().put("cid", category.getString("cid")).put("name", category.getString("name"))
                            .put("desc", category.getString("desc")).put("image", server.image(category.getString("image"))));
                }
            }
            return ShopServer.ok("").put("vehicles", String.join(",", vehicleIds)).put("categories", categories);
        });
        server.onSession("getAccessorCategory/subcategory", call -> {
            JSONObject category = category(server, call.param("cid"));
            JSONArray subCategories = new JSONArray();
            for (int i = 0; category != null && i < category.getJSONArray("subcategories").length(); i++) {
                JSONObject sub = category.getJSONArray("subcategories").getJSONObject(i);
                if (!parts(server, call.param("cid"), sub.getString("scid"), ids(call.param("vid"))).isEmpty()) {
                    subCategories.put(new JSONObject().put("scid", sub.getString("scid")).put("name", sub.getString("name")));
                }
            }
            if (subCategories.length() == 0) {
                return ShopServer.fail("No sub-categories found");
            }
            return ShopServer.ok("").put("cid", call.param("cid")).put("vid", call.param("vid"))
                    .put("cat_image", server.image(category.getString("image"))).put("subCategories", subCategories);
        });
        // One sub-category's parts for the vehicle: each main part with its superseded and
        // after-market parts, the vehicle's names and ids, and the group diagram.
        server.onSession("vehicleParts", call -> {
            JSONObject category = category(server, call.param("cid"));
            JSONObject sub = null;
            for (int i = 0; category != null && i < category.getJSONArray("subcategories").length(); i++) {
                if (category.getJSONArray("subcategories").getJSONObject(i).getString("scid").equals(call.param("scid"))) {
                    sub = category.getJSONArray("subcategories").getJSONObject(i);
                }
            }
            List<String> vehicleIds = ids(call.param("vid"));
            JSONObject vehicle = vehicleIds.isEmpty() ? null : vehicle(server, vehicleIds.get(0));
            if (sub == null || vehicle == null) {
                return ShopServer.fail("No parts found for this vehicle");
            }
            JSONArray parts = new JSONArray();
            for (JSONObject part : parts(server, call.param("cid"), call.param("scid"), vehicleIds)) {
                parts.put(new JSONObject().put("product_id", part.getString("product_id"))
                        .put("part_number", part.getString("part_number")).put("part_name", part.getString("name"))
                        .put("part_image", server.image(part.getString("image"))).put("description", part.getString("description"))
                        .put("part_index", part.getString("part_index")).put("quantity", part.optString("quantity"))
                        .put("price", price(part)).put("group_id", call.param("scid"))
                        .put("superseded", related(server, part.getJSONArray("superseded")))
                        .put("after_market", related(server, part.getJSONArray("after_market"))));
            }
            JSONObject reply = ShopServer.ok("").put("title", sub.getString("name")).put("group_image", server.image(sub.getString("group_image")))
                    .put("parts", parts);
            for (String level : new String[]{"make", "year", "model", "trim", "engine"}) {
                reply.put(level + "_id", vehicle.getString(level + "_id")).put(level, level.equals("make")
                        ? makeName(server, vehicle.getString("make_id")) : vehicle.getString(level));
            }
            return reply;
        });
        // A part number, whole or in part (case and dashes ignored). Nothing found means the
        // toolbar opens the enquiry form instead (is_enquiry); the search page reads products.
        server.onSession("vehicleParts/search", call -> {
            String query = call.param("search").replace("-", "").trim().toLowerCase();
            JSONArray products = new JSONArray();
            JSONArray seed = server.data.getJSONArray("parts");
            for (int i = 0; !query.isEmpty() && i < seed.length(); i++) {
                JSONObject part = seed.getJSONObject(i);
                if (part.has("vehicle_ids") && part.getString("part_number").replace("-", "").toLowerCase().contains(query)) {
                    products.put(new JSONObject().put("product_id", part.getString("product_id")).put("name", part.getString("name"))
                            .put("thumb", server.image(part.getString("image"))).put("description", part.getString("description"))
                            .put("part_no", part.getString("part_number")).put("price", price(part))
                            .put("quantity", part.optString("quantity")).put("category", part.getString("cid"))
                            .put("sub_categoy", part.getString("scid")).put("vehicle_id", part.getJSONArray("vehicle_ids").getString(0)));
                }
            }
            return ShopServer.ok(products.length() == 0 ? "No part matches " + call.param("search") : "")
                    .put("is_enquiry", products.length() == 0).put("products", products);
        });
        server.onSession("vehicleParts/trackUserImageMissingAndIncorrect", call -> {
            if (category(server, call.param("category_id")) == null || !call.param("type").matches("[01]")) {
                return ShopServer.fail("Unknown diagram");
            }
            JSONObject report = new JSONObject().put("id", server.newId()).put("category_id", call.param("category_id"))
                    .put("subcategory_id", call.param("subcategory_id")).put("vehicle_id", call.param("vehicle_id"))
                    .put("type", call.param("type")).put("customer_id", call.session.customerId);
            server.data.getJSONArray("image_reports").put(report);
            return ShopServer.ok(call.param("type").equals("0") ? "Thank you: the missing image has been reported"
                    : "Thank you: the incorrect image has been reported");
        });
        server.onSession("sendInquiery", call -> {
            if (!call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
                return ShopServer.fail("Please enter a valid e-mail address");
            }
            if (call.param("part_no").trim().isEmpty()) {
                return ShopServer.fail("Please enter the part number");
            }
            JSONObject inquiry = new JSONObject().put("inquiry_id", server.newId()).put("customer_id", call.session.customerId);
            for (String key : new String[]{"name", "email", "contact_no", "part_no", "input_make", "input_year", "input_model",
                    "input_trim", "input_engine"}) {
                inquiry.put(key, call.param(key));
            }
            server.data.getJSONArray("inquiries").put(inquiry);
            return ShopServer.ok("Thank you: your enquiry for part " + call.param("part_no") + " has been sent");
        });
    }

    /** Comma-separated ids (the `vid` the category page passes on). */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JSONObject category(ShopServer server, String cid) throws JSONException {
        JSONArray seed = server.data.getJSONArray("part_categories");
        for (int i = 0; i < seed.length(); i++) {
            if (seed.getJSONObject(i).getString("cid").equals(cid)) {
                return seed.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject vehicle(ShopServer server, String vehicleId) throws JSONException {
        JSONArray vehicles = server.data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            if (vehicles.getJSONObject(i).getString("vehicle_id").equals(vehicleId)) {
                return vehicles.getJSONObject(i);
            }
        }
        return null;
    }

    private static String makeName(ShopServer server, String makeId) throws JSONException {
        JSONArray makes = server.data.getJSONArray("makes");
        for (int i = 0; i < makes.length(); i++) {
            if (makes.getJSONObject(i).getString("make_id").equals(makeId)) {
                return makes.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** The main parts of a category (and sub-category, unless null) that fit one of the vehicles. */
    private static List<JSONObject> parts(ShopServer server, String cid, String scid, List<String> vehicleIds) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray seed = server.data.getJSONArray("parts");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject part = seed.getJSONObject(i);
            if (!part.has("vehicle_ids") || !part.getString("cid").equals(cid) || (scid != null && !part.getString("scid").equals(scid))) {
                continue;
            }
            boolean fits = false;
            for (int v = 0; v < part.getJSONArray("vehicle_ids").length(); v++) {
                fits |= vehicleIds.contains(part.getJSONArray("vehicle_ids").getString(v));
            }
            if (fits) {
                found.add(part);
            }
        }
        return found;
    }

    /** Superseded or after-market parts, named by product id, as the parts page lists them. */
    private static JSONArray related(ShopServer server, JSONArray productIds) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < productIds.length(); i++) {
            JSONObject part = server.product(productIds.getString(i));
            rows.put(new JSONObject().put("part_id", part.getString("product_id")).put("part_no", part.getString("part_number"))
                    .put("manufacturer", part.getString("manufacturer")).put("description", part.getString("description"))
                    .put("price", price(part)).put("quantity", part.optString("quantity")));
        }
        return rows;
    }

    private static String price(JSONObject part) throws JSONException {
        return String.format(java.util.Locale.ROOT, "%.2f", part.getDouble("price"));
    }

    /** Enabled and coming-soon makes, each with its id, name and image. */
    private static JSONObject makes(ShopServer server) throws JSONException {
        JSONArray enabled = new JSONArray();
        JSONArray disabled = new JSONArray();
        JSONArray seed = server.data.getJSONArray("makes");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject make = seed.getJSONObject(i);
            JSONObject entry = new JSONObject().put("make_id", make.getString("make_id"))
                    .put("name", make.getString("name")).put("image", server.image(make.getString("image")));
            (make.getBoolean("enabled") ? enabled : disabled).put(entry);
        }
        return new JSONObject().put("enabled", enabled).put("disabled", disabled);
    }

    /** One level of the cascade: the distinct `level` values of the vehicles that match the given ids. */
    private static void cascade(final ShopServer server, String route, final String level, final String[] keys) {
        server.onSession(route, call -> {
            Map<String, String> found = new LinkedHashMap<>();
            JSONArray vehicles = server.data.getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                boolean match = true;
                for (String key : keys) {
                    match &= vehicle.getString(key).equals(call.param(key));
                }
                if (match) {
                    found.put(vehicle.getString(level + "_id"), vehicle.getString(level));
                }
            }
            if (found.isEmpty()) {
                return ShopServer.fail("No " + level + " found").put("result", new JSONArray());
            }
            JSONArray result = new JSONArray();
            for (Map.Entry<String, String> entry : found.entrySet()) {
                result.put(new JSONObject().put(level + "_id", entry.getKey()).put("name", entry.getValue()));
            }
            return ShopServer.ok("").put("result", result);
        });
    }
}
