// Part of the shop's stand-in server (stubs/server): the cart page (lines, totals, coupons, gift
// vouchers, shipping estimate), registration with a one-time code, the checkout steps (addresses,
// shipping and payment methods), placing the order from the cart and confirming its card payment.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Cart, sign-up and checkout routes; each route reads and writes one per-session JSON state
 * object, and order/confirm builds the order from the session cart plus what earlier steps stored
 * there (payment and shipping address, shipping method, payment method, optional coupon, voucher
 * and customer details).
 */
public final class CheckoutRoutes {
    /**
     * The one-time codes sent to mobile numbers (country code + number -> code): the text message
     * a real shop would send. A test reads its code here as a person reads the message.
     */
    public static final Map<String, String> sentCodes = new HashMap<>();
    /**
     * Draws the four-digit one-time codes of register/sendOtp.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CheckoutRoutes() {
    }

    /**
     * All five groups share the one states map made here, so a choice stored by one group (a
     * coupon in cartRoutes, an address in addressRoutes) is read by another (cart totals,
     * order/confirm). The shown code never removes a session's entry from the map; order/confirm
     * only clears some keys inside it.
     */
    static void register(final ShopServer server) {
        // What each session has chosen on its way to an order: coupon, voucher, quote_country,
        // shipping_method, payment_address, shipping_address, payment_method, registered.
        final Map<ShopServer.Session, JSONObject> states = new HashMap<>();
        cartRoutes(server, states);
        registerRoutes(server, states);
        addressRoutes(server, states);
        methodRoutes(server, states);
        orderRoutes(server, states);
    }

    private static JSONObject state(Map<ShopServer.Session, JSONObject> states, ShopServer.Call call) {
        // Creates an empty state for a session on first use, so callers can use optString,
        // optJSONObject and has without a null check.
        return states.computeIfAbsent(call.session, session -> new JSONObject());
    }

