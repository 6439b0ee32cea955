/*
 * Builds the display section of the keyboard settings screen: a switch for the service flag, two
 * five-step bars for portrait and landscape keyboard height, and a ten-step bar for suggestion
 * text size. onCreateView inflates the layout and creates one preferences editor, then setUpViews
 * fills each control from the static fields in KeyboardSettings and attaches the listeners. When
 * the user releases a bar or taps the switch, the listener writes the new value to
 * KeyboardSettings, where the rest of the program reads it, and to the default SharedPreferences
 * so it survives a restart.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class DisplaySettingsFragment extends Fragment {
    private View rootView;
    private SwitchCompat serviceToggle;
    private SeekBar heightBar;
    private SeekBar landHeightBar;
    private SeekBar textSizeBar;
    /**
     * One editor is shared by every listener in this fragment; each listener puts its keys and
     * then applies or commits through it.
     */
    private SharedPreferences.Editor editor;
    private Activity activity;
    /**
     * Base heights in pixels, set once in setUpViews; the height listeners add or subtract fixed
     * dp offsets from them, so setUpViews must run before any bar can be released.
     */
    private int portraitHeight;
    private int landHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.gk_setting_fragment, container, false);
        // All three settings fragments inflate gk_setting_fragment, so each one shows its own
        // section and hides the other two.
        this.rootView.findViewById(R.id.displaySetting).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.fontSetting).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.generalSetting).setVisibility(View.GONE);
        this.activity = getActivity();
        // The editor must exist before setUpViews attaches listeners, because every listener
        // writes through it.
        this.editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        setUpViews();
        return this.rootView;
    }

    private void setUpViews() {
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView9));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView10));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView11));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView12));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView));
        LinearLayout goneView = (LinearLayout) this.rootView.findViewById(R.id.goneView);
        LinearLayout dividerLay = (LinearLayout) this.rootView.findViewById(R.id.dividerLay);
        // Both branches set visibility explicitly, so the two rows follow hideOptionalViews
        // whatever the layout declares.
        if (KeyboardSettings.hideOptionalViews) {
            goneView.setVisibility(View.GONE);
            dividerLay.setVisibility(View.GONE);
        } else {
            goneView.setVisibility(View.VISIBLE);
            dividerLay.setVisibility(View.VISIBLE);
        }
        this.serviceToggle = (SwitchCompat) this.rootView.findViewById(R.id.toggleButton1);
        // The switch starts from the in-memory flag, not from the preferences.
        this.serviceToggle.setChecked(KeyboardSettings.isServiceOn);
        this.serviceToggle.setOnClickListener(new ServiceToggleListener());
        // Default heights are derived from the screen size and must be known before they are used below
        Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Portrait uses a third of the screen height and landscape half the screen width; a 1080 x
        // 1920 screen gives 640 and 540.
        this.portraitHeight = displayMetrics.heightPixels / 3;
        this.landHeight = displayMetrics.widthPixels / 2;
        this.heightBar = (SeekBar) this.rootView.findViewById(R.id.seekBarHeight);
        // Five steps, 0 to 4, one for each case in HeightListener.
        this.heightBar.setMax(4);
        KeyboardSettings.dpToPx(this.activity, 20);
        // -1 marks a height that has never been chosen; the default then becomes portraitHeight
        // and the bar shows step 1, which HeightListener also maps to exactly portraitHeight. This
        // default is set only in memory and reaches the preferences only once the bar is released.
        if (KeyboardSettings.keyboardHeight == -1) {
            KeyboardSettings.keyboardHeight = this.portraitHeight;
            this.heightBar.setProgress(1);
        } else {
            this.heightBar.setProgress(KeyboardSettings.heightProgress);
        }
        this.landHeightBar = (SeekBar) this.rootView.findViewById(R.id.seekBarLandHeight);
        this.landHeightBar.setMax(4);
        KeyboardSettings.dpToPx(this.activity, 20);
        // Same rule for landscape, but here the unset default lines up with step 2, which
        // LandHeightListener maps to landHeight unchanged.
        if (KeyboardSettings.keyboardHeightLand == -1) {
            KeyboardSettings.dpToPx(this.activity, 20);
            KeyboardSettings.keyboardHeightLand = this.landHeight;
            this.landHeightBar.setProgress(2);
        } else {
            this.landHeightBar.setProgress(KeyboardSettings.landHeightProgress);
        }
        this.textSizeBar = (SeekBar) this.rootView.findViewById(R.id.seekBarTextSize);
        this.textSizeBar.setMax(9);
        // Text size is saved as 10 plus the bar step, so the remainder by 10 gives the step back:
        // a stored size of 14 shows step 4. Sizes 10 to 19 round-trip exactly.
        this.textSizeBar.setProgress(KeyboardSettings.suggestionTextSize % 10);
        // Listeners are attached after the bars get their starting progress, and they act only in
        // onStopTrackingTouch, so filling the screen writes nothing.
        this.heightBar.setOnSeekBarChangeListener(new HeightListener());
        this.landHeightBar.setOnSeekBarChangeListener(new LandHeightListener());
        this.textSizeBar.setOnSeekBarChangeListener(new TextSizeListener());
    }

    /**
     * Saves the suggestion text size once the user lets go of the bar, not on each intermediate
     * step.
     */
    class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
        TextSizeListener() {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Step 0 to 9 becomes size 10 to 19; step 7 is saved as 17.
            KeyboardSettings.suggestionTextSize = DisplaySettingsFragment.this.textSizeBar.getProgress() + 10;
            DisplaySettingsFragment.this.editor.putInt("suggetiontextsize", KeyboardSettings.suggestionTextSize);
            // useApply chooses between apply, which queues the write in the background, and
            // commit, which writes synchronously on this thread.
            if (KeyboardSettings.useApply) {
                DisplaySettingsFragment.this.editor.apply();
            } else {
                DisplaySettingsFragment.this.editor.commit();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        }
    }

    /**
     * Turns the released landscape bar step into a pixel height and saves both the height and the
     * step.
     */
    class LandHeightListener implements SeekBar.OnSeekBarChangeListener {
        LandHeightListener() {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = DisplaySettingsFragment.this.landHeightBar.getProgress();
            // Step 0 gives landHeight minus 20dp, step 1 minus 10dp, step 2 landHeight, step 3
            // plus 20dp and step 4 plus 40dp. With landHeight 540 and dpToPx returning 60 for
            // 20dp, step 0 gives 480.
            switch (progress) {
                case 0:
                    KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 20);
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight - KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 20);
                    break;
                case 1:
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight - KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 10);
                    break;
                case 2:
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight;
                    break;
                case 3:
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight + KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 20);
                    break;
                case 4:
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight + KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 40);
                    break;
                default:
                    KeyboardSettings.keyboardHeightLand = DisplaySettingsFragment.this.landHeight;
                    break;
            }
            // The step is kept beside the height so setUpViews can restore the bar position
            // without working it back out from pixels.
            KeyboardSettings.landHeightProgress = progress;
            DisplaySettingsFragment.this.editor.putInt("keyboardHeightLand", KeyboardSettings.keyboardHeightLand);
            DisplaySettingsFragment.this.editor.putInt("progressDefaultLand", progress);
            if (KeyboardSettings.useApply) {
                DisplaySettingsFragment.this.editor.apply();
            } else {
                DisplaySettingsFragment.this.editor.commit();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        }
    }

    /**
     * Portrait counterpart of LandHeightListener with larger offsets: step 0 is portraitHeight
     * minus 20dp, step 1 is portraitHeight, and steps 2, 3 and 4 add 60dp, 110dp and 160dp.
     */
    class HeightListener implements SeekBar.OnSeekBarChangeListener {
        HeightListener() {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = DisplaySettingsFragment.this.heightBar.getProgress();
            switch (progress) {
                case 0:
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight - KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 20);
                    break;
                case 1:
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight;
                    break;
                case 2:
                    // With portraitHeight 640 and dpToPx returning 180 for 60dp, step 2 gives 820.
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight + KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 60);
                    break;
                case 3:
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight + KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 110);
                    break;
                case 4:
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight + KeyboardSettings.dpToPx(DisplaySettingsFragment.this.activity, 160);
                    break;
                // Any step outside 0 to 4 falls back to the unadjusted portraitHeight.
                default:
                    KeyboardSettings.keyboardHeight = DisplaySettingsFragment.this.portraitHeight;
                    break;
            }
            KeyboardSettings.heightProgress = progress;
            DisplaySettingsFragment.this.editor.putInt("keyboardHeight", KeyboardSettings.keyboardHeight);
            DisplaySettingsFragment.this.editor.putInt("progressDefault", progress);
            if (KeyboardSettings.useApply) {
                DisplaySettingsFragment.this.editor.apply();
            } else {
                DisplaySettingsFragment.this.editor.commit();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        }
    }

    /**
     * Copies the switch state into KeyboardSettings.isServiceOn and the "isServiceOn" preference
     * on every tap.
     */
    class ServiceToggleListener implements View.OnClickListener {
        ServiceToggleListener() {
        }

        @Override
        public void onClick(View v) {
            if (DisplaySettingsFragment.this.serviceToggle.isChecked()) {
                KeyboardSettings.isServiceOn = true;
                DisplaySettingsFragment.this.editor.putBoolean("isServiceOn", true);
            } else {
                KeyboardSettings.isServiceOn = false;
                DisplaySettingsFragment.this.editor.putBoolean("isServiceOn", false);
            }
            // Unlike the bar listeners, this always commits synchronously and does not consult
            // useApply.
            DisplaySettingsFragment.this.editor.commit();
        }
    }
}
