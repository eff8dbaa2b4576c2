// Part of the shop's stand-in server (stubs/server): the drawer's header content and the vehicle cascade (make, year, model, trim, engine) from the data file.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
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