    private static void cartRoutes(final ShopServer server, final Map<ShopServer.Session, JSONObject> states) {
        server.onSession("cart/products", call -> {
            // Lines and totals are recomputed on each call from the cart and the stored coupon,
            // shipping method and voucher; none of them is cached.
            JSONObject cart = cart(server, call.session, state(states, call));
            return ShopServer.ok("").put("products", cart.getJSONArray("products")).put("totals", cart.getJSONArray("totals"));
        });
        server.onSession("cart/edit", call -> {
            // The line lookup runs before the quantity parse is checked, so an unknown cart_id is
            // reported even when the quantity is also bad.
            JSONObject line = line(call.session, call.param("cart_id"));
            // number() turns blank or non-integer text into 0, which the check below rejects:
            // "abc" or "2.5" gives 0 and "at least 1".
            int quantity = number(call.param("quantity"));
            if (line == null) {
                return ShopServer.fail("This item is no longer in your cart");
            }
            if (quantity < 1) {
                return ShopServer.fail("Please enter a quantity of at least 1");
            }
            // find returns the element inside session.cart, so this put changes the cart line in
            // place; no write-back is needed.
            line.put("quantity", quantity);
            String message = "Success: You have modified your shopping cart!";
            return ShopServer.ok(message).put("success", message).put("total", String.valueOf(ShopServer.cartCount(call.session)));
        });
        server.onSession("cart/remove", call -> {
            // Removes only the first line with that cart_id and returns at once, so the loop index
            // never runs past the shortened array.
            for (int i = 0; i < call.session.cart.length(); i++) {
                if (call.session.cart.getJSONObject(i).getString("cart_id").equals(call.param("cart_id"))) {
                    call.session.cart.remove(i);
                    String message = "Success: You have removed an item from your shopping cart!";
                    return ShopServer.ok(message).put("success", message).put("total", String.valueOf(ShopServer.cartCount(call.session)));
                }
            }
            return ShopServer.fail("This item is no longer in your cart");
        });
        server.onSession("coupon", call -> {
            // The trimmed code must equal a coupon's code exactly, case included. Only the code is
            // stored, and cart() looks the coupon up again on each call; applying a second coupon
            // replaces the first.
            if (find(server.data.getJSONArray("coupons"), "code", call.param("coupon").trim()) == null) {
                return ShopServer.fail("Warning: Coupon is either invalid, expired or reached its usage limit!");
            }
            state(states, call).put("coupon", call.param("coupon").trim());
            return ShopServer.ok("Success: Your coupon discount has been applied!");
        });
        server.onSession("voucher", call -> {
            JSONObject voucher = find(server.data.getJSONArray("vouchers"), "code", call.param("voucher").trim());
            // A voucher whose remaining amount is zero or below is refused; useVoucher lowers that
            // amount when an order uses it.
            if (voucher == null || voucher.getDouble("amount") <= 0) {
                return ShopServer.fail("Warning: Gift Certificate is either invalid or the balance has been used up!");
            }
            state(states, call).put("voucher", call.param("voucher").trim());
            return ShopServer.ok("Success: Your gift certificate discount has been applied!");
        });
        server.onSession("shipping/quote", call -> {
            JSONObject country = find(server.data.getJSONArray("countries"), "country_id", call.param("country_id"));
            // The checks run in order and only the first failure is returned: country, then a zone
            // of that country, then a trimmed postcode of at least 2 characters (only when
            // postcode_required is "1"), then a non-empty cart.
            String error = country == null ? "Please select a country!"
                    : find(country.getJSONArray("zones"), "zone_id", call.param("zone_id")) == null ? "Please select a region / state!"
                    : country.getString("postcode_required").equals("1") && call.param("postcode").trim().length() < 2
                    ? "Postcode must be between 2 and 10 characters!"
                    : call.session.cart.length() == 0 ? "Warning: There are no products in your cart!" : "";
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            // Lets shipping/shipping find the methods of this country before any shipping address
            // has been set.
            state(states, call).put("quote_country", call.param("country_id"));
            JSONObject quotes = new JSONObject();
            JSONArray methods = shippingMethods(server, call.param("country_id"));
            for (int i = 0; i < methods.length(); i++) {
                JSONObject method = methods.getJSONObject(i);
                // The group is the code up to its first dot, e.g. "abc.def" gives "abc". Two
                // methods with the same group share one key in quotes, and the later one replaces
                // the earlier.
                String group = method.getString("code").split("\\.")[0];
                JSONObject quote = new JSONObject().put("code", method.getString("code")).put("title", method.getString("title"))
                        .put("cost", String.valueOf(method.getDouble("cost"))).put("tax_class_id", "0").put("text", method.getString("text"));
                // sort_order is the method's position in the country's filtered list, counting
                // from 1.
                quotes.put(group, new JSONObject().put("title", method.getString("title")).put("sort_order", String.valueOf(i + 1))
                        .put("error", "").put("quote", new JSONObject().put(group, quote)));
            }
            return ShopServer.ok("").put("shipping_method", quotes);
        });
        // The shipping method for the estimate on the cart page and for checkout (page 12).
        server.onSession("shipping/shipping", call -> {
            JSONObject state = state(states, call);
            JSONObject address = state.optJSONObject("shipping_address");
            // A shipping address set during checkout wins over the country of the cart-page quote.
            // With neither, optString gives an empty id, and shippingMethods returns a method only
            // when a country in the data has that id.
            String countryId = address != null ? address.getString("country_id") : state.optString("quote_country");
            JSONObject method = find(shippingMethods(server, countryId), "code", call.param("shipping_method"));
            if (method == null) {
                return ShopServer.fail("Warning: Shipping method required!");
            }
            // Stores the whole method row, with numeric cost and title, for cart() and
            // order/confirm. A later change of address leaves the chosen method as it is.
            state.put("shipping_method", method);
            String message = "Success: You have changed shipping method!";
            return ShopServer.ok(message).put("success", message);
        });
    }

