// Part of the shop's stand-in server (stubs/server): the routes every area shares: signing in,
// the cart and wishlist of a session, and their counts.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(final ShopServer server) {
        server.onSession("userLogin", call -> {
            JSONArray customers = server.data.getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject customer = customers.getJSONObject(i);
                if (customer.getString("email").equalsIgnoreCase(call.param("email"))
                        && customer.getString("password").equals(call.param("password"))) {
                    call.session.customerId = customer.getString("customer_id");
                    JSONObject details = new JSONObject(customer.toString());
                    details.remove("password");
                    return ShopServer.ok("You are signed in").put("Customer_details", details);
                }
            }
            return ShopServer.fail("Warning: No match for E-Mail Address and/or Password.");
        });
        // A part from the vehicle pages (product_id, or part_id for a superseded part), an
        // accessory, a tool or a tire, added to this session's cart.
        server.onSession("cart/add", call -> {
            String productId = call.params.containsKey("product_id") ? call.param("product_id") : call.param("part_id");
            JSONObject product = server.product(productId);
            int quantity;
            try {
                quantity = Integer.parseInt(call.param("quantity").trim());
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (product == null) {
                return ShopServer.fail("Product not found");
            }
            if (quantity < 1) {
                return ShopServer.fail("Please enter a quantity of at least 1");
            }
            JSONObject line = null;
            for (int i = 0; i < call.session.cart.length(); i++) {
                if (call.session.cart.getJSONObject(i).getString("product_id").equals(productId)) {
                    line = call.session.cart.getJSONObject(i);
                }
            }
            if (line == null) {
                line = new JSONObject().put("cart_id", server.newId()).put("product_id", productId).put("quantity", 0);
                call.session.cart.put(line);
            }
            line.put("quantity", line.getInt("quantity") + quantity);
            String message = "Success: you have added " + product.getString("name") + " to your shopping cart!";
            return ShopServer.ok(message).put("success", message).put("total", String.valueOf(ShopServer.cartCount(call.session)));
        });
        server.onSession("cart/getCountCartItemDetails", call ->
                ShopServer.ok("").put("total", String.valueOf(ShopServer.cartCount(call.session))));
        server.onSession("wishlist/add", call -> {
            JSONObject product = server.product(call.param("product_id"));
            if (server.customer(call.param("customer_id")) == null) {
                return ShopServer.fail("Please sign in to keep a wishlist");
            }
            if (product == null) {
                return ShopServer.fail("Product not found");
            }
            JSONArray list = server.wishlists.computeIfAbsent(call.param("customer_id"), id -> new JSONArray());
            boolean kept = false;
            for (int i = 0; i < list.length(); i++) {
                kept |= list.getString(i).equals(call.param("product_id"));
            }
            if (!kept) {
                list.put(call.param("product_id"));
            }
            String message = "Success: you have added " + product.getString("name") + " to your wishlist!";
            return ShopServer.ok(message).put("success", message).put("total", String.valueOf(list.length()));
        });
        server.onSession("wishlist/getCount", call -> {
            JSONArray list = server.wishlists.get(call.param("customer_id"));
            return ShopServer.ok("").put("total", String.valueOf(list == null ? 0 : list.length()));
        });
    }
}
