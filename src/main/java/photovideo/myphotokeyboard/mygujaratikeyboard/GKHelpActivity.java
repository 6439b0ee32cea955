/*
 * Shows a help screen: it sets the toolbar title, and applies KeyboardSettings.applyTextStyle to
 * eight TextViews from gk_help_activity so their text uses the keyboard's configured style. The
 * overflow menu shares a store link for the app or opens its store page for rating. Back and the
 * toolbar up button both finish the screen with a slide-out animation.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class GKHelpActivity extends AppCompatActivity{
    private Activity activity;

    @Override
    public void onBackPressed() {
        // super finishes the activity already; the override adds the slide animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_help_activity);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new GKHelpActivity.BackClickListener());
        setTitle("");
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.keyboard_help));

        // Only the eight ids listed get the keyboard style; other views in the layout keep their
        // layout styling.
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView5));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView6));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView7));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView8));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView9));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView10));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView12));
        KeyboardSettings.applyTextStyle(activity,(TextView) findViewById(R.id.textView13));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 must match the cases in onOptionsItemSelected.
        menu.add(0, 1, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Shares a recommendation with a store link built from the package name; an
                // exception here is swallowed with no message.
                try {
                    Intent shareintent;
                    shareintent = new Intent(android.content.Intent.ACTION_SEND);
                    shareintent.setType("text/*");
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareintent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                            + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + " \n\n");
                    startActivity(Intent.createChooser(shareintent, "Choose one"));
                } catch (Exception localException) {
                }
                // Both handled cases break out to the shared return true, while unknown ids return
                // the superclass result directly.
                break;
            case 2:
                try {
                    // Market scheme first; on ActivityNotFoundException it falls back to the store
                    // web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Toolbar up button: finishes with the same slide animation as back.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }
}
