/*
 * Shows a text field in the keyboard's current font so the user can type with the keyboard, and
 * asks the input method to show on open. The typeface is chosen once in onCreate from
 * KeyboardSettings.fontMode and selectedFont. Each lifecycle step keeps
 * KeyboardSettings.isPreviewActive in step: true in onCreate and onResume, false in onPause,
 * onStop, onDestroy and on back. The toolbar arrow and back both finish with a slide transition,
 * and the menu offers share and rate.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

/**
 * Screen with a text field in the chosen keyboard font for trying out the keyboard.
 * KeyboardSettings.isPreviewActive reflects whether this screen is in the foreground.
 */
public class GKPreviewActivity extends AppCompatActivity {
    private Activity activity;
    private EditText textEditor;
    private Typeface typeface;
    @Override
    public void onBackPressed(){
        try{
            KeyboardSettings.isPreviewActive = false;
            InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
            super.onBackPressed();
        } catch(Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gk_preview_activity);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new PreviewNavigationListener());
        setTitle("");
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.keyboard_preview));
        textEditor = (EditText)findViewById(R.id.editors);
        KeyboardSettings.styleTextView(activity, txtTitle);
        KeyboardSettings.isPreviewActive = true;
        // fontMode 1 means default bold. Any other value needs a valid selectedFont into
        // fontAssetPaths, or the lookup throws.
        if(KeyboardSettings.fontMode == 1)
        {
            textEditor.setTypeface(Typeface.DEFAULT_BOLD);
        } else
        {
            typeface = Typeface.createFromAsset(getAssets(), KeyboardSettings.fontAssetPaths[KeyboardSettings.selectedFont]);
            textEditor.setTypeface(typeface);
        }
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textEditor, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 2, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    protected void onDestroy() {
        KeyboardSettings.isPreviewActive = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = true;
        switch (menuitem.getItemId()) {
            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux +"https://play.google.com/store/apps/details?id="+ activity.getPackageName()+" \n\n";
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(intent, "Choose one"));
                    flag = true;
                } catch(Exception ignored) {

                }
                break;

            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag = true;
                } catch(ActivityNotFoundException _ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag = true;
                }
                break;

            default:
                flag = super.onOptionsItemSelected(menuitem);
                break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        KeyboardSettings.isPreviewActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        KeyboardSettings.isPreviewActive = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        KeyboardSettings.isPreviewActive = false;
        super.onStop();
    }

    /**
     * Closes the screen on the toolbar arrow with the slide transition; the flag is cleared by
     * onPause and the later lifecycle calls, not here.
     */
    class PreviewNavigationListener implements View.OnClickListener{

        PreviewNavigationListener(){
            super();
        }

        @Override
        public void onClick(View v)
        {
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }

}
