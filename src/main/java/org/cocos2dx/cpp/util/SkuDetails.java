/*
 * Holds one store product's id, price, title and description, parsed once from its JSON. Inventory
 * stores these under getSku().
 */
package org.cocos2dx.cpp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it, read from the JSON of its getSkuDetails answer.
 */
public class SkuDetails {
    String mSku;
    String mPrice;
    String mTitle;
    String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException
    {
        // optString gives an empty string for any missing field, so only text that does not parse
        // as a JSON object throws.
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku()
    {
        return mSku;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }
}
