/*
 * Shows an editor for typed text: the text is loaded from the "gujtext" preferences file into a
 * static EditText and styled through KeyboardSettings. Copy, paste and select-all buttons work on
 * the field, but copy and paste pass the text through a preferences file named after the package,
 * under the key "GujaratiText", not through the system clipboard. KeyboardSettings.editorOpen is
 * set true in onCreate and onResume and false on back, pause, stop and destroy, so other code can
 * tell whether this screen is up. When the screen was started with "frmService" true and no
 * CopyListener service is running, onPause starts one. The overflow menu shares the text or opens
 * the store page for rating.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.gk.CopyListener;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class GKEditorActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Static so the nested listeners can reach it as GKEditorActivity.editText; each onCreate
     * replaces it with the newest instance's view.
     */
    public static EditText editText;
    public static String prefsName = "gujtext";
    static CopyListener copyService;
    static SharedPreferences prefs;
    LayoutInflater layoutInflater;
    int screenHeight;
    int screenWidth;
    String savedText;
    private Activity activity;
    private boolean openHomeOnBack;
    int firstRowCount;
    int secondRowCount;
    int thirdRowCount;
    int fourthRowCount;
    int fourthRowKeyWidth;
    int totalRowCount;
    ImageButton copyButton;
    ImageButton selectAllButton;
    ImageButton pasteButton;
    String text = "";
    String statusMessage = null;
    int[] rowSizes = null;
    int rowIndex = 0;
    private boolean fromService;
    private boolean hasFocus = false;

    /**
     * Clears focus first and then hides the soft input for the view's window; any exception is
     * swallowed, so nothing here reports a failure.
     */
    public static void hideKeyboard(View view) {
        try {
            view.clearFocus();
            ((InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Only the first 50 running services are checked. A match needs the class name to equal
     * CopyListener's full name.
     */
    private boolean isCopyServiceRunning() {
        for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .getRunningServices(50)) {
            if ((getPackageName() + ".gk.CopyListener").equals(serviceInfo.service
                    .getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not call super; it clears the editor flag, optionally opens the home screen, then
     * finishes with the slide animation. The home screen opens only when the launch intent had
     * "flgbool" true.
     */
    public void onBackPressed() {
        KeyboardSettings.editorOpen = false;
        if (openHomeOnBack) {
            startActivity(new Intent(getApplicationContext(), GKHomeActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    /**
     * Only taps on the edit text react. showKeyboard toggles the soft input, so a tap opens it and
     * the next tap closes it.
     */
    public void onClick(View view) {
        if (view == editText) {
            showKeyboard(editText);
        }
    }

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gk_support_activity);
        activity  = GKEditorActivity.this;
        // Missing extra means false, so back and up just close the screen.
        openHomeOnBack = getIntent().getBooleanExtra("flgbool", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
        setTitle("");
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.activity_support_editor));
        KeyboardSettings.editorOpen = true;
        try {
            // getExtras() is null when the intent carries no extras; the catch turns the resulting
            // exception into false.
            fromService = (getIntent()).getExtras().getBoolean("frmService");
        } catch (Exception e) {
            fromService = false;
        }
        layoutInflater = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));
        // Row counts come from string resources, so a value that is not an integer throws
        // NumberFormatException here and onCreate fails.
        firstRowCount = Integer.parseInt(getResources().getString(R.string.First_row_element));
        secondRowCount = Integer.parseInt(getResources().getString(R.string.Second_row_element));
        thirdRowCount = Integer.parseInt(getResources().getString(R.string.Third_row_element));
        fourthRowCount = Integer.parseInt(getResources().getString(R.string.Forth_row_element));
        totalRowCount = Integer.parseInt(getResources().getString(R.string.Total_row));
        // getDimension returns pixels as a float; the cast drops the fraction, e.g. 47.6 becomes
        // 47.
        fourthRowKeyWidth = (int) getResources().getDimension(R.dimen.forth_row_key_width);
        editText = (EditText) findViewById(R.id.edit_text);
        assert editText != null;
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        KeyboardSettings.applyTextStyle(activity, editText);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The text is loaded under the key "gujtext", and default_str is shown until something has
        // been stored there.
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        savedText = prefs.getString("gujtext", getResources().getString(R.string.default_str));
        Log.e("", savedText);
        editText.setText(savedText);
        // "activity_executed" defaults to true, so the first run writes false, and later runs read
        // false and skip the write.
        SharedPreferences myPrefs = getSharedPreferences("ActivityPREFGujaratiFontSupport",0);
        boolean firstResume = myPrefs.getBoolean("activity_executed", true);
        if(firstResume){
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putBoolean("activity_executed", false);
            editor.apply();
        }
        copyButton = (ImageButton) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(new CopyClickListener());
        selectAllButton = (ImageButton) findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(new SelectAllClickListener());
        pasteButton = (ImageButton) findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(new PasteClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 must match the cases in onOptionsItemSelected.
        menu.add(0, 1, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    protected void onDestroy() {
        KeyboardSettings.editorOpen = false;
        super.onDestroy();
        finish();
    }

    /**
     * Only gaining focus is recorded; nothing in this class sets the flag back to false.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == editText && hasFocus) {
            this.hasFocus = true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Sharing needs at least one character; an empty field gets a toast instead of the
                // chooser.
                if (editText.getText().length() >= 1) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Text to share!",Toast.LENGTH_SHORT).show();
                }
                return true;
            case 2:
                try {
                    // The market scheme is tried first. If no app handles it,
                    // ActivityNotFoundException triggers the web store page instead, and that
                    // second start is not guarded.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        KeyboardSettings.editorOpen = false;
        // The service is restarted only when it is not already running and this screen was opened
        // with "frmService" true; any failure to start is only logged.
        if (!isCopyServiceRunning()) {
            try {
                if (fromService) {
                    getApplicationContext().startService(new Intent(
                            getApplicationContext(), CopyListener.class));
                }
            } catch (Exception ex) {
                Log.e("Error:", ex.toString());
            }
        }
        super.onPause();
    }

    protected void onResume() {
        KeyboardSettings.editorOpen = true;
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Finishing in onStop means leaving the screen, e.g. pressing home, ends it instead of keeping
     * it in the back stack.
     */
    public void onStop() {
        super.onStop();
        KeyboardSettings.editorOpen = false;
        finish();
    }

    /**
     * Returning false leaves touch events to the view's normal handling.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Because this toggles, a second tap on the field hides the keyboard again.
     */
    public void showKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Saves the field's text to preferences as a private copy buffer that PasteClickListener reads
     * back.
     */
    class CopyClickListener implements View.OnClickListener {
        CopyClickListener() {
        }
        @Override
        public void onClick(View view) {
            copyService = new CopyListener();
            String content = GKEditorActivity.editText.getText().toString();
            // Empty text shows "No Text.." and stores nothing, so an earlier copy stays available.
            if (content.equals("")) {
                statusMessage = "No Text..";
                showToast(statusMessage);
                return;
            }
            SharedPreferences.Editor edit = getSharedPreferences(
                    getPackageName(), MODE_PRIVATE).edit();
            // apply() writes asynchronously, but the in-memory value is visible to a paste right
            // away.
            edit.putString("GujaratiText", content);
            edit.apply();
            statusMessage = "Copy Successfully..";
            showToast(statusMessage);
        }
    }

    class PasteClickListener implements View.OnClickListener {
        PasteClickListener() {
        }
        @Override
        public void onClick(View view) {
            copyService = new CopyListener();
            // Null means nothing has been copied yet; the field is then left unchanged.
            String savedText = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("GujaratiText", null);
            if (savedText != null) {
                // Replaces the whole field with the copied text rather than inserting it at the
                // cursor.
                GKEditorActivity.editText.setText(savedText);
            }
        }
    }

    class SelectAllClickListener implements View.OnClickListener {
        SelectAllClickListener() {
        }
        @Override
        public void onClick(View view) {
            // Selects from 0 to the text length; an empty field gives the empty selection (0, 0).
            GKEditorActivity.editText.setSelection(0, GKEditorActivity.editText.getText().length());
        }
    }
    /**
     * Toolbar up button; it matches onBackPressed but leaves clearing editorOpen to onPause and
     * onStop.
     */
    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (openHomeOnBack){
                startActivity(new Intent(getApplicationContext(), GKHomeActivity.class));
            }
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }
}
