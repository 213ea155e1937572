/*
 * Keeps one in-memory list of usage entries and sends it to the server as each entry arrives. init
 * sets the shared context and user id and reloads stored entries. log appends an entry;
 * sendLogEntries then either posts the list built by getJsonData and clears the list and store
 * when online, or saves every entry when offline.
 */
package com.ixsanix.utils.logger;

import android.content.Context;

import com.ixsanix.api.ApiRequest;
import com.dorrarix.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

    /**
     * logDownload and logVideo read this directly, so getInstance or init must have run before
     * them.
     */
    private static Logger sInstance = null;
    private static Context sContext;
    private static long userId;

    private List<LogEntry> entries;

    private Logger() {
        entries = new ArrayList<LogEntry>();
    }

    public static Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public static void init(Context context, long _userId) {
        sContext = context;
        userId = _userId;

        // Replaces the list with what LogEntry.findAll returns, so entries saved while offline go
        // out with the next log call.
        getInstance().entries = LogEntry.findAll();
    }

    public static void log(LogEntry.Label label, String link) {
        // Labels other than these two cases are ignored and nothing is logged.
        switch(label) {
            case MOBILE_APP_VIDEO:
                Logger.logVideo(link);
                break;
            case MOBILE_APP_DOWNLOAD:
                Logger.logDownload(link);
                break;
        }
    }

    public static void logDownload(String link) {
        sInstance.log(new LogEntry(LogEntry.Label.MOBILE_APP_DOWNLOAD, link));
    }

    public static void logVideo(String link) {
        sInstance.log(new LogEntry(LogEntry.Label.MOBILE_APP_VIDEO, link));
    }

    public void log(LogEntry entry) {
        entries.add(entry);
        sInstance.sendLogEntries();
    }

    /**
     * Tries to send logs to the server; if they cannot be sent, saves them on db.
     *
     * @return Whether the logs were send successfully.
     */
    private boolean sendLogEntries() {
        if (NetworkUtils.isOnline(sContext)) {
            ApiRequest.logAppUsage(sContext, getJsonData(), userId);
            // Clearing both the list and the stored rows keeps these entries from being sent again
            // with the next call.
            clearLogEntries();
            return true;
        } else {
            // Entries also stay in the list, so the next online call sends them along with the new
            // one.
            for (LogEntry entry : entries) entry.save();
            return false;
        }
    }

    private void clearLogEntries() {
        entries.clear();
        LogEntry.removeAll();
    }

    public List<LogEntry> getEntries() {
        return entries;
    }

    public JSONObject getJsonData() {
        JSONObject data = new JSONObject();
        JSONArray log = new JSONArray();
        try {
            data.put("logData", log);

            for (LogEntry entry : entries) {
                JSONObject e = new JSONObject();

                // Underscores in the label text become hyphens, so a label MOBILE_APP_VIDEO is
                // sent as MOBILE-APP-VIDEO.
                e.put("label", entry.getLabel().toString().replace('_', '-'));

                JSONObject trackingData = new JSONObject();
                e.put("trackingData", trackingData);
                trackingData.put("timestamp", entry.getTimestamp());
                trackingData.put("platform", entry.getPlatform());

                // Add specific data
                switch (LogEntry.Label.valueOf(entry.label)) {
                    case MOBILE_APP_VIDEO: {
                        trackingData.put("searchByVideo", entry.getLink());
                        break;
                    }
                    case MOBILE_APP_DOWNLOAD: {
                        trackingData.put("searchByHref", entry.getLink());
                        break;
                    }
                }
                log.put(e);
            }

        } catch (JSONException e) {
            // On a JSON error, the data built so far is still returned.
            e.printStackTrace();
        }

        return data;
    }
}
