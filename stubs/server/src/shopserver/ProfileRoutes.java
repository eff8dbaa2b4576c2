// Part of the shop's stand-in server (stubs/server): the signed-in customer's own pages: saved
// vehicles, account details, addresses, orders and their reviews, returns, and the wishlist.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(final ShopServer server) {
        vehicleRoutes(server);
        accountRoutes(server);
        orderRoutes(server);
        returnRoutes(server);
        wishlistRoutes(server);
    }

    /** The customer's saved vehicles (data key customer_vehicles, type "1" = the active one). */
    private static void vehicleRoutes(final ShopServer server) {
        server.onSession("activeVehicle/getAllUserAddedvehicle", call -> {
            if (server.customer(call.param("cust_id")) == null) {
                return ShopServer.fail("Please sign in to see your vehicles");
            }
            JSONArray rows = new JSONArray();
            JSONArray saved = server.data.getJSONArray("customer_vehicles");
            for (int i = 0; i < saved.length(); i++) {
                JSONObject vehicle = saved.getJSONObject(i);
                if (vehicle.getString("customer_id").equals(call.param("cust_id"))) {
                    JSONObject names = vehicleNames(server, vehicle);
                    rows.put(new JSONObject().put("id", vehicle.getString("id")).put("user_id", vehicle.getString("customer_id"))
                            .put("type", vehicle.getString("type")).put("make", names.optString("make"))
                            .put("year", names.optString("year")).put("model", names.optString("model"))
                            .put("trim", names.optString("trim")).put("engine", names.optString("engine")));
                }
            }
            return ShopServer.ok("").put("vehicle", rows);
        });
        server.onSession("activeVehicle/changeVehicleStatusAccordingUser", call -> {
            JSONObject chosen = savedVehicle(server, call.param("id"), call.param("cust_id"));
            if (chosen == null) {
                return ShopServer.fail("Vehicle not found");
            }
            makeActive(server, chosen);
            return ShopServer.ok("Your active vehicle has been changed");
        });
        server.onSession("activeVehicle/deleteActiveVehicle", call -> {
            JSONArray saved = server.data.getJSONArray("customer_vehicles");
            for (int i = 0; i < saved.length(); i++) {
                JSONObject vehicle = saved.getJSONObject(i);
                if (vehicle.getString("id").equals(call.param("id")) && vehicle.getString("customer_id").equals(call.param("user_id"))) {
                    saved.remove(i);
                    return ShopServer.ok("Your vehicle has been removed");
                }
            }
            return ShopServer.fail("Vehicle not found");
        });
        server.onSession("activeVehicle/addActiveVehicle", call -> {
            String[] keys = {"make_id", "year_id", "model_id", "trim_id", "engine_id"};
            if (server.customer(call.param("cust_id")) == null) {
                return ShopServer.fail("Please sign in to add a vehicle");
            }
            JSONArray vehicles = server.data.getJSONArray("vehicles");
            boolean known = false;
            for (int i = 0; i < vehicles.length() && !known; i++) {
                known = true;
                for (String key : keys) {
                    known &= vehicles.getJSONObject(i).getString(key).equals(call.param(key));
                }
            }
            if (!known) {
                return ShopServer.fail("Please choose the make, year, model, trim and engine of your vehicle");
            }
            JSONArray saved = server.data.getJSONArray("customer_vehicles");
            for (int i = 0; i < saved.length(); i++) {
                boolean same = saved.getJSONObject(i).getString("customer_id").equals(call.param("cust_id"));
                for (String key : keys) {
                    same &= saved.getJSONObject(i).getString(key).equals(call.param(key));
                }
                if (same) {
                    return ShopServer.fail("This vehicle is already in your list");
                }
            }
            JSONObject vehicle = new JSONObject().put("id", server.newId()).put("customer_id", call.param("cust_id")).put("type", "0");
            for (String key : keys) {
                vehicle.put(key, call.param(key));
            }
            saved.put(vehicle);
            makeActive(server, vehicle);
            return ShopServer.ok("Your vehicle has been added and is now your active vehicle");
        });
    }

    /** Account details, the address book (data key addresses) and countries and zones. */
    private static void accountRoutes(final ShopServer server) {
        server.onSession("editAccount", call -> {
            JSONObject customer = server.customer(call.param("customer_id"));
            if (customer == null) {
                return ShopServer.fail("Please sign in to edit your account");
            }
            String error = length(call.param("firstname"), 1, 32, "First Name")
                    + length(call.param("lastname"), 1, 32, "Last Name")
                    + (call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "" : "E-Mail Address does not appear to be valid!");
            JSONArray customers = server.data.getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject other = customers.getJSONObject(i);
                if (other != customer && other.getString("email").equalsIgnoreCase(call.param("email"))) {
                    error += "Warning: E-Mail address is already registered!";
                }
            }
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            customer.put("firstname", call.param("firstname")).put("lastname", call.param("lastname"))
                    .put("email", call.param("email")).put("telephone", call.param("telephone")).put("fax", call.param("fax"))
                    .put("mobile", call.param("mobile_number[number]")).put("mobile_code", call.param("mobile_number[code]"));
            return ShopServer.ok("Success: Your account has been successfully updated.");
        });
        server.onSession("address/getAddress", call -> {
            JSONObject address = address(server, call.param("address_id"), call.param("customer_id"));
            if (address == null) {
                return ShopServer.fail("Address not found");
            }
            JSONObject country = country(server, address.getString("country_id"));
            JSONObject zone = zone(country, address.getString("zone_id"));
            JSONObject reply = new JSONObject(address.toString()).put("zone_code", zone == null ? "" : zone.optString("code"))
                    .put("iso_code_2", country == null ? "" : country.optString("iso_code_2"))
                    .put("iso_code_3", country == null ? "" : country.optString("iso_code_3"))
                    .put("address_format", country == null ? "" : country.optString("address_format"))
                    .put("custom_field", address.optString("custom_field"));
            reply.remove("customer_id");
            return ShopServer.ok("").put("addresses", reply);
        });
        server.onSession("address/edit", call -> {
            JSONObject address = address(server, call.param("address_id"), call.param("customer_id"));
            if (address == null) {
                return ShopServer.fail("Address not found");
            }
            JSONObject country = country(server, call.param("country_id"));
            JSONObject zone = zone(country, call.param("zone_id"));
            String error = length(call.param("firstname"), 1, 32, "First Name")
                    + length(call.param("lastname"), 1, 32, "Last Name")
                    + length(call.param("address_1"), 3, 128, "Address 1")
                    + length(call.param("city"), 2, 128, "City")
                    + (country == null ? "Please select a country!" : zone == null ? "Please select a region / state!"
                    : country.optString("postcode_required").equals("1") ? length(call.param("postcode"), 2, 10, "Postcode") : "");
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            for (String key : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "postcode", "city", "country_id", "zone_id"}) {
                address.put(key, call.param(key).trim());
            }
            address.put("country", country.optString("name")).put("zone", zone.optString("name")).put("iso_code_3", country.optString("iso_code_3"));
            if (call.param("default").equals("1")) {
                server.customer(call.param("customer_id")).put("address_id", address.getString("address_id"));
            }
            return ShopServer.ok("Success: Your address has been successfully updated");
        });
        server.onSession("address/delete", call -> {
            JSONObject address = address(server, call.param("address_id"), call.param("customer_id"));
            if (address == null) {
                return ShopServer.fail("Address not found");
            }
            if (server.customer(call.param("customer_id")).optString("address_id").equals(call.param("address_id"))) {
                return ShopServer.fail("Warning: You can not delete your default address!");
            }
            JSONArray addresses = server.data.getJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                if (addresses.getJSONObject(i) == address) {
                    addresses.remove(i);
                }
            }
            return ShopServer.ok("Success: Your address has been successfully deleted");
        });
    }

    /** The customer's orders (data key orders) and reviews of their products (data key reviews). */
    private static void orderRoutes(final ShopServer server) {
        server.onSession("order/getUserOrderHistoryDetails", call -> {
            JSONObject customer = server.customer(call.param("customer_id"));
            if (customer == null) {
                return ShopServer.fail("Please sign in to see your orders");
            }
            JSONArray rows = new JSONArray();
            JSONArray orders = server.data.getJSONArray("orders");
            for (int i = orders.length() - 1; i >= 0; i--) {
                JSONObject order = orders.getJSONObject(i);
                if (order.optString("customer_id").equals(call.param("customer_id"))) {
                    int count = 0;
                    for (int p = 0; p < order.getJSONArray("products").length(); p++) {
                        count += order.getJSONArray("products").getJSONObject(p).optInt("quantity");
                    }
                    JSONObject payment = order.getJSONObject("payment_address");
                    rows.put(new JSONObject().put("order_id", order.optString("order_id"))
                            .put("name", payment.optString("firstname") + " " + payment.optString("lastname"))
                            .put("status", order.optString("status")).put("date_added", order.optString("date_added"))
                            .put("products", String.valueOf(count)).put("total", money(order.optDouble("total"), order.optString("currency_code"))));
                }
            }
            return ShopServer.ok("").put("orders", rows);
        });
        server.onSession("order/orderInfo", call -> {
            JSONObject order = order(server, call.param("order_id"), call.param("customer_id"));
            if (order == null) {
                return ShopServer.fail("Order not found");
            }
            JSONObject reply = ShopServer.ok("");
            for (String key : new String[]{"order_id", "date_added", "shipping_method", "payment_method"}) {
                reply.put(key, order.optString(key));
            }
            for (String key : new String[]{"payment_address", "shipping_address"}) {
                JSONObject address = new JSONObject(order.getJSONObject(key).toString());
                for (String field : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode", "zone", "zone_code", "country"}) {
                    address.put(field, address.optString(field));
                }
                reply.put(key, address);
            }
            JSONArray products = new JSONArray();
            for (int i = 0; i < order.getJSONArray("products").length(); i++) {
                JSONObject product = order.getJSONArray("products").getJSONObject(i);
                products.put(new JSONObject().put("product_id", product.optString("product_id")).put("name", product.optString("name"))
                        .put("model", product.optString("model")).put("quantity", product.optString("quantity"))
                        .put("price", money(product.optDouble("price"), order.optString("currency_code")))
                        .put("total", money(product.optDouble("total"), order.optString("currency_code"))));
            }
            return reply.put("products", products).put("totals", order.getJSONArray("totals")).put("histories", order.getJSONArray("history"));
        });
        server.onSession("review/addProductReview", call -> {
            boolean ordered = server.product(call.param("product_id")) != null;
            JSONArray orders = server.data.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                ordered |= orders.getJSONObject(i).optString("customer_id").equals(call.param("customer_id"))
                        && orderedProduct(orders.getJSONObject(i), call.param("product_id")) != null;
            }
            double rating;
            try {
                rating = Double.parseDouble(call.param("rating"));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            String error = !ordered ? "Product not found"
                    : length(call.param("name").trim(), 3, 25, "Review Name")
                    + (call.param("text").trim().length() < 25 || call.param("text").length() > 1000 ? "Warning: Review Text must be between 25 and 1000 characters!" : "")
                    + (rating < 1 || rating > 5 ? "Warning: Please select a review rating!" : "");
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            server.data.getJSONArray("reviews").put(new JSONObject().put("review_id", server.newId())
                    .put("product_id", call.param("product_id")).put("customer_id", call.param("customer_id"))
                    .put("author", call.param("name").trim()).put("text", call.param("text").trim())
                    .put("rating", (int) Math.round(rating)).put("status", "0").put("date_added", now()));
            return ShopServer.ok("Thank you for your review. It has been submitted to the webmaster for approval.");
        });
    }

    /** Returns of ordered products (data key returns) with the reasons in data key return_reasons. */
    private static void returnRoutes(final ShopServer server) {
        server.onSession("return/getReturnProductDetails", call -> {
            JSONObject order = order(server, call.param("order_id"), call.session.customerId.isEmpty() ? null : call.session.customerId);
            JSONObject product = order == null ? null : orderedProduct(order, call.param("product_id"));
            if (product == null) {
                return ShopServer.fail("Order product not found");
            }
            JSONObject customer = server.customer(order.optString("customer_id"));
            return ShopServer.ok("").put("order_id", order.optString("order_id"))
                    .put("firstname", customer.optString("firstname")).put("lastname", customer.optString("lastname"))
                    .put("email", customer.optString("email")).put("Telephone", customer.optString("telephone"))
                    .put("order_date", order.optString("date_added")).put("customer_id", order.optString("customer_id"))
                    .put("product_id", product.optString("product_id")).put("product_name", product.optString("name"))
                    .put("model", product.optString("model")).put("quantity", product.optString("quantity"))
                    .put("return_reasons", server.data.getJSONArray("return_reasons"));
        });
        server.onSession("return/add", call -> {
            JSONObject order = order(server, call.param("order_id"), call.param("customer_id"));
            JSONObject reason = null;
            JSONArray reasons = server.data.getJSONArray("return_reasons");
            for (int i = 0; i < reasons.length(); i++) {
                if (reasons.getJSONObject(i).getString("return_reason_id").equals(call.param("return_reason_id"))) {
                    reason = reasons.getJSONObject(i);
                }
            }
            JSONObject product = null;
            for (int i = 0; order != null && i < order.getJSONArray("products").length(); i++) {
                JSONObject line = order.getJSONArray("products").getJSONObject(i);
                if (line.optString("name").equals(call.param("product")) && line.optString("model").equals(call.param("model"))) {
                    product = line;
                }
            }
            int quantity;
            try {
                quantity = Integer.parseInt(call.param("quantity").trim());
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            String error = order == null ? "Warning: Order ID required!"
                    : length(call.param("firstname"), 1, 32, "First Name") + length(call.param("lastname"), 1, 32, "Last Name")
                    + (call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "" : "E-Mail Address does not appear to be valid!")
                    + length(call.param("telephone"), 3, 32, "Telephone")
                    + (product == null ? "Please enter the product name and model of a product of this order!"
                    : quantity < 1 || quantity > product.optInt("quantity") ? "Please enter a quantity between 1 and " + product.optInt("quantity") + "!" : "")
                    + (call.param("date_ordered").matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? "" : "Please enter the order date!")
                    + (reason == null ? "You must select a return product reason!" : "");
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            String id = server.newId();
            String today = now();
            server.data.getJSONArray("returns").put(new JSONObject().put("return_id", id).put("order_id", call.param("order_id"))
                    .put("customer_id", call.param("customer_id")).put("product_id", product.optString("product_id"))
                    .put("firstname", call.param("firstname")).put("lastname", call.param("lastname"))
                    .put("email", call.param("email")).put("telephone", call.param("telephone"))
                    .put("product", call.param("product")).put("model", call.param("model")).put("quantity", String.valueOf(quantity))
                    .put("opened", call.param("opened")).put("return_reason_id", call.param("return_reason_id"))
                    .put("reason", reason.getString("name")).put("comment", call.param("comment"))
                    .put("date_ordered", call.param("date_ordered")).put("date_added", today)
                    .put("status", "Pending").put("action", "")
                    .put("history", new JSONArray().put(new JSONObject().put("date_added", today).put("status", "Pending").put("comment", call.param("comment")))));
            return ShopServer.ok("Thank you for submitting your return request. Your request has been sent to the relevant department for processing.")
                    .put("return_id", id);
        });
        server.onSession("return/getList", call -> {
            if (server.customer(call.param("customer_id")) == null) {
                return ShopServer.fail("Please sign in to see your returns");
            }
            JSONArray rows = new JSONArray();
            JSONArray returns = server.data.getJSONArray("returns");
            for (int i = returns.length() - 1; i >= 0; i--) {
                JSONObject item = returns.getJSONObject(i);
                if (item.getString("customer_id").equals(call.param("customer_id"))) {
                    rows.put(new JSONObject().put("return_id", item.getString("return_id")).put("status", item.getString("status"))
                            .put("date_added", item.getString("date_added")).put("order_id", item.getString("order_id"))
                            .put("firstname", item.getString("firstname")).put("lastname", item.getString("lastname")));
                }
            }
            return ShopServer.ok("").put("returns", rows);
        });
        server.onSession("return/info", call -> {
            JSONArray returns = server.data.getJSONArray("returns");
            for (int i = 0; i < returns.length(); i++) {
                JSONObject item = returns.getJSONObject(i);
                if (item.getString("return_id").equals(call.param("return_id")) && item.getString("customer_id").equals(call.param("customer_id"))) {
                    JSONObject reply = ShopServer.ok("");
                    for (String key : new String[]{"return_id", "order_id", "date_ordered", "date_added", "firstname", "lastname",
                            "email", "telephone", "product", "model", "quantity", "reason", "comment", "action"}) {
                        reply.put(key, item.getString(key));
                    }
                    String opened = item.getString("opened");
                    return reply.put("opened", opened.equals("1") ? "Yes" : opened.equals("0") ? "No" : "")
                            .put("histories", item.getJSONArray("history"));
                }
            }
            return ShopServer.fail("Return not found");
        });
    }

    /** The customer's wishlist (server.wishlists, filled by wishlist/add). */
    private static void wishlistRoutes(final ShopServer server) {
        server.onSession("wishlist", call -> {
            if (server.customer(call.param("customer_id")) == null) {
                return ShopServer.fail("Please sign in to see your wishlist");
            }
            JSONArray ids = server.wishlists.get(call.param("customer_id"));
            JSONArray products = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject product = server.product(ids.getString(i));
                if (product != null) {
                    // A part opens on its vehicle's parts page (the first vehicle it fits); other
                    // products have vehicle id "0", which the app does not open.
                    JSONArray fits = product.optJSONArray("vehicle_ids");
                    boolean part = product.has("part_number") && fits != null && fits.length() > 0;
                    products.put(new JSONObject().put("product_id", product.getString("product_id")).put("name", product.getString("name"))
                            .put("model", product.optString("part_number", product.optString("model")))
                            .put("stock", product.optInt("quantity") > 0 ? "In Stock" : "Out Of Stock")
                            .put("price", money(product.optDouble("price"), "AED")).put("thumb", server.image(product.optString("image")))
                            .put("vehicle_id", part ? fits.getString(0) : "0").put("category_id", product.optString("cid", product.optString("category_id")))
                            .put("sub_category_id", product.optString("scid")).put("special", false));
                }
            }
            return ShopServer.ok("").put("products", products);
        });
        server.onSession("wishlist/remove", call -> {
            JSONArray ids = server.wishlists.get(call.param("customer_id"));
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.getString(i).equals(call.param("product_id"))) {
                    ids.remove(i);
                    String message = "Success: you have removed the product from your wishlist!";
                    return ShopServer.ok(message).put("success", message).put("total", String.valueOf(ShopServer.cartCount(call.session)));
                }
            }
            return ShopServer.fail("This product is not in your wishlist");
        });
    }

    /** The names of a saved vehicle's make, year, model, trim and engine. */
    private static JSONObject vehicleNames(ShopServer server, JSONObject saved) throws JSONException {
        JSONObject names = new JSONObject();
        JSONArray makes = server.data.getJSONArray("makes");
        for (int i = 0; i < makes.length(); i++) {
            if (makes.getJSONObject(i).getString("make_id").equals(saved.getString("make_id"))) {
                names.put("make", makes.getJSONObject(i).getString("name"));
            }
        }
        JSONArray vehicles = server.data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            for (String level : new String[]{"year", "model", "trim", "engine"}) {
                if (vehicle.getString(level + "_id").equals(saved.getString(level + "_id"))) {
                    names.put(level, vehicle.getString(level));
                }
            }
        }
        return names;
    }

    private static JSONObject savedVehicle(ShopServer server, String id, String customerId) throws JSONException {
        JSONArray saved = server.data.getJSONArray("customer_vehicles");
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getJSONObject(i).getString("id").equals(id) && saved.getJSONObject(i).getString("customer_id").equals(customerId)) {
                return saved.getJSONObject(i);
            }
        }
        return null;
    }

    /** Makes this saved vehicle the customer's only active one. */
    private static void makeActive(ShopServer server, JSONObject chosen) throws JSONException {
        JSONArray saved = server.data.getJSONArray("customer_vehicles");
        for (int i = 0; i < saved.length(); i++) {
            JSONObject vehicle = saved.getJSONObject(i);
            if (vehicle.getString("customer_id").equals(chosen.getString("customer_id"))) {
                vehicle.put("type", vehicle == chosen ? "1" : "0");
            }
        }
    }

    private static JSONObject address(ShopServer server, String addressId, String customerId) throws JSONException {
        JSONArray addresses = server.data.getJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if (address.getString("address_id").equals(addressId) && address.getString("customer_id").equals(customerId)) {
                return address;
            }
        }
        return null;
    }

    /** The country with this id from the data file's countries, or null. */
    private static JSONObject country(ShopServer server, String countryId) throws JSONException {
        JSONArray countries = server.data.optJSONArray("countries");
        for (int i = 0; countries != null && i < countries.length(); i++) {
            if (countries.getJSONObject(i).optString("country_id").equals(countryId)) {
                return countries.getJSONObject(i);
            }
        }
        return null;
    }

    /** The zone with this id of a country, or null. */
    private static JSONObject zone(JSONObject country, String zoneId) throws JSONException {
        JSONArray zones = country == null ? null : country.optJSONArray("zones");
        for (int i = 0; zones != null && i < zones.length(); i++) {
            if (zones.getJSONObject(i).optString("zone_id").equals(zoneId)) {
                return zones.getJSONObject(i);
            }
        }
        return null;
    }

    /** The order with this id, if it is this customer's (any customer's when customerId is null). */
    private static JSONObject order(ShopServer server, String orderId, String customerId) throws JSONException {
        JSONArray orders = server.data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("order_id").equals(orderId) && (customerId == null || order.optString("customer_id").equals(customerId))) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject orderedProduct(JSONObject order, String productId) throws JSONException {
        JSONArray products = order.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).optString("product_id").equals(productId)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** "" when the value's length is within the bounds, else the shop's message for that field. */
    private static String length(String value, int min, int max, String field) {
        return value.trim().length() >= min && value.length() <= max ? ""
                : field + " must be between " + min + " and " + max + " characters!";
    }

    private static String money(double amount, String currency) {
        return String.format(Locale.US, "%s %.2f", currency.isEmpty() ? "AED" : currency, amount);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
