package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bought item as the Inventory keeps it: its item type and the SKU (product id) read from the
 * purchase's JSON.
 */
public class Purchase {
    public final String itemType;
    public final String json;
    public final String sku;

    /**
     * Throws JSONException when jsonPurchaseInfo is not a JSON object.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        this.sku = new JSONObject(this.json).optString("productId");
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getSku() {
        return this.sku;
    }
}
