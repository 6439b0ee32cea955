/*
 * On a new thread, fetches JSON from the server resource plus the given path, parses its "data"
 * array into AppItem objects and saves the raw text in ConfigStore. It then posts the outcome to
 * the main looper. Exactly one callback runs per call: onAppsLoaded with the parsed list, or
 * onAppsError with an empty list. fetch and parseApps throw rather than return partial results, so
 * any failure, including a non-200 status, ends on the error path.
 */
package photovideo.myphotokeyboard.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.gcm_notification.ConfigStore;
import photovideo.myphotokeyboard.model.AppItem;

/**
 * Fetches the promoted app list from the server named by R.string.app_server, keeps the answer in
 * ConfigStore under "exit_json" and hands the parsed list to the screen's Listener.
 */
public class DataLoader {
    public interface Listener {
        void onAppsLoaded(ArrayList<AppItem> apps);

        void onAppsError(ArrayList<AppItem> apps);
    }

    /** The screen must implement Listener; it hears the result on the main thread. */
    public void loadApps(final Context screen, String path) {
        // The cast happens up front, so a context that is not a Listener fails on the calling
        // thread before any request starts.
        final Listener listener = (Listener) screen;
        final String url = screen.getString(R.string.app_server) + path;
        // Posting through a main-looper Handler lets the callbacks touch views while the work runs
        // on the new thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> apps = null;
                try {
                    String json = fetch(url);
                    apps = parseApps(new JSONObject(json).getJSONArray("data"));
                    // Saved only after parsing succeeds, so an unreadable answer never replaces
                    // the stored one.
                    ConfigStore.getInstance(screen).putString("exit_json", json);
                } catch (Exception e) {
                    // The answer could not be fetched or read: the listener hears an error.
                }
                final ArrayList<AppItem> result = apps;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onAppsLoaded(result);
                        } else {
                            listener.onAppsError(new ArrayList<AppItem>());
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Five-second limits on connecting and on each read keep an unresponsive server from
        // holding the thread without end.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " from " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the body in 4096-byte chunks until end of stream, then decodes it as UTF-8.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Each object of the "data" array: "name", "link" and "icon". */
    public ArrayList<AppItem> parseApps(JSONArray data) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            // getString throws when a key is missing, so one incomplete entry rejects the whole
            // list.
            apps.add(new AppItem(app.getString("name"), app.getString("link"), app.getString("icon")));
        }
        return apps;
    }
}
