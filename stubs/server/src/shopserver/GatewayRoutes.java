// Part of the shop's stand-in server (stubs/server): the card payment gateway the bundled SDK
// (eldeno) calls under /apiv3/, and the IP look-up it asks for the customer's address (/json). It
// checks the merchant's credentials (data key gateway), the amount and the card fields, keeps each
// transaction's verdict (never the card data) and declines every payment unless a test sets approve.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Calendar;

public final class GatewayRoutes {
    /** Set only by a test: the next payments are approved instead of declined. */
    public static boolean approve = false;

    private GatewayRoutes() {
    }

    static void register(final ShopServer server) {
        // Only status and query come back, and query echoes the remote_addr parameter rather than
        // being looked up. An IP look-up answering in this shape also returns location fields such
        // as country, region and city, which this stub never sets, so a caller reading them gets
        // nothing.
        server.onPath("/json", call -> new JSONObject().put("status", "success").put("query", call.param("remote_addr")));
        server.onPath("/apiv3/validate_secret_key", call ->
                new JSONObject().put("result", merchant(server, call) ? "valid" : "invalid"));
        server.onPath("/apiv3/get_merchant_info", call -> {
            JSONObject gateway = server.data.getJSONObject("gateway");
            if (!merchant(server, call)) {
                return reply("4001", "Invalid merchant email or secret key");
            }
            if (amount(call.param("amount")) <= 0) {
                return reply("4003", "Invalid amount");
            }
            if (!currency(gateway, call.param("currency_code"))) {
                return reply("4015", "Currency " + call.param("currency_code") + " is not accepted");
            }
            String logo = Base64.getEncoder().encodeToString(Placeholder.png(64, 64, 0x1e5aa0));
            return reply("4000", "Merchant information").put("merchant_title", gateway.getString("merchant_title"))
                    .put("merchant_phone", gateway.getString("merchant_phone")).put("transaction_currency", call.param("currency_code"))
                    .put("min_amount", gateway.getString("min_amount")).put("max_amount", gateway.getString("max_amount"))
                    .put("merchant_logo_file", logo).put("device_fp_session_id", server.newId())
                    .put("device_fp_org_id", "stand-in").put("payment_timeout", "900")
                    .put("transaction_exchange_rate", "1").put("transaction_amount", call.param("amount"));
        });
        server.onPath("/apiv3/prepare_transaction", call -> {
            JSONObject gateway = server.data.getJSONObject("gateway");
            JSONObject order = CheckoutRoutes.find(server.data.getJSONArray("orders"), "order_id", call.param("order_id"));
            String error = !merchant(server, call) ? "Invalid merchant email or secret key"
                    : amount(call.param("amount")) <= 0 || !currency(gateway, call.param("currency")) ? "Invalid amount or currency"
                    : order != null && amount(call.param("amount")) != order.getDouble("total") ? "The amount does not match the order"
                    : card(call);
            if (!error.isEmpty()) {
                return reply(error.startsWith("Invalid merchant") ? "4001" : "0", error);
            }
            String result = approve ? "Payment is completed Successfully." : "The transaction was declined by the card issuer.";
            String id = "TX" + server.newId();
            transactions(server).put(new JSONObject().put("transaction_id", id).put("order_id", call.param("order_id"))
                    .put("amount", amount(call.param("amount"))).put("currency", call.param("currency"))
                    .put("approved", approve).put("result", result));
            return reply(approve ? "100" : "481", result).put("transaction_id", id);
        });
        // No prepared transaction here asks for an Amex PIN, so every PIN request is unknown.
        server.onPath("/apiv3/amex_ksa_auth", call -> {
            if (!call.param("secret_key").equals(server.data.getJSONObject("gateway").getString("secret_key"))) {
                return reply("0", "Invalid secret key");
            }
            if (!call.param("amex_pin").matches("[0-9]{4}")) {
                return reply("0", "invalid_pin");
            }
            return reply("0", "The PIN request " + call.param("amex_pin_id") + " is unknown or has expired");
        });
        server.onPath("/apiv3/complete_transaction", call -> {
            JSONObject transaction = CheckoutRoutes.find(transactions(server), "transaction_id", call.param("transaction_id"));
            if (!call.param("secret_key").equals(server.data.getJSONObject("gateway").getString("secret_key")) || transaction == null) {
                return new JSONObject().put("result", "Transaction not found").put("error_code", "4004");
            }
            return new JSONObject().put("result", transaction.getString("result"))
                    .put("error_code", transaction.getBoolean("approved") ? "100" : "481");
        });
    }

    /** The verdicts kept so far (order, amount, approved), for order/confirmOrderPayment too. */
    static JSONArray transactions(ShopServer server) throws JSONException {
        JSONObject gateway = server.data.getJSONObject("gateway");
        if (!gateway.has("transactions")) {
            gateway.put("transactions", new JSONArray());
        }
        return gateway.getJSONArray("transactions");
    }

    private static boolean merchant(ShopServer server, ShopServer.Call call) throws JSONException {
        JSONObject gateway = server.data.getJSONObject("gateway");
        return call.param("merchant_email").equalsIgnoreCase(gateway.getString("merchant_email"))
                && call.param("secret_key").equals(gateway.getString("secret_key"));
    }

    private static boolean currency(JSONObject gateway, String code) throws JSONException {
        JSONArray currencies = gateway.getJSONArray("currencies");
        for (int i = 0; i < currencies.length(); i++) {
            if (currencies.getString(i).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** "" for a usable card: a Luhn-valid number, an expiry (YYMM) not past, a 3 or 4 digit CVV, a name. */
    private static String card(ShopServer.Call call) {
        String number = call.param("card_number").replace(" ", "");
        int sum = 0;
        for (int i = 0; i < number.length() && number.matches("[0-9]{13,19}"); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        String expiry = call.param("card_exp");
        Calendar now = Calendar.getInstance();
        int month = expiry.matches("[0-9]{4}") ? Integer.parseInt(expiry.substring(2)) : 0;
        int year = expiry.matches("[0-9]{4}") ? 2000 + Integer.parseInt(expiry.substring(0, 2)) : 0;
        return !number.matches("[0-9]{13,19}") || sum % 10 != 0 ? "Invalid card number"
                : month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 ? "Invalid card expiry date"
                : !call.param("cvv").matches("[0-9]{3,4}") ? "Invalid CVV"
                : call.param("cc_first_name").trim().isEmpty() || call.param("cc_last_name").trim().isEmpty() ? "Invalid card holder name" : "";
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject reply(String code, String result) throws JSONException {
        return new JSONObject().put("response_code", code).put("result", result);
    }
}
