/*
 * Runs the app's HTTP calls in the background and delivers each result to a listener on the main
 * thread. Each static entry point builds a form field map, picks an endpoint and an optional
 * ApiParser, and starts a NetworkTask on the thread-pool executor. The task checks connectivity,
 * sends the request and turns the body into an ApiResponse through ApiParser.parseResponse. On
 * success it replaces the raw JSON data with the parser's typed result. Callers get no return
 * value; results arrive only through OnApiResponseListener.
 */
package com.ixsanix.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsanix.BO.UrlBO;
import com.ixsanix.GlobalData;
import com.ixsanix.api.parsers.InvoiceParser;
import com.ixsanix.api.parsers.LastSupportedVersionParser;
import com.ixsanix.db.UserProfile;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members are used, so no instance is ever created.
 */
public class ApiRequest {
    private ApiRequest() {

    }

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final String API_KEY = "YOUR_API_KEY";

    private static final String URL_GET_HISTORY = "https://api.clients.appservice.example/api/v1/user/payments-history";

    private static final String URL_GET_LIVE_CHAT_STATUS = "https://api.clients.appservice.example/api/v1/core/live-chat";
    private static final String URL_POST_REQUEST_PASSWORD_CHANGE = "https://clients.appservice.example/resetting/send-email";
    /**
     * The key is put into the query string here because this request is sent with no form data.
     */
    private static final String URL_GET_LAST_SUPPORTED_VERSION = "https://api.clients.appservice.example/api/v1/core/app-versions?key=" + API_KEY;

    /**
     * Filled in with the key and the user id; the id goes into %d.
     */
    private static final String URL_POST_LOG_APP_USAGE = "https://clients.appservice.example/web-api/tracking/mobile?key=%s&userId=%d";

    /**
     * The %d is filled in with the user's id, so profile and password updates share this endpoint.
     */
    private static final String URL_POST_USER_UPDATE = "https://api.clients.appservice.example/api/v1/user/update/%d";

    /**
     * Called on the main thread. The response is null when the device was offline, so
     * implementations must check for null first.
     */
    public interface OnApiResponseListener {
        void onApiResponse(ApiResponse response);
    }

    /**
     * PATCH is not sent natively; NetworkTask sends it as a POST with an override field.
     */
    public enum HttpMethod {
        GET,
        POST,
        PATCH
    }

    /**
     * Holds everything one request needs, set once in the constructor. doInBackground does the
     * network work and parsing, and onPostExecute hands the result to the listener.
     */
    static class NetworkTask extends AsyncTask<Void, String, ApiResponse> {
        private Map<String, String> mData;
        private HttpMethod mMethod;
        private String mUrl;
        private OnApiResponseListener mListener;
        /**
         * Raw type. When it is null, the response data stays the JSONObject or JSONArray from
         * parseResponse.
         */
        private ApiParser mResponseParser;
        private Context mContext;

