/*
 * Robolectric tests that drive the GujaratiKeypad input method against an EditText in a plain
 * activity: typing, delete repeat, word suggestions, switching to English and saved settings.
 * startKeyboard repeats the framework's start-up steps, and key finds a key by its label in the
 * keyboard_view rows. The keypad reads and writes static KeyboardSettings, so settings changed by
 * one test are set back after it.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.myphotokeyboard.StartScreenTest.waitFor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class GujaratiKeypadTest {
    private EditText field;
    private GujaratiKeypad keypad;
    private View inputView;

    @After
    public void restoreSettings() {
        // These statics outlive a test, so they go back to suggestions on and -1 for the other
        // tests.
        KeyboardSettings.suggestionEnabled = true;
        KeyboardSettings.keyboardHeight = -1;
    }

    /** As Android starts an input method for a focused field. */
    private void startKeyboard() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        // Language 0 and an unloaded dictionary are set before the service is created. waitFor
        // then holds until the service reports the dictionary loaded.
        KeyboardSettings.currentLanguage = 0;
        KeyboardSettings.dictionaryLoaded = false;
        keypad = Robolectric.setupService(GujaratiKeypad.class);
        waitFor(() -> KeyboardSettings.dictionaryLoaded);
        // Binds the field's input connection first, then creates the key view, then signals start
        // of input, the order the framework uses.
        keypad.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        inputView = keypad.onCreateInputView();
        keypad.onStartInputView(info, false);
    }

    /**
     * Assumes two levels under keyboard_view: rows as ViewGroups whose children are all TextViews.
     * A missing label fails the test.
     */
    private TextView key(String label) {
        ViewGroup keys = (ViewGroup) inputView.findViewById(R.id.keyboard_view);
        for (int r = 0; r < keys.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                TextView key = (TextView) row.getChildAt(k);
                if (key.getText().toString().equals(label)) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static MotionEvent touch(int action) {
        // Uses the current uptime so delays the keypad posts are timed against the same clock the
        // looper advances.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
    }

    @Test
    public void keysTypeAndDeleteRepeatsWhileHeld() throws Exception {
        startKeyboard();
        key("ક").performClick();
        key("મ").performClick();
        key("space").performClick();
        key("ખ").performClick();
        assertEquals("કમ ખ", field.getText().toString());
        TextView delete = key("⌫");
        delete.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Pressing delete removes one char at once: "કમ ખ" becomes "કમ ".
        assertEquals("કમ ", field.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("કમ", field.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While held, the first repeat comes within 400 ms and the next within 100 ms more,
        // leaving "ક".
        assertEquals("ક", field.getText().toString());
        delete.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After release, half a second more deletes nothing.
        assertEquals("ક", field.getText().toString());
    }

    @Test
    public void suggestionCompletesTheTypedWord() throws Exception {
        startKeyboard();
        key("ગ").performClick();
        key("⇧").performClick();
        // Shift gives the ા key; "ગા" then offers "ગામ" first, and picking it completes the word
        // and adds a space.
        key("ા").performClick();
        GridView hints = (GridView) inputView.findViewById(R.id.hint_list);
        assertEquals("ગામ", hints.getAdapter().getItem(0));
        hints.performItemClick(null, 0, 0);
        assertEquals("ગામ ", field.getText().toString());
    }

    @Test
    public void pickingEnglishSwitchesKeysAndWords() throws Exception {
        startKeyboard();
        key("ABC").performClick();
        ListView languages = (ListView) inputView.findViewById(R.id.lang_list);
        assertEquals(View.VISIBLE, languages.getVisibility());
        // Measures and lays out the list so the row view from getView can take touches.
        languages.measure(0, 0);
        languages.layout(0, 0, 300, 300);
        View english = languages.getAdapter().getView(1, null, languages);
        english.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        english.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(View.GONE, languages.getVisibility());
        // The English word list loads in the background; "keyboard" in it shows the load is done.
        waitFor(() -> KeyboardSettings.wordList.contains("keyboard"));
        key("q").performClick();
        key("u").performClick();
        assertEquals("qu", field.getText().toString());
        GridView hints = (GridView) inputView.findViewById(R.id.hint_list);
        assertEquals("qu", hints.getAdapter().getItem(0));
        // For an unknown word the first hint is the typed text and the second offers to add it;
        // adding empties the hints.
        assertEquals("Touch to add", hints.getAdapter().getItem(1));
        hints.performItemClick(null, 1, 1);
        assertTrue(KeyboardSettings.wordList.contains("qu"));
        assertEquals(0, hints.getAdapter().getCount());
        TextView delete = key("⌫");
        // Two delete taps remove "qu", leaving the field empty before "Hel" is typed.
        for (int i = 0; i < 2; i++) {
            delete.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            delete.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        }
        key("H").performClick();
        key("e").performClick();
        key("l").performClick();
        // A capitalised prefix gets capitalised suggestions; their order isn't fixed, so they are
        // compared as a set and the tap picks whichever index holds "Hello".
        assertEquals(new HashSet<>(Arrays.asList("Hello", "Help")), shown(hints));
        hints.performItemClick(null, hints.getAdapter().getItem(0).equals("Hello") ? 0 : 1, 0);
        assertEquals("Hello ", field.getText().toString());
        key("h").performClick();
        key("e").performClick();
        key("l").performClick();
        assertEquals(new HashSet<>(Arrays.asList("hello", "help")), shown(hints));
    }

    private static Set<Object> shown(GridView hints) {
        Set<Object> shown = new HashSet<>();
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            shown.add(hints.getAdapter().getItem(i));
        }
        return shown;
    }

    @Test
    public void keyboardFollowsTheSavedSettings() throws Exception {
        // Saved before the service starts so it reads them at start: height 300, suggestions off,
        // lang_flg 1, caps and key preview on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("keyboardHeight", 300).putBoolean("suggestionEnable", false).putInt("lang_flg", 1)
                .putBoolean("capsEnable", true).putBoolean("prevEnable", true).commit();
        startKeyboard();
        assertEquals(300, inputView.findViewById(R.id.keyboard_view).getLayoutParams().height);
        assertEquals(View.GONE, inputView.findViewById(R.id.hint_list).getVisibility());
        key("H").performClick();
        key("i").performClick();
        // With capsEnable on, the first key gives "H" and the next a lower-case "i".
        assertEquals("Hi", field.getText().toString());
        TextView preview = (TextView) inputView.findViewById(R.id.key_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("i", preview.getText().toString());
        // The preview shows the last key in the text colour of the current theme index.
        assertEquals(Color.parseColor(KeyboardSettings.previewTextColors[KeyboardSettings.colorIndex]),
                preview.getCurrentTextColor());
    }
}
