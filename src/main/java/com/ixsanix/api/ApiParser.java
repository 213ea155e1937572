/*
 * Turns raw response text into an ApiResponse and lets subclasses map JSON objects to typed
 * values. parseResponse decides success from the body's shape and its "status" field, and flattens
 * error messages. NetworkTask calls it first, then passes successful data to a subclass's parse.
 * Subclasses implement only the object overload, and the array overload runs each element through
 * it in order.
 */
package com.ixsanix.api;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiParser<T> {
    /**
     * These formats are static, so every subclass shares the same two instances; InvoiceParser
     * uses the date-only one for the next rebill date.
     */
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public abstract T parse(JSONObject data) throws JSONException, ParseException ;

    /**
     * Each element must be an object: getJSONObject throws on any other value, and the first
     * failure aborts the whole list. An empty array gives an empty list.
     */
    public List<T> parse(JSONArray data) throws JSONException, ParseException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject objectData = data.getJSONObject(i);
            list.add(parse(objectData));
        }
        return list;
    }

    private static final String STATUS_OK = "ok";

    static ApiResponse parseResponse(String json) {
        ApiResponse response = new ApiResponse();
        try {
            // The check is on the raw text: a body that starts with [ and ends with ] becomes
            // success data with no status check.
            if(json.startsWith("[") && json.endsWith("]")) {
                JSONArray root = new JSONArray(json);
                response.setStatus(ApiResponse.Status.OK);
                response.setData(root);
                response.setMessage(null);
            } else {
                JSONObject root = new JSONObject(json);
                if(root.has("status")) {
                    if(root.getString("status").equals(STATUS_OK)) {
                        response.setStatus(ApiResponse.Status.OK);
                        response.setData(root);
                        response.setMessage(null);
                    } else {
                        response.setStatus(ApiResponse.Status.NOT_OK);
                        // A non-ok reply without "message" throws here, and the outer catch turns
                        // it into the generic parsing error.
                        String message = root.getString("message");
                        try {
                            // The message may itself be JSON text of field errors, e.g.
                            // {"email":"taken","username":"short"} becomes "email: taken,
                            // username: short" in key order; plain text fails to parse and is kept
                            // as is.
                            JSONObject msgObj = new JSONObject(message);
                            StringBuilder sb = new StringBuilder();
                            Iterator<String> i = msgObj.keys();
                            while(i.hasNext()) {
                                String key = i.next();
                                sb.append(key + ": " + msgObj.getString(key));
                                if(i.hasNext()) {
                                    sb.append(", ");
                                }
                            }
                            response.setMessage(sb.toString());
                        } catch(JSONException e) {
                            response.setMessage(message);
                        }
                    }
                } else {
                    // An object with no "status" is accepted as success, and the message keeps its
                    // default.
                    response.setStatus(ApiResponse.Status.OK);
                    response.setData(root);
                }
            }
        } catch (JSONException ex) {
            // Any JSON syntax error gives NOT_OK with a fixed message and null data; the raw body
            // is logged under the tag RESPONSE.
            ex.printStackTrace();
            response.setStatus(ApiResponse.Status.NOT_OK);
            response.setMessage("Internal error: JSON parsing error");
            Log.d("RESPONSE", json);
            response.setData(null);
        }

        return response;
    }
}
