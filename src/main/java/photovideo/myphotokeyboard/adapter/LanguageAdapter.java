/*
 * Shows a list of language names, one TextView row per entry. Each row is styled with a font from
 * the app's assets and coloured according to whether it matches
 * KeyboardSettings.selectedLanguageName. getView reuses rows through a ViewHolder kept in the view
 * tag and gives each row its own touch listener. When a touch is released, the listener writes the
 * row index into KeyboardSettings and shared preferences, starts a WordLoaderTask for that index,
 * and then resets the keypad and reloads and refreshes the keyboard view passed to the
 * constructor.
 */
package photovideo.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.mygujaratikeyboard.GujaratiKeyboardView;
import photovideo.myphotokeyboard.mygujaratikeyboard.GujaratiKeypad;
import photovideo.myphotokeyboard.task.WordLoaderTask;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class LanguageAdapter extends BaseAdapter {
    SharedPreferences.Editor editor;
    Context context;
    GujaratiKeyboardView keyboard;
    ArrayList<String> languages;
    SharedPreferences prefs;
    Typeface typeface;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, ArrayList<String> languages, GujaratiKeyboardView keyboard) {
        this.context = context;
        this.languages = languages;
        this.keyboard = keyboard;
        // The font is loaded once per adapter and shared by every row, so getView does not read
        // the asset each time.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "rob.ttf");
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // A single editor lasts as long as the adapter, and every touch release puts its values
        // through it before saving.
        this.editor = this.prefs.edit();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The position must lie between 0 and size minus 1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public String getLanguage(int position) {
        return this.languages.get(position);
    }

    public int getCount() {
        return this.languages.size();
    }

    public Object getItem(int position) {
        return getLanguage(position);
    }

    /**
     * Ids are just positions, so they only identify a language while the list keeps its order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Only a newly inflated row gets a holder; a recycled row is expected to already carry one
        // in its tag from an earlier call.
        if (view == null) {
            view = this.inflater.inflate(R.layout.keyboard_lang_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.LangName);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.label.setText(this.languages.get(position));
        // Text, font and colour are set on every call because a recycled row may still show the
        // black pressed colour from an earlier touch.
        holder.label.setTypeface(this.typeface);
        // Highlight the currently selected language
        if (KeyboardSettings.selectedLanguageName.equals(this.languages.get(position))) {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.label.setTextColor(Color.BLUE);
        }
        // Each call replaces the listener, so on a recycled row the captured position matches the
        // language now displayed.
        view.setOnTouchListener(new LanguageTouchListener(position, holder));
        return view;
    }

    class LanguageTouchListener implements View.OnTouchListener {
        private final ViewHolder holder;
        private final int langIndex;

        LanguageTouchListener(int langIndex, ViewHolder holder) {
            this.langIndex = langIndex;
            this.holder = holder;
        }

        @SuppressLint({"NewApi"})
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Other actions do nothing but are still consumed.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressed feedback. The row only gets its normal colour back on the next
                    // getView.
                    this.holder.label.setTextColor(Color.BLACK);
                    break;
                case MotionEvent.ACTION_UP:
                    // Store the chosen language, reload its dictionary and refresh the keyboard
                    KeyboardSettings.currentFontStyle = this.langIndex;
                    KeyboardSettings.langFlag = this.langIndex;
                    KeyboardSettings.currentLanguage = this.langIndex;
                    LanguageAdapter.this.editor.putInt("lang_flg", KeyboardSettings.langFlag);
                    LanguageAdapter.this.editor.putInt("CurrentFontStyle", KeyboardSettings.currentFontStyle);
                    LanguageAdapter.this.editor.putString("SelectedLangName", LanguageAdapter.this.languages.get(this.langIndex));
                    // useApply controls both choices. When it is set, preferences are saved
                    // asynchronously and the task runs on the thread pool; otherwise commit writes
                    // synchronously and the task uses the default serial executor.
                    if (KeyboardSettings.useApply) {
                        LanguageAdapter.this.editor.apply();
                    } else {
                        LanguageAdapter.this.editor.commit();
                    }
                    try {
                        WordLoaderTask wordLoaderTask = new WordLoaderTask(LanguageAdapter.this.context, KeyboardSettings.currentLanguage);
                        if (KeyboardSettings.useApply) {
                            wordLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            wordLoaderTask.execute(new String[0]);
                        }
                        // The flag is raised as soon as the task is started; the words arrive
                        // later, when the task finishes.
                        KeyboardSettings.dictionaryLoaded = true;
                    } catch (Exception unused) {
                    }
                    // The keypad reset and keyboard reload run straight after the task starts,
                    // without waiting for the dictionary.
                    GujaratiKeypad.reset();
                    LanguageAdapter.this.keyboard.reload();
                    LanguageAdapter.this.keyboard.refreshKeys();
                    break;
            }
            // Returning true consumes every event, including moves and cancels, so the list's own
            // click handling never receives touches on these rows.
            return true;
        }
    }

    static class ViewHolder {
        protected TextView label;
    }
}
