// Part of the shop's stand-in server (stubs/server): the catalog: accessory categories, accessory
// and tool product lists, tire sizes and the tire search, and the filter options of each list,
// all from the data file. Filters really filter: price range, brands, car makes, manufacture dates.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class CatalogRoutes {
    private CatalogRoutes() {
    }

    static void register(final ShopServer server) {
        server.onSession("category/getAllAccessorCategories", call -> {
            JSONArray exterior = new JSONArray();
            JSONArray interior = new JSONArray();
            JSONArray seed = server.data.getJSONArray("accessory_categories");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject category = seed.getJSONObject(i);
                JSONObject row = new JSONObject().put("category_id", category.getString("category_id"))
                        .put("parent_id", category.getString("parent_id")).put("name", category.getString("name"))
                        .put("thumb", server.image(category.getString("image")));
                (category.getString("tab").equals("exterior") ? exterior : interior).put(row);
            }
            return ShopServer.ok("").put("ext_cate", exterior).put("inte_cate", interior);
        });
        // The products of the category the path ends in (an accessory category "60_61" or a tool id).
        server.onSession("accessoriesProduct/products", call -> {
            JSONArray products = new JSONArray();
            for (JSONObject product : inCategory(server, lastId(call.param("path")), "accessories", "tools")) {
                if (passes(call, product, product.optJSONArray("make_ids"))) {
                    products.put(row(server, product));
                }
            }
            if (products.length() == 0) {
                return ShopServer.fail("No products found").put("products", products);
            }
            return ShopServer.ok("").put("products", products);
        });
        // The filter options of the products of a category: their brands, the car makes they fit and
        // their manufacture dates (tires). The accessory and tool filters read car_make, the tire
        // filter reads manufacture.
        server.onSession("getAttributesForProduct", call -> {
            List<JSONObject> products = inCategory(server, lastId(call.param("path")), "accessories", "tools", "tires");
            if (products.isEmpty()) {
                return ShopServer.fail("No filters for this category");
            }
            JSONObject filters = server.data.getJSONObject("product_filters");
            TreeSet<String> brandIds = new TreeSet<>();
            TreeSet<String> makeIds = new TreeSet<>();
            TreeSet<String> dates = new TreeSet<>();
            for (JSONObject product : products) {
                brandIds.add(product.getString("brand_id"));
                JSONArray makes = product.optJSONArray("make_ids");
                for (int i = 0; makes != null && i < makes.length(); i++) {
                    makeIds.add(makes.getString(i));
                }
                if (product.has("manufacture_date")) {
                    dates.add(product.getString("manufacture_date"));
                }
            }
            JSONArray brands = new JSONArray();
            JSONArray seedBrands = filters.getJSONArray("brands");
            for (int i = 0; i < seedBrands.length(); i++) {
                if (brandIds.contains(seedBrands.getJSONObject(i).getString("filter_id"))) {
                    brands.put(seedBrands.getJSONObject(i));
                }
            }
            JSONArray carMakes = new JSONArray();
            JSONArray makes = server.data.getJSONArray("makes");
            for (int i = 0; i < makes.length(); i++) {
                if (makeIds.contains(makes.getJSONObject(i).getString("make_id"))) {
                    carMakes.put(new JSONObject().put("car_make", makes.getJSONObject(i).getString("name"))
                            .put("car_make_id", makes.getJSONObject(i).getString("make_id")));
                }
            }
            JSONArray manufactureDates = new JSONArray();
            for (String date : dates) {
                manufactureDates.put(new JSONObject().put("manufacture_date", date));
            }
            return ShopServer.ok("")
                    .put("product_details", new JSONObject().put("name", filters.getString("brands_heading")).put("brands", brands))
                    .put("car_make", new JSONObject().put("name", filters.getString("car_makes_heading")).put("product_make_brands", carMakes))
                    .put("manufacture", new JSONObject().put("name", filters.getString("manufacture_heading")).put("get_manufacture_date", manufactureDates));
        });
        tireSizes(server, "tires/getAllTiresProductWidth", "width");
        tireSizes(server, "tires/getAllTiresProductProfile", "profile");
        tireSizes(server, "tires/getAllTiresProductRimSize", "rim_size");
        // By vehicle (make, year, model ids) when a make is given, else by size (width, profile,
        // rim_size; a spinner's "Choose ..." text means any: the app sends both tabs' values), or by
        // the tire filter (c_id, price, brands, manufacture dates sent as filter_make_id). With a
        // rear size (bwidth, bprofile, brim_size) each tire lists the rear tires of that size and
        // the same brand.
        server.onSession("tires/getTireProduct", call -> {
            JSONArray products = new JSONArray();
            for (JSONObject tire : inCategory(server, call.param("c_id"), "tires")) {
                JSONArray date = new JSONArray().put(tire.getString("manufacture_date"));
                boolean found = call.param("make").isEmpty() ? hasSize(call, tire, "width", "profile", "rim_size") : fits(server, call, tire);
                if (!found || !passes(call, tire, date)) {
                    continue;
                }
                JSONArray rear = new JSONArray();
                boolean rearAsked = !(call.param("bwidth") + call.param("bprofile") + call.param("brim_size")).isEmpty();
                for (JSONObject other : inCategory(server, "", "tires")) {
                    if (rearAsked && hasSize(call, other, "bwidth", "bprofile", "brim_size")
                            && other.getString("brand_id").equals(tire.getString("brand_id"))) {
                        rear.put(tireRow(server, other));
                    }
                }
                products.put(tireRow(server, tire).put("rearTire", rear));
            }
            if (products.length() == 0) {
                return ShopServer.fail("No tires found").put("products", products);
            }
            return ShopServer.ok("").put("products", products);
        });
    }

    /** The last id of a category path: "60_61" gives "61", "4" gives "4". */
    private static String lastId(String path) {
        return path.substring(path.lastIndexOf('_') + 1);
    }

    /** The products of the given lists in this category, or all of them for an empty category id. */
    private static List<JSONObject> inCategory(ShopServer server, String categoryId, String... lists) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String list : lists) {
            JSONArray products = server.data.getJSONArray(list);
            for (int i = 0; i < products.length(); i++) {
                if (categoryId.isEmpty() || products.getJSONObject(i).getString("category_id").equals(categoryId)) {
                    found.add(products.getJSONObject(i));
                }
            }
        }
        return found;
    }

    /**
     * The filter screen's choice: filter_price_search "min_max", filter_attribute_id brand ids and
     * filter_make_id values (car make ids, or manufacture dates for tires), each comma-separated;
     * an absent or empty one lets everything through.
     */
    private static boolean passes(ShopServer.Call call, JSONObject product, JSONArray values) throws JSONException {
        String[] range = call.param("filter_price_search").split("_");
        if (range.length == 2) {
            try {
                double price = product.getDouble("price");
                if (price < Double.parseDouble(range[0]) || price > Double.parseDouble(range[1])) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // an unreadable bound filters nothing
            }
        }
        String brands = call.param("filter_attribute_id");
        if (!brands.isEmpty() && !Arrays.asList(brands.split(",")).contains(product.getString("brand_id"))) {
            return false;
        }
        String wanted = call.param("filter_make_id");
        if (wanted.isEmpty()) {
            return true;
        }
        for (int i = 0; values != null && i < values.length(); i++) {
            if (Arrays.asList(wanted.split(",")).contains(values.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the tire has the size in these params; a param that is not a number means any. */
    private static boolean hasSize(ShopServer.Call call, JSONObject tire, String width, String profile, String rim) throws JSONException {
        String[][] wanted = {{call.param(width), "width"}, {call.param(profile), "profile"}, {call.param(rim), "rim_size"}};
        for (String[] size : wanted) {
            if (size[0].matches("[0-9.]+") && !size[0].equals(tire.getString(size[1]))) {
                return false;
            }
        }
        return true;
    }

    /** Whether the tire fits a vehicle of the chosen make, year and model (those that are given). */
    private static boolean fits(ShopServer server, ShopServer.Call call, JSONObject tire) throws JSONException {
        JSONArray vehicles = server.data.getJSONArray("vehicles");
        JSONArray fitted = tire.getJSONArray("vehicle_ids");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            boolean match = false;
            for (int j = 0; j < fitted.length(); j++) {
                match |= fitted.getString(j).equals(vehicle.getString("vehicle_id"));
            }
            for (String[] key : new String[][]{{"make", "make_id"}, {"year", "year_id"}, {"model", "model_id"}}) {
                match &= call.param(key[0]).isEmpty() || call.param(key[0]).equals(vehicle.getString(key[1]));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static void tireSizes(final ShopServer server, String route, final String size) {
        server.onSession(route, call -> {
            TreeSet<String> values = new TreeSet<>();
            for (JSONObject tire : inCategory(server, "", "tires")) {
                values.add(tire.getString(size));
            }
            JSONArray list = new JSONArray();
            for (String value : values) {
                list.put(new JSONObject().put("tire_attribute", value));
            }
            return ShopServer.ok("").put(size, list);
        });
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f SAR", amount);
    }

    /** A product as the lists show it. */
    private static JSONObject row(ShopServer server, JSONObject product) throws JSONException {
        JSONObject brand = null;
        JSONArray brands = server.data.getJSONObject("product_filters").getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (brands.getJSONObject(i).getString("filter_id").equals(product.getString("brand_id"))) {
                brand = brands.getJSONObject(i);
            }
        }
        return new JSONObject().put("product_id", product.getString("product_id")).put("name", product.getString("name"))
                .put("description", product.getString("description")).put("thumb", server.image(product.getString("image")))
                .put("brand_image", server.image(brand == null ? "brand.png" : brand.getString("image")))
                .put("price", money(product.getDouble("price"))).put("tax", money(product.getDouble("price") * 0.15))
                .put("minimum", "1").put("rating", product.optString("rating", "0")).put("special", false);
    }

    private static JSONObject tireRow(ShopServer server, JSONObject tire) throws JSONException {
        return row(server, tire).put("creation_date", tire.getString("manufacture_date")).put("size",
                tire.getString("width") + "/" + tire.getString("profile") + " R" + tire.getString("rim_size"));
    }
}
