/*
 * Wraps a product-details JSON string, keeping the raw text for toString and extracting productId,
 * which Inventory uses as its map key.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String json;
    public final String productId;

    public SkuDetails(String typeStr, String jsonDetails) throws JSONException {
        this.json = jsonDetails;
        JSONObject jo = new JSONObject(this.json);
        // A missing key yields a default instead of an exception; malformed JSON makes the
        // constructor throw JSONException.
        this.productId = jo.optString("productId");
        jo.optString("type");
        jo.optString("price");
        jo.optLong("price_amount_micros");
        jo.optString("price_currency_code");
        jo.optString("title");
        jo.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
