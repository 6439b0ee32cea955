/*
 * Lists font samples in a RecyclerView: nine copies of one Gujarati sample word are handed to
 * FontAdapter in a vertical LinearLayoutManager. The toolbar's up button and the back key both
 * close the screen with a slide animation. The overflow menu opens GKPreviewActivity (closing this
 * screen), shares a store link for the app, or opens the store page for rating.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.adapter.FontAdapter;

public class GKFontActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * super.onBackPressed() already finishes the activity; the extra finish is harmless, and the
     * override adds the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_font_activity);
        activity = GKFontActivity.this;

        // The array length sets the row count, here nine rows all showing the same word.
        String[] fontArray = {"ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી","ગુજરાતી"};
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new BackClickListener());
        setTitle("");
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.keyboard_font));

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.fontList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Arrays.asList gives a fixed-size list; the ArrayList copy gives the adapter a list that
        // can grow or shrink.
        FontAdapter mAdapter = new FontAdapter(activity, new ArrayList<>(Arrays.asList(fontArray)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 to 3 are the cases handled in onOptionsItemSelected.
        menu.add(0, 1, 0, getResources().getString(R.string.action_preview)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 3, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Preview replaces this screen: it is finished, and the slide runs the other way
                // from the back animation.
                startActivity(new Intent(activity, GKPreviewActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
                return true;
            case 2:
                try {
                    Intent shareintent;
                    shareintent = new Intent(android.content.Intent.ACTION_SEND);
                    shareintent.setType("text/*");
                    // The shared text is a recommendation with the store link built from the
                    // package name; any failure is printed to standard output and the item still
                    // counts as handled.
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareintent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                            + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + " \n\n");
                    startActivity(Intent.createChooser(shareintent, "Choose one"));
                } catch (Exception localException) {
                    System.out.println(" error --> " + localException.toString());
                }
                return true;
            case 3:
                try {
                    // Tries the store app through the market scheme, then the store web page if no
                    // app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toolbar up button: closes the screen with the same slide used by back.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }
}
