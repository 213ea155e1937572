/*
 * Reduces the version-check reply to its "android" value and returns "0.0.0" when that key is
 * missing. getInstance creates a single shared instance on first use.
 */
package com.ixsanix.api.parsers;

import com.ixsanix.api.ApiParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LastSupportedVersionParser extends ApiParser<String>{
    private static LastSupportedVersionParser mInstance;

    public static LastSupportedVersionParser getInstance() {
        if(mInstance == null) {
            mInstance = new LastSupportedVersionParser();
        }
        return mInstance;
    }

    @Override
    public String parse(JSONObject data) throws JSONException, ParseException {
        return data.has("android")  ? data.getString("android") : "0.0.0";
    }
}