        public NetworkTask(OnApiResponseListener listener, Context context, String url, Map<String, String> data,
                           HttpMethod method, ApiParser responseParser) {
            mData = data;
            mMethod = method;
            mUrl = url;
            mListener = listener;
            mResponseParser = responseParser;
            mContext = context;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response;
            // only the field names are logged, values may hold passwords and keys
            Log.d("HTTP", mMethod.toString() + " " + mUrl + ", data: " + (mData == null ? "null" : mData.keySet().toString()));

            // When offline, no request is sent and parsing is skipped. The listener then receives
            // null rather than an ApiResponse.
            if (!NetworkUtils.isOnline(mContext)) {
                response = null;
            } else {
                try {
                    HttpRequest request = null;
                    switch (mMethod) {
                        case GET:
                            // For GET the map is encoded into the query string. The version check
                            // passes a null map, so its URL already carries its parameters.
                            request = HttpRequest.get(mUrl, mData, true);
                            request.connectTimeout(UrlBO.TIMEOUT);
                            break;
                        case POST:
                            request = HttpRequest.post(mUrl);
                            request.connectTimeout(UrlBO.TIMEOUT);
                            // For POST the map is sent as a URL-encoded form body.
                            request.form(mData);
                            break;
                        case PATCH:
                            // sent as POST with a method override field
                            mData.put("_method", "PATCH");
                            request = HttpRequest.post(mUrl);
                            request.connectTimeout(UrlBO.TIMEOUT);
                            request.form(mData);
                            break;
                    }

                    // The HTTP status code is not checked; only the JSON body decides success.
                    String jsonResponse = request.body();

                    response = ApiParser.parseResponse(jsonResponse);
                } catch (Exception e) {
                    response = new ApiResponse();
                    response.setStatus(ApiResponse.Status.NOT_OK);
                    response.setMessage("Error while handling network request");
                }
                // Only successful responses reach the parser, so error replies keep their message
                // and raw data.
                if (response.isSuccess()) {
                    if (mResponseParser != null) {
                        try {
                            // parseResponse stores either a JSONObject or a JSONArray, and this
                            // picks the matching parse overload. An array yields a List from the
                            // parser.
                            if (response.getData() instanceof JSONObject) {
                                response.setData(mResponseParser.parse((JSONObject) response.getData()));
                            } else {
                                response.setData(mResponseParser.parse((JSONArray) response.getData()));
                            }
                        } catch (ClassCastException ex) {
                            ex.printStackTrace();
                            response.setStatus(ApiResponse.Status.NOT_OK);
                            response.setMessage("Internal error before parsing JSON - " + ex.getMessage());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            response.setStatus(ApiResponse.Status.NOT_OK);
                            response.setMessage("Internal error: Error while parsing JSON - " + ex.getMessage());
                            response.setData(null);
                        }
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // The log line shows no connection, success, or the "Error: "-prefixed message.
            Log.d("HTTP " + mMethod, response == null ? "no connection" :
                    response.isSuccess() ? "success" : response.getMessage());
            // logAppUsage passes a null listener, so its result is only logged.
            if (mListener != null) {
                mListener.onApiResponse(response);
            }
        }
    }

    // **** FUNCTIONS ****
    public static void getPaymentHistoryAsync(OnApiResponseListener listener, Context context, long userId) {
        // InvoiceParser makes getData() a List of Invoice when the body is an array, or a single
        // Invoice when it is an object.
        Map<String, String> data = new HashMap<>();
        data.put("key", API_KEY);
        data.put("userId", String.valueOf(userId));

        new NetworkTask(listener, context, URL_GET_HISTORY, data, HttpMethod.POST, InvoiceParser.getInstance())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Only fields that differ from oldProfile are sent, so unchanged values are left out of the
     * request. oldProfile's getters must return non-null values because equals is called on them.
     */
    public static void updateUserProfileAsync(OnApiResponseListener listener, Context context,
                                              UserProfile oldProfile, UserProfile profile) {
        Map<String, String> data = new HashMap<>();
        data.put("key", API_KEY);
        // The stored hash identifies the signed-in user to the server.
        data.put("user_api_key", GlobalData.getStoredApiHash(context));
        if (!oldProfile.getFirstName().equals(profile.getFirstName()))
            data.put("first_name", profile.getFirstName());
        if (!oldProfile.getLastName().equals(profile.getLastName()))
            data.put("last_name", profile.getLastName());
        if (!oldProfile.getUsername().equals(profile.getUsername()))
            data.put("username", profile.getUsername());
        if (!oldProfile.getEmail().equals(profile.getEmail()))
            data.put("email", profile.getEmail());
        if (!oldProfile.getIsPublic().equals(profile.getIsPublic()))
            data.put("public_profile", profile.getIsPublic() ? "1" : "0");
        // The URL id comes from oldProfile. With no parser, the listener gets the raw JSON data.
        new NetworkTask(listener, context, String.format(URL_POST_USER_UPDATE, oldProfile.getAmemberId())
                , data, HttpMethod.POST, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getLivechatStatusAsync(OnApiResponseListener listener, Context context, Integer userId) {
        Map<String, String> data = new HashMap<>();
        data.put("key", API_KEY);
        // userId must not be null because toString is called on it.
        data.put("user", userId.toString());

        new NetworkTask(listener, context, URL_GET_LIVE_CHAT_STATUS, data, HttpMethod.POST, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same update URL as profile changes; the server tells them apart by the password
     * fields sent.
     */
    public static void updateUserPasswordAsync(OnApiResponseListener listener, Context context,
                                               String oldPassword, String newPassword, Integer amemberId) {
        Map<String, String> data = new HashMap<>();
        data.put("key", API_KEY);
        data.put("user_api_key", GlobalData.getStoredApiHash(context));
        data.put("old_password", oldPassword);
        data.put("password", newPassword);
        new NetworkTask(listener, context, String.format(URL_POST_USER_UPDATE, amemberId), data,
                HttpMethod.POST, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void cancelInvoiceAsync(OnApiResponseListener listener, Context context, String cancelLink) {
        Map<String, String> data = new HashMap<>();
        data.put("user_api_key", GlobalData.getStoredApiHash(context));
        data.put("key", API_KEY);
        // cancelLink must already contain a query string, because "&cancel=true" is appended
        // directly.
        new NetworkTask(listener, context, cancelLink + "&cancel=true", data, HttpMethod.POST, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void requestChangePasswordAsync(OnApiResponseListener listener, Context context, String email) {
        Map<String, String> data = new HashMap<>();
        // No API key is sent for this call, and the email goes in the "username" field.
        data.put("username", email);
        new NetworkTask(listener, context, URL_POST_REQUEST_PASSWORD_CHANGE, data, HttpMethod.POST, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getLastSupportedVersionAsync(OnApiResponseListener listener, Context context) {
        // GET with no data; LastSupportedVersionParser reduces the reply to a version string.
        new NetworkTask(listener, context, URL_GET_LAST_SUPPORTED_VERSION, null, HttpMethod.GET,
                LastSupportedVersionParser.getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void logAppUsage(Context context, JSONObject logData, Long userId) {
        Map<String, String> data = new HashMap<>();
        // The whole JSON log is sent as one form field.
        data.put("logData", logData.toString());
        new NetworkTask(null, context, String.format(URL_POST_LOG_APP_USAGE, API_KEY, userId),
                data, HttpMethod.POST, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
