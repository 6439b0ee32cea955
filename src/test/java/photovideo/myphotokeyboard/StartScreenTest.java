/*
 * Robolectric tests for the start screen, the privacy page, the exit screen and DataLoader. Each
 * test runs against a local HTTP server on port 8089, started before it and stopped after it. The
 * app list comes from that server, and a copy kept in AppData.apps and in ConfigStore's
 * "exit_json" serves the offline case. waitFor is the shared polling helper that the other test
 * classes import. It runs pending main-looper work between polls so that results posted back from
 * background fetches get delivered.
 */
package photovideo.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import appserver.AppServer;
import photovideo.myphotokeyboard.gcm_notification.ConfigStore;
import photovideo.myphotokeyboard.model.AppItem;
import photovideo.myphotokeyboard.parser.DataLoader;
import photovideo.myphotokeyboard.mygujaratikeyboard.GKHomeActivity;
import photovideo.myphotokeyboard.utils.AppData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 8089 must match the host in the privacy URL asserted below.
        server = AppServer.start(8089, AppServer.FILES);
    }

    @After
    public void stopServer() {
        // The offline test stops the server itself and nulls the field, so only a server still
        // running is stopped here.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds, failing with "timed out" once past the
     * deadline. After each sleep it idles the main looper so callbacks posted to the main thread,
     * such as a finished fetch, can run before the next check.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline is checked before sleeping; a condition already true on the first call
            // returns without any wait.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsTheServersAppsAndSavesAPicture() throws Exception {
        final StartActivity start = Robolectric.setupActivity(StartActivity.class);
        final RecyclerView apps = (RecyclerView) start.findViewById(R.id.rvApps);
        // The adapter may be missing or empty until the fetch finishes, so this waits for the
        // server's three apps.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 3);
        View root = start.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480×800 so the drawing fills a bitmap of
        // that size. The class's NATIVE graphics mode makes the canvas draw real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The PNG is for a person to look at and nothing asserts on it. The target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/launcher.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void buttonsOpenTheHomeScreenAndThePrivacyPage() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(GKHomeActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btnPrivacy).performClick();
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        // Builds the web screen from the captured intent, as the system would.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wvPrivacyPolicy);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://localhost:8089/privacy_policy.html", url);
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The next line therefore shows that the client takes an
        // unknown scheme like nosuchapp: without crashing and still reports it as handled.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nosuchapp:open"));
        // Reads the page straight from the test server; the \A delimiter makes next() return the
        // whole stream as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("Privacy Policy"));
        }
    }

    @Test
    public void backAsksToExitAndYesEndsTheApp() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        final RecyclerView apps = (RecyclerView) exit.findViewById(R.id.rvApplist);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 3);
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        // receiveResult hands the exit screen's answer to StartActivity's result callback.
        // CANCELED leaves it running and OK makes it finish.
        shadowOf(start).receiveResult(exitIntent, Activity.RESULT_CANCELED, null);
        assertTrue(!start.isFinishing());
        // A fresh exit screen is built for the Yes answer.
        exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(start).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void offlineExitScreenShowsTheListKeptFromTheLastFetch() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        final RecyclerView startApps = (RecyclerView) start.findViewById(R.id.rvApps);
        // Waiting for the adapter lets the first fetch finish and keep its list before the server
        // goes away.
        waitFor(() -> startApps.getAdapter() != null);
        server.stop(0);
        server = null;
        // With the in-memory list cleared and no active network, the three items must come from
        // the stored copy.
        AppData.apps.clear();
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        RecyclerView apps = (RecyclerView) exit.findViewById(R.id.rvApplist);
        // No waitFor here: the list is expected at once, without any fetch.
        assertEquals(3, apps.getAdapter().getItemCount());
    }

    /**
     * A listener that is also a Context wrapping the test application, so DataLoader and
     * ConfigStore get a working context. Each callback stores its list in its own field, which
     * stays null until that callback fires and is polled through waitFor.
     */
    static class Probe extends ContextWrapper implements DataLoader.Listener {
        ArrayList<AppItem> loaded, failed;

        Probe() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onAppsLoaded(ArrayList<AppItem> apps) {
            loaded = apps;
        }

        @Override
        public void onAppsError(ArrayList<AppItem> apps) {
            failed = apps;
        }
    }

    /**
     * The first fetch succeeds and stores the JSON under exit_json. The second asks for a path the
     * server lacks, must call onAppsError, and must leave the stored JSON unchanged.
     */
    @Test
    public void aFailedFetchReportsAnErrorAndKeepsTheLastList() throws Exception {
        final Probe probe = new Probe();
        new DataLoader().loadApps(probe, "/app_link/photovideo_exit1");
        waitFor(() -> probe.loaded != null);
        String kept = ConfigStore.getInstance(probe).getString("exit_json");
        new DataLoader().loadApps(probe, "/app_link/missing");
        waitFor(() -> probe.failed != null);
        assertEquals(kept, ConfigStore.getInstance(probe).getString("exit_json"));
        // Shows the kept text is the server's real list, so the equality above isn't met by two
        // empty values.
        assertTrue(kept.contains("Photo Frames"));
    }
}
