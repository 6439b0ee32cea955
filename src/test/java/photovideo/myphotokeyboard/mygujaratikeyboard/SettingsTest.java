/*
 * Robolectric tests that open the settings screen on each of its first three tabs, change a
 * control, and check what lands in the default shared preferences. Each test then resets the
 * static fields in KeyboardSettings and calls initialize, as a fresh process would, and reopens
 * the tab to see the saved value shown again. tab builds a new activity each time, so every check
 * reads views created from the reloaded state. The defaults step resets the height and colour
 * index first, because those fields are static and otherwise keep values from earlier tests.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are the default preferences, which the settings screen writes and initialize reads
     * back.
     */
    private SharedPreferences prefs;

    @Before
    public void defaults() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The height starts at -1 in every test; displayTabSavesAndShowsAgain expects the height
        // seek bar to show 1 from this starting value.
        KeyboardSettings.keyboardHeight = -1;
        KeyboardSettings.colorIndex = 0;
    }

    /** The fragment's view on the given tab of a freshly opened settings screen. */
    private View tab(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GKSettingActivity.class).putExtra("flgbool", false);
        GKSettingActivity screen = Robolectric.buildActivity(GKSettingActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Selecting the page only queues the fragment work; idling the main looper runs it, so the
        // fragment has a view before getView is called.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // This relies on getItem returning the fragment the pager already attached, since a newly
        // made fragment would have no view yet.
        return screen.pagerAdapter.getItem(index).getView();
    }

    /** As the app loads the saved settings in a new process. */
    private void reloadSavedSettings() {
        // Each field is set to a value unlike the saved one, so any later match can only come from
        // what initialize reads back from preferences.
        KeyboardSettings.soundEnabled = false;
        KeyboardSettings.soundProgress = 0;
        KeyboardSettings.keyboardHeight = -1;
        KeyboardSettings.heightProgress = 0;
        KeyboardSettings.isServiceOn = true;
        // The clone keeps the defaults array from being shared, and so changed, through
        // textColors.
        KeyboardSettings.textColors = KeyboardSettings.defaultTextColors.clone();
        KeyboardSettings.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void generalTabSavesAndShowsAgain() {
        View general = tab(0);
        ((CheckBox) general.findViewById(R.id.checkBox4)).performClick();
        ((SeekBar) general.findViewById(R.id.seekBar1)).setProgress(35);
        assertTrue(prefs.getBoolean("soundEnable", false));
        assertEquals(0.35f, prefs.getFloat("soundLevel", 0), 0.001f);
        reloadSavedSettings();
        general = tab(0);
        assertTrue(((CheckBox) general.findViewById(R.id.checkBox4)).isChecked());
        assertEquals(35, ((SeekBar) general.findViewById(R.id.seekBar1)).getProgress());
    }

    @Test
    public void displayTabSavesAndShowsAgain() {
        View display = tab(1);
        SeekBar height = (SeekBar) display.findViewById(R.id.seekBarHeight);
        assertEquals(1, height.getProgress());
        height.setProgress(3);
        // setProgress does not call onStopTrackingTouch, and the height is saved there, so the
        // test calls the listener itself.
        shadowOf(height).getOnSeekBarChangeListener().onStopTrackingTouch(height);
        ((SwitchCompat) display.findViewById(R.id.toggleButton1)).performClick();
        // The expected height for progress 3 is a third of the screen height in pixels plus dpToPx
        // of 110.
        int expected = display.getResources().getDisplayMetrics().heightPixels / 3
                + KeyboardSettings.dpToPx(display.getContext(), 110);
        assertEquals(expected, prefs.getInt("keyboardHeight", -1));
        // The switch click above turned it off, so isServiceOn is saved as false.
        assertFalse(prefs.getBoolean("isServiceOn", true));
        reloadSavedSettings();
        assertEquals(expected, KeyboardSettings.keyboardHeight);
        display = tab(1);
        // After reload, the bar shows 3 again, derived back from the saved pixel height.
        assertEquals(3, ((SeekBar) display.findViewById(R.id.seekBarHeight)).getProgress());
        assertFalse(((SwitchCompat) display.findViewById(R.id.toggleButton1)).isChecked());
    }

    @Test
    public void fontTabColourPickerSavesTheChosenColour() {
        View font = tab(2);
        font.findViewById(R.id.textColorBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // This goes from the dialog's custom frame to the view the builder set, then to its first
        // child, then to that child's first swatch. With the stub builder that swatch has hue 0,
        // which is pure red.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ViewGroup swatches = (ViewGroup) firstRow.getChildAt(0);
        swatches.getChildAt(0).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK handler posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved colour is a comma-separated list whose first entry is the chosen red.
        assertTrue(prefs.getString("textcolor", "").startsWith("#ff0000,"));
        assertTrue(prefs.getBoolean("isTextColorSet", false));
        reloadSavedSettings();
        font = tab(2);
        GradientDrawable swatch = (GradientDrawable) font.findViewById(R.id.textColorview).getBackground();
        // After reload, the swatch background drawable must carry red, read back from textcolor.
        assertEquals(Color.RED, swatch.getColor().getDefaultColor());
    }
}
