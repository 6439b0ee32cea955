/*
 * Launcher screen whose buttons open GKHomeActivity and WebActivity while a background load fills
 * a three-column grid of promoted apps. DataLoader calls back onAppsLoaded or onAppsError on the
 * main thread, and a successful list is also published in AppData. Back never finishes the screen
 * directly: it opens ExitActivity for a result.
 */
package photovideo.myphotokeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import photovideo.myphotokeyboard.adapter.AppStoreAdapter;
import photovideo.myphotokeyboard.model.AppItem;
import photovideo.myphotokeyboard.mygujaratikeyboard.GKHomeActivity;
import photovideo.myphotokeyboard.parser.DataLoader;
import photovideo.myphotokeyboard.utils.AppData;

/**
 * The launcher: a start button to the home screen, the privacy page, and the more-apps grid. Back
 * opens the exit screen, and the app ends when it answers RESULT_OK.
 */
public class StartActivity extends AppCompatActivity implements DataLoader.Listener {
    static final int REQUEST_HOME = 1;
    static final int REQUEST_EXIT = 2;
    private RecyclerView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Built from the same server resource that DataLoader prefixes to its paths, so both point
        // at one host.
        AppData.privacyUrl = getString(R.string.app_server) + "/privacy_policy.html";
        appList = (RecyclerView) findViewById(R.id.rvApps);
        appList.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StartActivity.this, GKHomeActivity.class), REQUEST_HOME);
            }
        });
        findViewById(R.id.btnPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, WebActivity.class));
            }
        });
        // Runs on a background thread; the grid has no adapter until onAppsLoaded sets one.
        new DataLoader().loadApps(this, "/app_link/photovideo_exit1");
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        AppData.apps = apps;
        appList.setAdapter(new AppStoreAdapter(this, apps));
    }

    /**
     * On failure the grid stays empty and AppData.apps keeps whatever list it held before.
     */
    @Override
    public void onAppsError(ArrayList<AppItem> apps) {
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from REQUEST_HOME and a cancelled exit screen are ignored, leaving this screen
        // open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