    private static void registerRoutes(final ShopServer server, final Map<ShopServer.Session, JSONObject> states) {
        server.onSession("register/sendOtp", call -> {
            // The sentCodes key joins country code and number with no separator, e.g. "966" and
            // "501234567" give "966501234567". It is built before validation but used only after
            // validation passes.
            String mobile = call.param("mobile_code") + call.param("telephone");
            if (!call.param("telephone").matches("[0-9]{6,12}") || !call.param("mobile_code").matches("[0-9]{1,4}")) {
                return ShopServer.fail("Please enter a valid mobile number");
            }
            // %04d pads with zeros, so a draw of 7 gives "0007". Sending again for the same number
            // replaces the earlier code.
            sentCodes.put(mobile, String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
            return ShopServer.ok("A verification code has been sent to +" + call.param("mobile_code") + " " + call.param("telephone"));
        });
        server.onSession("register/verifyOtp", call -> {
            String mobile = call.param("mobile_code") + call.param("telephone");
            // Field errors are concatenated, so one reply can carry several messages. The code is
            // compared only when every field check passes.
            String error = length(call.param("firstname"), 1, 32, "First Name") + length(call.param("lastname"), 1, 32, "Last Name")
                    + (call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "" : "E-Mail Address does not appear to be valid!");
            JSONArray customers = server.data.getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                if (customers.getJSONObject(i).getString("email").equalsIgnoreCase(call.param("email"))) {
                    error += "Warning: E-Mail Address is already registered!";
                }
            }
            // The posted otp is trimmed before comparing. A wrong attempt leaves the stored code
            // in place; only a success removes it, so each code creates at most one account.
            if (error.isEmpty() && (!sentCodes.containsKey(mobile) || !sentCodes.get(mobile).equals(call.param("otp").trim()))) {
                error = "Warning: The verification code is not correct!";
            }
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            sentCodes.remove(mobile);
            String id = server.newId();
            // No one can sign in until Register_activity sets the password.
            customers.put(new JSONObject().put("customer_id", id).put("firstname", call.param("firstname"))
                    .put("lastname", call.param("lastname")).put("email", call.param("email"))
                    .put("password", UUID.randomUUID().toString()).put("telephone", call.param("telephone"))
                    .put("mobile", call.param("telephone")).put("mobile_code", call.param("mobile_code")).put("fax", "")
                    .put("address_id", "").put("custom_field", "").put("device_type", "1").put("device_token", ""));
            // The session remembers the new id as "registered", which lets register/updatePassword
            // set the first password without a sign-in.
            state(states, call).put("registered", id);
            return ShopServer.ok("Your mobile number is verified and your account is created").put("id", id).put("customer_id", id);
        });
        // The new-account billing form (BillDetailFragment, page 9): the account with its password
        // and an address from the city, country and zone; the session is signed in as it.
        server.onSession("register", call -> {
            JSONArray customers = server.data.getJSONArray("customers");
            JSONObject country = find(server.data.getJSONArray("countries"), "country_id", call.param("country_id"));
            // Every check runs and all failures are joined into one message. A missing country
            // gives only the country message, and the zone check is skipped.
            String error = length(call.param("firstname"), 1, 32, "First Name") + length(call.param("lastname"), 1, 32, "Last Name")
                    + (call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "" : "E-Mail Address does not appear to be valid!")
                    + (registered(customers, call.param("email")) ? "Warning: E-Mail Address is already registered!" : "")
                    + length(call.param("telephone"), 3, 32, "Telephone") + length(call.param("city"), 2, 128, "City")
                    + (country == null ? "Please select a country!"
                    : find(country.getJSONArray("zones"), "zone_id", call.param("zone_id")) == null ? "Please select a region / state!" : "")
                    + length(call.param("password"), 4, 20, "Password")
                    + (call.param("confirm").equals(call.param("password")) ? "" : "Password confirmation does not match password!");
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            String id = server.newId();
            String addressId = server.newId();
            JSONObject customer = new JSONObject().put("customer_id", id).put("firstname", call.param("firstname"))
                    .put("lastname", call.param("lastname")).put("email", call.param("email"))
                    .put("password", call.param("password")).put("telephone", call.param("telephone"))
                    .put("mobile", call.param("telephone")).put("mobile_code", call.param("mobile_code")).put("fax", "")
                    .put("address_id", addressId).put("custom_field", "").put("device_type", "1").put("device_token", "");
            customers.put(customer);
            // country and zone are non-null here: the error check above fails the call when either
            // is missing.
            JSONObject zone = find(country.getJSONArray("zones"), "zone_id", call.param("zone_id"));
            // The new address uses the city as address_1 and an empty postcode, because the form
            // sends no street or postcode.
            server.data.getJSONArray("addresses").put(new JSONObject().put("address_id", addressId).put("customer_id", id)
                    .put("firstname", call.param("firstname")).put("lastname", call.param("lastname")).put("company", "")
                    .put("address_1", call.param("city")).put("address_2", "").put("city", call.param("city")).put("postcode", "")
                    .put("country_id", call.param("country_id")).put("zone_id", call.param("zone_id"))
                    .put("country", country.getString("name")).put("zone", zone.getString("name")));
            // Signs the session in as the new customer at once, unlike register/verifyOtp, which
            // only records the id in the state.
            call.session.customerId = id;
            // The reply gets a copy parsed from the customer's text, so removing the password from
            // it leaves the stored customer intact.
            JSONObject details = new JSONObject(customer.toString());
            details.remove("password");
            return ShopServer.ok("Your account has been created").put("Customer_details", details);
        });
        // Register_activity (the account just registered in this session) and ChangePasswordFragment
        // (the signed-in customer).
        server.onSession("register/updatePassword", call -> {
            JSONObject customer = server.customer(call.param("user_id"));
            // The change is allowed only for an existing customer who is either signed in on this
            // session or was registered in it by register/verifyOtp. Password length (4 to 20
            // after trim) and confirmation are checked only after that.
            String error = customer == null || !(call.param("user_id").equals(call.session.customerId)
                    || call.param("user_id").equals(state(states, call).optString("registered"))) ? "Please sign in to change your password"
                    : length(call.param("password"), 4, 20, "Password")
                    + (call.param("confirm").equals(call.param("password")) ? "" : "Password confirmation does not match password!");
            if (!error.isEmpty()) {
                // The reply also carries the same text under the "error" key.
                return ShopServer.fail(error).put("error", error);
            }
            customer.put("password", call.param("password"));
            return ShopServer.ok("Success: Your password has been successfully updated.");
        });
    }

