/*
 * Drives the general section of the settings layout: five check boxes for caps, key preview,
 * vibration, sound and suggestions, and a 0 to 100 bar for sound level. setUpViews copies the
 * current KeyboardSettings flags into the controls and only then attaches the listeners. Each
 * check box listener saves its flag under its own preference key and then updates the matching
 * static field. The sound bar saves both its step and a derived volume on every change.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class GeneralSettingsFragment extends Fragment {
    private View rootView;
    private SeekBar soundLevelBar;
    private SharedPreferences.Editor editor;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.gk_setting_fragment, container, false);
        this.rootView.findViewById(R.id.generalSetting).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.fontSetting).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.displaySetting).setVisibility(View.GONE);
        this.activity = getActivity();
        this.editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        setUpViews();
        return this.rootView;
    }

    private void setUpViews() {
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView2));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView3));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView4));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView5));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView6));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView7));
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView8));
        // Boxes 1 to 5 stand for caps, preview, vibration, sound and suggestions, as the flags set
        // below and the listeners wired further down show.
        CheckBox checkBox1 = (CheckBox) this.rootView.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = (CheckBox) this.rootView.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = (CheckBox) this.rootView.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = (CheckBox) this.rootView.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = (CheckBox) this.rootView.findViewById(R.id.checkBox5);
        this.soundLevelBar = (SeekBar) this.rootView.findViewById(R.id.seekBar1);
        // Each box is set explicitly from its flag, so it shows the in-memory state whatever the
        // layout declares.
        if (KeyboardSettings.suggestionEnabled) {
            checkBox5.setChecked(true);
        } else {
            checkBox5.setChecked(false);
        }
        if (KeyboardSettings.soundEnabled) {
            checkBox4.setChecked(true);
        } else {
            checkBox4.setChecked(false);
        }
        if (KeyboardSettings.vibrationEnabled) {
            checkBox3.setChecked(true);
        } else {
            checkBox3.setChecked(false);
        }
        if (KeyboardSettings.previewEnabled) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }
        if (KeyboardSettings.capsEnabled) {
            checkBox1.setChecked(true);
        } else {
            checkBox1.setChecked(false);
        }
        // A range of 0 to 100 lets the step divide straight into a volume fraction in
        // SoundLevelListener.
        this.soundLevelBar.setMax(100);
        this.soundLevelBar.setProgress(KeyboardSettings.soundProgress);
        // Attached after setChecked and setProgress; attaching first would make those calls fire
        // the listeners and write the same values back to the preferences.
        checkBox5.setOnCheckedChangeListener(new SuggestionListener());
        checkBox4.setOnCheckedChangeListener(new SoundEnableListener());
        checkBox3.setOnCheckedChangeListener(new VibrationListener());
        checkBox2.setOnCheckedChangeListener(new PreviewEnableListener());
        checkBox1.setOnCheckedChangeListener(new CapsLockListener());
        this.soundLevelBar.setOnSeekBarChangeListener(new SoundLevelListener());
    }

    /**
     * Unlike the bars in the display section, this one saves on every progress change, so one drag
     * issues a write for each step passed.
     */
    class SoundLevelListener implements SeekBar.OnSeekBarChangeListener {
        SoundLevelListener() {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar itself rather than the progress argument; both hold the same value
            // here.
            KeyboardSettings.soundProgress = GeneralSettingsFragment.this.soundLevelBar.getProgress();
            // Step 35 becomes a volume of 0.35; step 0 gives 0.0 and step 100 gives 1.0.
            KeyboardSettings.soundLevel = ((float) KeyboardSettings.soundProgress) / 100.0f;
            // Both the step, under "progress", and the derived volume, under "soundLevel", are
            // saved, so setUpViews can restore the bar without converting back.
            GeneralSettingsFragment.this.editor.putInt("progress", KeyboardSettings.soundProgress);
            GeneralSettingsFragment.this.editor.putFloat("soundLevel", KeyboardSettings.soundLevel);
            // With commit chosen, each drag step writes to disk synchronously on this thread;
            // apply queues the write instead.
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
        }
    }

    /**
     * Saves the caps flag under "capsEnable" before updating capsEnabled; the four check box
     * listeners below follow the same order with their own keys, so preference and field agree
     * once the listener returns.
     */
    class CapsLockListener implements CompoundButton.OnCheckedChangeListener {
        CapsLockListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GeneralSettingsFragment.this.editor.putBoolean("capsEnable", isChecked);
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
            KeyboardSettings.capsEnabled = isChecked;
        }
    }

    /**
     * Key "prevEnable", mirrored into previewEnabled.
     */
    class PreviewEnableListener implements CompoundButton.OnCheckedChangeListener {
        PreviewEnableListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GeneralSettingsFragment.this.editor.putBoolean("prevEnable", isChecked);
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
            KeyboardSettings.previewEnabled = isChecked;
        }
    }

    /**
     * Key "vibEnable", mirrored into vibrationEnabled.
     */
    class VibrationListener implements CompoundButton.OnCheckedChangeListener {
        VibrationListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GeneralSettingsFragment.this.editor.putBoolean("vibEnable", isChecked);
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
            KeyboardSettings.vibrationEnabled = isChecked;
        }
    }

    /**
     * Key "soundEnable", mirrored into soundEnabled; soundLevel and the bar step are left as they
     * are.
     */
    class SoundEnableListener implements CompoundButton.OnCheckedChangeListener {
        SoundEnableListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GeneralSettingsFragment.this.editor.putBoolean("soundEnable", isChecked);
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
            KeyboardSettings.soundEnabled = isChecked;
        }
    }

    /**
     * Key "suggestionEnable", mirrored into suggestionEnabled.
     */
    class SuggestionListener implements CompoundButton.OnCheckedChangeListener {
        SuggestionListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GeneralSettingsFragment.this.editor.putBoolean("suggestionEnable", isChecked);
            if (KeyboardSettings.useApply) {
                GeneralSettingsFragment.this.editor.apply();
            } else {
                GeneralSettingsFragment.this.editor.commit();
            }
            KeyboardSettings.suggestionEnabled = isChecked;
        }
    }
}
