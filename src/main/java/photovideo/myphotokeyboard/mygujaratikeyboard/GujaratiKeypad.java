/*
 * Input method that loads the settings and starts the word task when created, then builds the key,
 * suggestion and language views in onCreateInputView. Each time the keyboard is shown, it applies
 * the saved background, height and suggestion settings again. A key click goes through onClick,
 * which commits text or handles a special key, then recomputes auto-caps and suggestions from the
 * text before the cursor. The shift state is a static flag that GujaratiKeyboardView reads when it
 * labels keys, and the static current instance lets reset reach the live language list.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.adapter.HintAdapter;
import photovideo.myphotokeyboard.adapter.LanguageAdapter;
import photovideo.myphotokeyboard.gk.RepeatTouchListener;
import photovideo.myphotokeyboard.task.WordLoaderTask;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

/**
 * The Gujarati keyboard (input method). Its input view holds the suggestion strip, the language
 * list, the keys and a repeating delete key, and follows the settings that the app's screens save.
 */
public class GujaratiKeypad extends InputMethodService implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Marker entry of the suggestion list; when it is present, onItemClick adds the typed word
     * instead of inserting a hint.
     */
    public static final String TOUCH_TO_ADD = "Touch to add";
    /**
     * Read by GujaratiKeyboardView.refreshKeys, so the keys must be refreshed after every change.
     */
    static boolean shifted;
    /**
     * Set in onCreate and cleared in onDestroy; null means no keyboard instance is alive.
     */
    private static GujaratiKeypad current;
    private View inputView;
    private GujaratiKeyboardView keyboardView;
    private GridView hintList;
    private ListView languageList;
    private TextView keyPreview;
    /**
     * Backs the suggestion adapter; the same list object is cleared and refilled, so the adapter
     * made in onStartInputView sees each change.
     */
    private final ArrayList<String> hints = new ArrayList<>();
    private String typedWord = "";

    /** Back to the unshifted keys, with the language list closed. */
    public static void reset() {
        shifted = false;
        if (current != null && current.languageList != null) {
            current.languageList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        KeyboardSettings.initialize(getApplicationContext());
        // Started on the thread-pool executor, so it runs alongside other AsyncTasks instead of
        // queueing behind them.
        new WordLoaderTask(this, KeyboardSettings.currentLanguage)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onDestroy() {
        current = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        inputView = getLayoutInflater().inflate(R.layout.keypad_view, null);
        keyboardView = (GujaratiKeyboardView) inputView.findViewById(R.id.keyboard_view);
        // The delete key gets a RepeatTouchListener built with this service; every other key calls
        // onClick directly.
        keyboardView.setKeyListeners(this, new RepeatTouchListener(400, 100, this));
        hintList = (GridView) inputView.findViewById(R.id.hint_list);
        hintList.setOnItemClickListener(this);
        keyPreview = (TextView) inputView.findViewById(R.id.key_preview);
        languageList = (ListView) inputView.findViewById(R.id.lang_list);
        languageList.setAdapter(new LanguageAdapter(this,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages))), keyboardView));
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // A saved keyboard_image.png in app storage becomes the background each time input starts.
        File background = new File(getFilesDir(), "keyboard_image.png");
        if (background.exists()) {
            inputView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeFile(background.getAbsolutePath())));
        }
        int height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? KeyboardSettings.keyboardHeightLand : KeyboardSettings.keyboardHeight;
        // -1 is the unset default in KeyboardSettings and keeps the layout's own height.
        if (height != -1) {
            keyboardView.getLayoutParams().height = height;
        }
        hintList.setVisibility(KeyboardSettings.suggestionEnabled ? View.VISIBLE : View.GONE);
        hintList.setAdapter(new HintAdapter(this, hints, KeyboardSettings.colorIndex,
                getResources().getDisplayMetrics().widthPixels));
        // Each new input starts unshifted, and reload rebuilds the keys for a language that may
        // have changed since.
        shifted = false;
        keyboardView.reload();
        updateCaps();
        updateSuggestions();
    }

    @Override
    public void onClick(View key) {
        InputConnection connection = getCurrentInputConnection();
        if (connection == null) {
            return;
        }
        keyFeedback(key);
        Object special = key.getTag();
        // Letter keys have no tag, so their label is committed as typed.
        if (special == null) {
            connection.commitText(((TextView) key).getText(), 1);
            // Shift lasts for one letter in English only; Gujarati stays shifted until shift is
            // pressed again.
            if (KeyboardSettings.currentLanguage != 0 && shifted) {
                shifted = false;
                keyboardView.refreshKeys();
            }
        } else {
            switch ((Integer) special) {
                case GujaratiKeyboardView.KEY_SHIFT:
                    shifted = !shifted;
                    keyboardView.refreshKeys();
                    // Returns before updateCaps and updateSuggestions, since shift and the
                    // language key change no text.
                    return;
                case GujaratiKeyboardView.KEY_LANGUAGE:
                    languageList.setVisibility(languageList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    return;
                case GujaratiKeyboardView.KEY_SPACE:
                    connection.commitText(" ", 1);
                    break;
                case GujaratiKeyboardView.KEY_DELETE:
                    // With no selection it removes one character before the cursor; otherwise
                    // committing an empty string replaces the selection.
                    if (TextUtils.isEmpty(connection.getSelectedText(0))) {
                        connection.deleteSurroundingText(1, 0);
                    } else {
                        connection.commitText("", 1);
                    }
                    break;
                case GujaratiKeyboardView.KEY_ENTER:
                    sendKeyChar('\n');
                    break;
            }
        }
        updateCaps();
        updateSuggestions();
    }

    private void keyFeedback(View key) {
        if (KeyboardSettings.soundEnabled) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,
                    KeyboardSettings.soundLevel);
        }
        if (KeyboardSettings.vibrationEnabled) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
        }
        if (KeyboardSettings.previewEnabled) {
            View row = (View) key.getParent();
            keyPreview.setText(((TextView) key).getText());
            keyPreview.setTypeface(((TextView) key).getTypeface());
            keyPreview.setTextColor(Color.parseColor(KeyboardSettings.previewTextColors[KeyboardSettings.colorIndex]));
            keyPreview.setX(row.getLeft() + key.getLeft());
            // Places the preview one key height above the pressed key, clamped at the top edge of
            // the view.
            keyPreview.setY(Math.max(0, row.getTop() + key.getTop() - key.getHeight()));
            keyPreview.setVisibility(View.VISIBLE);
            // Cancels a pending hide, so quick presses keep the preview up until 300 ms after the
            // last one.
            keyPreview.removeCallbacks(hidePreview);
            keyPreview.postDelayed(hidePreview, 300);
        }
    }

    private final Runnable hidePreview = new Runnable() {
        @Override
        public void run() {
            keyPreview.setVisibility(View.GONE);
        }
    };

    /** English starts upper case at the start of a sentence when caps is on. */
    private void updateCaps() {
        InputConnection connection = getCurrentInputConnection();
        // English with caps on only: turns shift on where the editor reports sentence caps, and
        // never turns it off here.
        if (KeyboardSettings.capsEnabled && KeyboardSettings.currentLanguage != 0 && connection != null
                && connection.getCursorCapsMode(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0 && !shifted) {
            shifted = true;
            keyboardView.refreshKeys();
        }
    }

    /**
     * Lists the words that begin with the typed word, ignoring case, each completed after what was
     * typed (Hel gives Hello); else an unknown word itself and "Touch to add".
     */
    private void updateSuggestions() {
        hints.clear();
        InputConnection connection = getCurrentInputConnection();
        // Looks at most 50 characters back, so a longer unbroken word is seen as its last 50
        // characters.
        CharSequence before = connection == null ? null : connection.getTextBeforeCursor(50, 0);
        String text = before == null ? "" : before.toString();
        // lastIndexOf returns -1 when neither separator occurs, so +1 keeps the whole text; for
        // "good Hel" the word is "Hel".
        typedWord = text.substring(Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1);
        if (KeyboardSettings.suggestionEnabled && !typedWord.isEmpty()) {
            boolean known = false;
            for (String word : KeyboardSettings.wordList) {
                // Case-insensitive prefix test: "hello" matches a typed "Hel", and the hint
                // becomes "Hel" + "lo", keeping the user's casing.
                if (word.regionMatches(true, 0, typedWord, 0, typedWord.length())) {
                    // An exact match in any case adds no hint but marks the word as known.
                    if (word.length() == typedWord.length()) {
                        known = true;
                    } else {
                        hints.add(typedWord + word.substring(typedWord.length()));
                    }
                }
            }
            if (hints.isEmpty() && !known) {
                hints.add(typedWord);
                hints.add(TOUCH_TO_ADD);
            }
        }
        ((HintAdapter) hintList.getAdapter()).notifyDataSetChanged();
    }

    /** A word replaces the typed one, followed by a space; "Touch to add" adds the typed word. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputConnection connection = getCurrentInputConnection();
        if (hints.contains(TOUCH_TO_ADD)) {
            KeyboardSettings.wordList.add(typedWord);
        } else if (connection != null) {
            // Removes the typed word's characters before the cursor, then commits the chosen hint
            // and a space in their place.
            connection.deleteSurroundingText(typedWord.length(), 0);
            connection.commitText(hints.get(position) + " ", 1);
        }
        // After a committed word the text ends in a space, so the typed word is empty and the
        // hints clear.
        updateSuggestions();
    }
}