    private static void addressRoutes(final ShopServer server, final Map<ShopServer.Session, JSONObject> states) {
        // The signed-in customer's details for the order (CartFragment's Checkout).
        server.onSession("customer", call -> {
            // The posted customer_id must exist and must be the one the session is signed in as.
            if (server.customer(call.param("customer_id")) == null || !call.param("customer_id").equals(call.session.customerId)) {
                return ShopServer.fail("Please sign in to check out");
            }
            String error = length(call.param("firstname"), 1, 32, "First Name") + length(call.param("lastname"), 1, 32, "Last Name")
                    + (call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "" : "E-Mail Address does not appear to be valid!")
                    + length(call.param("telephone"), 3, 32, "Telephone");
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            JSONObject details = new JSONObject();
            // Stores the posted values, not the account's. cardPayment prefers this e-mail address
            // over the account's.
            for (String key : new String[]{"customer_id", "customer_group_id", "firstname", "lastname", "email", "telephone", "fax"}) {
                details.put(key, call.param(key));
            }
            state(states, call).put("customer", details);
            return ShopServer.ok("Success: Your customer details have been set!");
        });
        server.onSession("register/country", call -> {
            JSONArray rows = new JSONArray();
            JSONArray countries = server.data.getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                // A copy made from the country's text, so removing zones affects only the reply,
                // not the data.
                JSONObject country = new JSONObject(countries.getJSONObject(i).toString());
                country.remove("zones");
                rows.put(country);
            }
            return ShopServer.ok("").put("country", rows);
        });
        server.onSession("register/getRegionBycountry", call -> {
            JSONObject country = find(server.data.getJSONArray("countries"), "country_id", call.param("country_id"));
            if (country == null) {
                return ShopServer.fail("Please select a country!");
            }
            JSONObject reply = ShopServer.ok("");
            for (String key : new String[]{"country_id", "name", "iso_code_2", "iso_code_3", "address_format", "postcode_required"}) {
                reply.put(key, country.getString(key));
            }
            JSONArray zones = new JSONArray();
            for (int i = 0; i < country.getJSONArray("zones").length(); i++) {
                // Each zone is a copy, tagged with its country's id.
                zones.put(new JSONObject(country.getJSONArray("zones").getJSONObject(i).toString()).put("country_id", country.getString("country_id")));
            }
            return reply.put("status_id", country.getString("status")).put("zone", zones);
        });
        // The address book, for the checkout's saved-address spinners and AddressBookFragment.
        server.onSession("address/getList", call -> {
            if (server.customer(call.param("customer_id")) == null) {
                return ShopServer.fail("Please sign in to see your addresses");
            }
            JSONArray rows = new JSONArray();
            JSONArray addresses = server.data.getJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                if (address.getString("customer_id").equals(call.param("customer_id"))) {
                    // The customer_id is dropped from a copy, so the stored address keeps it.
                    // zone_code is the zone's code, or empty when the country or zone is no longer
                    // in the data.
                    JSONObject row = new JSONObject(address.toString());
                    row.remove("customer_id");
                    JSONObject country = find(server.data.getJSONArray("countries"), "country_id", address.getString("country_id"));
                    JSONObject zone = country == null ? null : find(country.getJSONArray("zones"), "zone_id", address.getString("zone_id"));
                    rows.put(row.put("zone_code", zone == null ? "" : zone.getString("code")));
                }
            }
            return ShopServer.ok("").put("addresses", rows);
        });
        server.onSession("address/addUserAddress", call -> {
            JSONObject customer = server.customer(call.param("customer_id"));
            // The address is built first, but the sign-in check below is reported before any
            // validation error.
            JSONObject address = address(server, call);
            if (customer == null || !call.param("customer_id").equals(call.session.customerId)) {
                return ShopServer.fail("Please sign in to keep an address book");
            }
            if (address.has("error")) {
                return ShopServer.fail(address.getString("error"));
            }
            // The new address gets a fresh id and is tied to the account found above.
            address.put("address_id", server.newId()).put("customer_id", customer.getString("customer_id"));
            server.data.getJSONArray("addresses").put(address);
            // Only "1" makes the new address the customer's default; any other value keeps the
            // current default.
            if (call.param("default").equals("1")) {
                customer.put("address_id", address.getString("address_id"));
            }
            return ShopServer.ok("Success: Your address has been successfully added");
        });
        // One loop registers payment/address and shipping/address. kind is final, so each lambda
        // keeps its own value and stores under payment_address or shipping_address.
        for (final String kind : new String[]{"payment", "shipping"}) {
            server.onSession(kind + "/address", call -> {
                JSONObject address = address(server, call);
                // Any signed-in session passes; unlike address/addUserAddress, no customer_id is
                // compared.
                if (call.session.customerId.isEmpty()) {
                    return ShopServer.fail("Please sign in to check out");
                }
                if (address.has("error")) {
                    return ShopServer.fail(address.getString("error"));
                }
                // A later call replaces the earlier address. shipping/methods, payment/methods,
                // order/confirm and cardPayment read these keys.
                state(states, call).put(kind + "_address", address);
                String message = "Success: " + (kind.equals("payment") ? "Payment" : "Shipping") + " address has been set!";
                return ShopServer.ok(message).put("success", message);
            });
        }
    }

    private static void methodRoutes(final ShopServer server, final Map<ShopServer.Session, JSONObject> states) {
        // Page 12: the methods for the shipping address; the pick goes to shipping/shipping.
        server.onSession("shipping/methods", call -> {
            // Methods come from the country of the stored shipping address, so shipping/address
            // must come first.
            JSONObject address = state(states, call).optJSONObject("shipping_address");
            if (address == null) {
                return ShopServer.fail("Warning: Shipping address required!");
            }
            JSONArray methods = shippingMethods(server, address.getString("country_id"));
            for (int i = 0; i < methods.length(); i++) {
                // Turns cost from a number into a string for the reply. shippingMethods builds
                // fresh rows, so the data's methods keep their numbers.
                methods.getJSONObject(i).put("cost", String.valueOf(methods.getJSONObject(i).getDouble("cost")));
            }
            return ShopServer.ok("").put("shipping_methods", methods);
        });
        server.onSession("payment/methods", call -> {
            // A payment address must be set first, but the list is the same for every country.
            if (!state(states, call).has("payment_address")) {
                return ShopServer.fail("Warning: Payment address required!");
            }
            JSONArray rows = new JSONArray();
            JSONArray methods = server.data.getJSONArray("payment_methods");
            for (int i = 0; i < methods.length(); i++) {
                JSONObject method = methods.getJSONObject(i);
                // sort_order is the position in the data list, counting from 1; image is a URL
                // only when the method has an image name.
                rows.put(new JSONObject().put("code", method.getString("code")).put("title_name", method.getString("title"))
                        .put("sort_order", String.valueOf(i + 1))
                        .put("image", method.getString("image").isEmpty() ? "" : server.image(method.getString("image"))));
            }
            return ShopServer.ok("").put("payment_methods", rows);
        });
        server.onSession("payment/method", call -> {
            // Stores the whole method row; its "card" flag later decides whether order/confirm
            // adds card payment values.
            JSONObject method = find(server.data.getJSONArray("payment_methods"), "code", call.param("payment_method"));
            if (method == null) {
                return ShopServer.fail("Warning: Payment method required!");
            }
            state(states, call).put("payment_method", method);
            String message = "Success: Payment method has been set!";
            return ShopServer.ok(message).put("success", message);
        });
    }

    private static void orderRoutes(final ShopServer server, final Map<ShopServer.Session, JSONObject> states) {
        // Page 14: the order is made from the cart and what the earlier steps chose; the cart empties.
        server.onSession("order/confirm", call -> {
            JSONObject state = state(states, call);
            JSONObject customer = server.customer(call.session.customerId);
            // The cart is computed once and serves the stock check, the order lines and the
            // totals.
            JSONObject cart = cart(server, call.session, state);
            // Checks run in order and only the first failure is returned. stock is false when any
            // line asks for more than its product's quantity.
            String error = customer == null ? "Please sign in to check out"
                    : cart.getJSONArray("products").length() == 0 ? "Warning: There are no products in your cart!"
                    : !cart.getBoolean("stock") ? "Products marked with *** are not available in the desired quantity or not in stock!"
                    : !state.has("payment_address") ? "Warning: Payment address required!"
                    : !state.has("shipping_address") ? "Warning: Shipping address required!"
                    : !state.has("shipping_method") ? "Warning: Shipping method required!"
                    : !state.has("payment_method") ? "Warning: Payment method required!" : "";
            if (!error.isEmpty()) {
                return ShopServer.fail(error);
            }
            JSONObject method = state.getJSONObject("payment_method");
            // Formatted in the server's default time zone; the same text is the order date and its
            // first history entry.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            JSONArray products = new JSONArray();
            for (int i = 0; i < cart.getJSONArray("products").length(); i++) {
                JSONObject line = cart.getJSONArray("products").getJSONObject(i);
                // Uses the numeric unit_price and line_total, not the formatted AED text shown in
                // the cart.
                products.put(new JSONObject().put("product_id", line.getString("product_id")).put("name", line.getString("name"))
                        .put("model", line.getString("model")).put("quantity", line.getInt("quantity"))
                        .put("price", line.getDouble("unit_price")).put("total", line.getDouble("line_total")));
            }
            // total is the cart total already rounded to cents; the currency matches the "AED"
            // that money() writes into the totals text.
            JSONObject order = new JSONObject().put("order_id", server.newId()).put("customer_id", customer.getString("customer_id"))
                    .put("date_added", now).put("status", "Pending").put("total", cart.getDouble("total")).put("currency_code", "AED")
                    .put("payment_method", method.getString("title"))
                    .put("shipping_method", state.getJSONObject("shipping_method").getString("title"))
                    .put("payment_address", orderAddress(state.getJSONObject("payment_address")))
                    .put("shipping_address", orderAddress(state.getJSONObject("shipping_address")))
                    .put("products", products).put("totals", orderTotals(cart.getJSONArray("totals")))
                    .put("history", new JSONArray().put(new JSONObject().put("date_added", now).put("status", "Pending").put("comment", "")));
            // The order is stored before the voucher is used and the cart is emptied, and each
            // step works from the cart object computed above.
            server.data.getJSONArray("orders").put(order);
            useVoucher(server, state, cart);
            // Removes from the front until nothing is left.
            while (call.session.cart.length() > 0) {
                call.session.cart.remove(0);
            }
            // Addresses and customer details stay for a next order; coupon, voucher and both
            // methods must be chosen again.
            for (String key : new String[]{"coupon", "voucher", "shipping_method", "payment_method"}) {
                state.remove(key);
            }
            JSONObject reply = ShopServer.ok("Success: Your order has been placed!").put("order_id", order.getString("order_id"))
                    .put("order", order).put("payment_code", method.getString("code"));
            if (method.optBoolean("card")) {
                // Runs after the clean-up above, which keeps both addresses and the customer
                // details that cardPayment reads.
                reply.put("payment", cardPayment(server, order, customer, state));
            }
            return reply;
        });
        // Success_orderitem: the gateway's verdict on the transaction decides the order's status.
        server.onSession("order/confirmOrderPayment", call -> {
            // The order must belong to the signed-in customer, and the transaction must name this
            // order; GatewayRoutes holds the transactions.
            JSONObject order = find(server.data.getJSONArray("orders"), "order_id", call.param("order_id"));
            JSONObject transaction = find(GatewayRoutes.transactions(server), "transaction_id", call.param("transaction_id"));
            if (order == null || !order.getString("customer_id").equals(call.session.customerId)) {
                return ShopServer.fail("Order not found");
            }
            if (transaction == null || !transaction.getString("order_id").equals(order.getString("order_id"))) {
                return ShopServer.fail("Warning: The payment of this order could not be found!");
            }
            // Paid only when the gateway approved and the amount equals the order total exactly: a
            // total of 123.45 with an amount of 123.45 passes, with 123.4 it fails.
            boolean paid = transaction.getBoolean("approved") && transaction.getDouble("amount") == order.getDouble("total");
            String status = paid ? "Processing" : "Failed";
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // Each call sets the status again and appends a history entry, so a repeated
            // confirmation adds another line.
            order.put("status", status);
            order.getJSONArray("history").put(new JSONObject().put("date_added", now).put("status", status)
                    .put("comment", "Card payment " + call.param("transaction_id") + ": " + transaction.getString("result")));
            return paid ? ShopServer.ok("Thank you, your payment has been received.")
                    : ShopServer.fail("Your payment was not accepted: " + transaction.getString("result"));
        });
    }

    /** The card payment SDK's launch values for this order (PayTabActivity's pt_* extras). */
    private static JSONObject cardPayment(ShopServer server, JSONObject order, JSONObject customer, JSONObject state) throws JSONException {
        // Merchant credentials come from the data file's gateway object.
        JSONObject gateway = server.data.getJSONObject("gateway");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < order.getJSONArray("products").length(); i++) {
            // Product names are joined with " || ", e.g. "A || B".
            names.append(i > 0 ? " || " : "").append(order.getJSONArray("products").getJSONObject(i).getString("name"));
        }
        JSONObject payment = new JSONObject().put("pt_merchant_email", gateway.getString("merchant_email"))
                .put("pt_secret_key", gateway.getString("secret_key"))
                .put("pt_amount", String.format(Locale.US, "%.2f", order.getDouble("total")))
                .put("pt_currency_code", order.getString("currency_code"))
                .put("pt_transaction_title", "Order " + order.getString("order_id"))
                .put("pt_customer_email", state.has("customer") ? state.getJSONObject("customer").getString("email") : customer.getString("email"))
                .put("pt_customer_phone_number", customer.getString("mobile_code") + customer.getString("telephone"))
                .put("pt_order_id", order.getString("order_id")).put("pt_product_name", names.toString());
        // billing maps to payment_address. Both addresses exist because order/confirm checked
        // them, and iso_code_3 is set by address(). address_1 and address_2 are joined and
        // trimmed, and an empty postcode is sent as "00000".
        for (String kind : new String[]{"billing", "shipping"}) {
            JSONObject address = state.getJSONObject(kind.equals("billing") ? "payment_address" : "shipping_address");
            payment.put("pt_country_" + kind, address.getString("iso_code_3"))
                    .put("pt_address_" + kind, (address.getString("address_1") + " " + address.getString("address_2")).trim())
                    .put("pt_city_" + kind, address.getString("city")).put("pt_state_" + kind, address.getString("zone"))
                    .put("pt_postal_code_" + kind, address.getString("postcode").isEmpty() ? "00000" : address.getString("postcode"));
        }
        return payment;
    }

    /** The session's cart lines, its totals (coupon, shipping, voucher) and whether all is in stock. */
    private static JSONObject cart(ShopServer server, ShopServer.Session session, JSONObject state) throws JSONException {
        // A line whose product is no longer in the data is skipped: it is neither shown nor
        // counted nor checked for stock.
        JSONArray products = new JSONArray();
        double subTotal = 0;
        boolean stock = true;
        for (int i = 0; i < session.cart.length(); i++) {
            JSONObject line = session.cart.getJSONObject(i);
            JSONObject product = server.product(line.getString("product_id"));
            if (product == null) {
                continue;
            }
            int quantity = line.getInt("quantity");
            double price = product.getDouble("price");
            // optInt gives 0 when the product has no quantity field, so such a product is out of
            // stock for any cart quantity of 1 or more.
            boolean inStock = product.optInt("quantity") >= quantity;
            stock &= inStock;
            subTotal += price * quantity;
            products.put(new JSONObject().put("cart_id", line.getString("cart_id")).put("product_id", line.getString("product_id"))
                    .put("name", product.getString("name"))
                    .put("model", product.optString("model", product.optString("part_number", product.optString("part_no"))))
                    .put("quantity", String.valueOf(quantity)).put("shipping", "1").put("price", money(price))
                    .put("total", money(price * quantity)).put("reward", "0").put("stock", inStock)
                    .put("unit_price", price).put("line_total", price * quantity));
        }
        JSONArray totals = new JSONArray().put(total("Sub-Total", subTotal));
        double total = subTotal;
        JSONObject coupon = find(server.data.getJSONArray("coupons"), "code", state.optString("coupon"));
        // Order of adjustments: the coupon on the subtotal, then shipping, then the voucher on the
        // running total. Type "P" is a percentage, otherwise a fixed amount, capped at the
        // subtotal. Example: subtotal 200, "P" with 10 gives -20 (180); shipping 15 gives 195; a
        // voucher of 50 gives 145.
        if (coupon != null && subTotal > 0) {
            double discount = Math.min(subTotal, coupon.getString("type").equals("P")
                    ? subTotal * coupon.getDouble("discount") / 100 : coupon.getDouble("discount"));
            totals.put(total("Coupon (" + coupon.getString("code") + ")", -discount));
            total -= discount;
        }
        JSONObject shipping = state.optJSONObject("shipping_method");
        // Shipping, like the coupon and the voucher, is added only when the cart has priced lines.
        if (shipping != null && subTotal > 0) {
            totals.put(total(shipping.getString("title"), shipping.getDouble("cost")));
            total += shipping.getDouble("cost");
        }
        JSONObject voucher = find(server.data.getJSONArray("vouchers"), "code", state.optString("voucher"));
        if (voucher != null && subTotal > 0) {
            // The voucher takes at most the running total, so the total never drops below zero: 30
            // against a balance of 50 uses 30.
            double used = Math.min(total, voucher.getDouble("amount"));
            totals.put(total("Gift Certificate (" + voucher.getString("code") + ")", -used));
            total -= used;
        }
        totals.put(total("Total", total));
        // Only the returned total is rounded to cents, e.g. 19.999 gives 20.0. The total rows keep
        // their unrounded amounts, and their text shows two decimals.
        return new JSONObject().put("products", products).put("totals", totals)
                .put("total", Math.round(total * 100) / 100.0).put("stock", stock);
    }

    /** An order takes what is left of a gift certificate's balance. */
    private static void useVoucher(ShopServer server, JSONObject state, JSONObject cart) throws JSONException {
        // Finds the voucher again by its stored code. The "Gift Certificate" row from cart()
        // carries a negative amount, so adding it lowers the balance: 50 + (-30) leaves 20.
        JSONObject voucher = find(server.data.getJSONArray("vouchers"), "code", state.optString("voucher"));
        JSONArray totals = cart.getJSONArray("totals");
        for (int i = 0; voucher != null && i < totals.length(); i++) {
            if (totals.getJSONObject(i).getString("title").startsWith("Gift Certificate")) {
                voucher.put("amount", voucher.getDouble("amount") + totals.getJSONObject(i).getDouble("amount"));
            }
        }
    }

    /** A posted address, checked as the shop does. */
    private static JSONObject address(ShopServer server, ShopServer.Call call) throws JSONException {
        // Gives either an object holding only "error" (all messages joined) or the checked
        // address; callers test has("error"). company and address_2 are not checked, and postcode
        // is limited to 2 to 10 characters only when the country requires one.
        JSONObject country = find(server.data.getJSONArray("countries"), "country_id", call.param("country_id"));
        JSONObject zone = country == null ? null : find(country.getJSONArray("zones"), "zone_id", call.param("zone_id"));
        String error = length(call.param("firstname"), 1, 32, "First Name") + length(call.param("lastname"), 1, 32, "Last Name")
                + length(call.param("address_1"), 3, 128, "Address 1") + length(call.param("city"), 2, 128, "City")
                + (country == null ? "Please select a country!" : zone == null ? "Please select a region / state!"
                : country.getString("postcode_required").equals("1") ? length(call.param("postcode"), 2, 10, "Postcode") : "");
        if (!error.isEmpty()) {
            return new JSONObject().put("error", error);
        }
        JSONObject address = new JSONObject();
        for (String key : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "postcode", "city", "country_id", "zone_id"}) {
            // Each posted field is trimmed and stored, an absent one as what param gives.
            address.put(key, call.param(key).trim());
        }
        // Country and zone names and iso_code_3 are added for the order and cardPayment.
        return address.put("country", country.getString("name")).put("zone", zone.getString("name"))
                .put("iso_code_3", country.getString("iso_code_3"));
    }

    /**
     * Keeps only title and formatted text; the numeric amount of each total row is dropped from
     * the order.
     */
    private static JSONArray orderTotals(JSONArray totals) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < totals.length(); i++) {
            rows.put(new JSONObject().put("title", totals.getJSONObject(i).getString("title")).put("text", totals.getJSONObject(i).getString("text")));
        }
        return rows;
    }

    /**
     * Keeps the display fields and drops country_id, zone_id and iso_code_3.
     */
    private static JSONObject orderAddress(JSONObject address) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode", "country", "zone"}) {
            row.put(key, address.getString(key));
        }
        return row;
    }

    /** The shipping methods offered for a country (an empty country_ids list: every country). */
    private static JSONArray shippingMethods(ShopServer server, String countryId) throws JSONException {
        // A method is offered when its country_ids list is empty or holds the id, and only when
        // that country exists in the data. Each call builds fresh rows with both a numeric cost
        // and its text.
        JSONArray rows = new JSONArray();
        JSONArray methods = server.data.getJSONArray("shipping_methods");
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            JSONArray countries = method.getJSONArray("country_ids");
            boolean offered = countries.length() == 0;
            for (int k = 0; k < countries.length(); k++) {
                offered |= countries.getString(k).equals(countryId);
            }
            if (offered && find(server.data.getJSONArray("countries"), "country_id", countryId) != null) {
                rows.put(new JSONObject().put("code", method.getString("code")).put("title", method.getString("title"))
                        .put("cost", method.getDouble("cost")).put("text", money(method.getDouble("cost"))));
            }
        }
        return rows;
    }

    /**
     * Returns the live cart element, not a copy.
     */
    private static JSONObject line(ShopServer.Session session, String cartId) throws JSONException {
        return find(session.cart, "cart_id", cartId);
    }

    /** The first object of the array whose field has this value, or null. */
    static JSONObject find(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optString(field).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether a customer has this e-mail address, in any case. */
    private static boolean registered(JSONArray customers, String email) throws JSONException {
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("email").equalsIgnoreCase(email.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each total row keeps the numeric amount next to its text; useVoucher reads that amount.
     */
    private static JSONObject total(String title, double amount) throws JSONException {
        return new JSONObject().put("title", title).put("text", money(amount)).put("amount", amount);
    }

    /**
     * The sign goes before the currency: -12.5 gives "-AED 12.50", and 7 gives "AED 7.00".
     */
    static String money(double amount) {
        return String.format(Locale.US, "%sAED %.2f", amount < 0 ? "-" : "", Math.abs(amount));
    }

    /**
     * Trims first; empty, non-numeric or decimal text gives 0.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Measures the trimmed text against inclusive bounds and returns "" on success, so the results
     * can be concatenated: "  a " passes min 1, and an empty value fails.
     */
    private static String length(String value, int min, int max, String field) {
        return value.trim().length() >= min && value.trim().length() <= max ? ""
                : field + " must be between " + min + " and " + max + " characters!";
    }
}
