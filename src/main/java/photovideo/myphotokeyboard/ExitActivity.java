/*
 * Shows an exit confirmation screen with a three-column grid of promoted apps and Yes/No buttons.
 * onCreate binds the views first and then calls loadExitApps. When online, that method asks
 * DataLoader for the list; results come back through onAppsLoaded, which also stores them in the
 * shared AppData.apps. When offline, it parses a JSON string cached in ConfigStore instead. Yes
 * finishes with RESULT_OK and No finishes with no result set. A NetworkChangeReceiver is
 * registered in onResume and removed in onPause.
 */
package photovideo.myphotokeyboard;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photovideo.myphotokeyboard.adapter.BackAppStoreAdapter;
import photovideo.myphotokeyboard.gcm_notification.ConfigStore;
import photovideo.myphotokeyboard.model.AppItem;
import photovideo.myphotokeyboard.parser.DataLoader;
import photovideo.myphotokeyboard.parser.NetworkChangeReceiver;
import photovideo.myphotokeyboard.utils.AppData;

public class ExitActivity extends AppCompatActivity implements DataLoader.Listener {
    private ConfigStore configStore;
    DataLoader dataLoader;
    GridLayoutManager layoutManager;
    BroadcastReceiver networkReceiver;
    RecyclerView recyclerView;
    private BackAppStoreAdapter appAdapter;
    private TextView yesButton, noButton;

    /**
     * Builds a new adapter on every call and reuses the layout manager made in bindViews, so
     * bindViews must run before any call here.
     */
    private void showApps(ArrayList<AppItem> apps) {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.appAdapter = new BackAppStoreAdapter(this, apps);
        this.recyclerView.setAdapter(this.appAdapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }
    private void bindViews(){
        noButton = (TextView) findViewById(R.id.btnNo);
        yesButton = (TextView) findViewById(R.id.btnYes);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvApplist);
        this.recyclerView.setHasFixedSize(true);
        // The grid stays hidden until showApps runs, so an empty or failed load leaves only the
        // buttons.
        this.recyclerView.setVisibility(View.GONE);
        // Three columns, filled row by row: items 0, 1 and 2 form the first row.
        this.layoutManager = new GridLayoutManager(this, 3);
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(16)
            public void onClick(View v) {
                // No result is set here, so the caller gets the default RESULT_CANCELED and can
                // tell this apart from Yes.
                finish();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showExitAd() {
        // The path is passed to DataLoader, and this activity is given as the listener for the
        // reply.
        dataLoader.loadApps(this, "/app_link/photovideo_exit1");
    }

    /**
     * Needs an active connection that is connected or connecting, and also mobile or wifi
     * connected or connecting. An active network of any other type gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile == null || !mobile.isConnectedOrConnecting()) {
                if (wifi == null || !wifi.isConnectedOrConnecting()) {
                    return false;
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void loadCachedApps() {
        // The cached value must look like {"data":[...]}; a null or empty string skips parsing.
        String json = this.configStore.getString("exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONObject(json).getJSONArray("data");
                // An empty "data" array shows nothing. Malformed JSON is printed by the catch and
                // the grid stays hidden.
                if (array.length() != 0) {
                    showApps(this.dataLoader.parseApps(array));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        // A null or empty reply is ignored, so the grid keeps whatever it already shows.
        if (apps != null && apps.size() > 0) {
            // Kept in a static field so later openings can show the list at once (see
            // loadExitApps).
            AppData.apps = apps;
            showApps(apps);
        }
    }

    /**
     * Errors are ignored; the screen keeps its current state.
     */
    @Override
    public void onAppsError(ArrayList<AppItem> apps) {
    }

    public void loadExitApps() {
        if (isNetworkAvailable()) {
            showExitAd();
            // A list kept from an earlier load is shown right away while the new request is under
            // way.
            if (AppData.apps.size() > 0) {
                showApps(AppData.apps);
            } else {
                showExitAd();
            }
        } else {
            loadCachedApps();
        }
    }

    /**
     * Left empty so the back key does nothing and the user must pick Yes or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.dataLoader = new DataLoader();
        this.configStore = ConfigStore.getInstance(this);
        bindViews();
        loadExitApps();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause unregisters the receiver made by the matching onResume, so the two calls stay
        // paired.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on every resume so that onPause always has a registered one to
        // remove.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
