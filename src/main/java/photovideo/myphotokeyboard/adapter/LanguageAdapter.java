package photovideo.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Lists language names for the keyboard. Touching a row saves that language, starts loading its
 * word list and reloads the keyboard.
 */
public class LanguageAdapter extends BaseAdapter {
    SharedPreferences.Editor editor;
    Context context;
    GujaratiKeyboardView keyboard;
    ArrayList<String> languages;
    SharedPreferences prefs;
    Typeface typeface;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context2, ArrayList<String> arrayList, GujaratiKeyboardView gujaratiKeyboardView) {
        this.context = context2;
        this.languages = arrayList;
        this.keyboard = gujaratiKeyboardView;
        // The font is loaded once per adapter and applied to every row.
        this.typeface = Typeface.createFromAsset(context2.getAssets(), "rob.ttf");
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // One editor is shared by all touches, and every selection writes through it.
        this.editor = this.prefs.edit();
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public String getLanguage(int i) {
        return this.languages.get(i);
    }

    public int getCount() {
        return this.languages.size();
    }

    public Object getItem(int i) {
        return getLanguage(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when no recycled view is passed in. Storing the holder in
            // the tag lets later calls skip findViewById.
            view = this.inflater.inflate(R.layout.keyboard_lang_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.LangName);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder2 = (ViewHolder) view.getTag();
        viewHolder2.label.setText(this.languages.get(i));
        viewHolder2.label.setTypeface(this.typeface);
        // Highlight the currently selected language
        if (KeyboardSettings.selectedLanguageName.equals(this.languages.get(i))) {
            viewHolder2.label.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            // ARGB colour int, equal to Color.BLUE.
            viewHolder2.label.setTextColor(-16776961);
        }
        // A fresh listener on every bind keeps the index in step with a recycled row's current
        // position.
        view.setOnTouchListener(new LanguageTouchListener(i, viewHolder2));
        return view;
    }

    class LanguageTouchListener implements View.OnTouchListener {
        private final ViewHolder holder;
        private final int langIndex;

        LanguageTouchListener(int i, ViewHolder viewHolder) {
            this.langIndex = i;
            this.holder = viewHolder;
        }

        @SuppressLint({"NewApi"})
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Raw action codes: 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions do nothing but
            // are still consumed.
            switch (motionEvent.getAction()) {
                case 0:
                    // Pressed feedback in Color.BLACK. The row only gets its normal colour back on
                    // the next getView.
                    this.holder.label.setTextColor(-16777216);
                    break;
                case 1:
                    // Store the chosen language, reload its dictionary and refresh the keyboard
                    KeyboardSettings.currentFontStyle = this.langIndex;
                    KeyboardSettings.langFlag = this.langIndex;
                    KeyboardSettings.currentLanguage = this.langIndex;
                    LanguageAdapter.this.editor.putInt("lang_flg", KeyboardSettings.langFlag);
                    LanguageAdapter.this.editor.putInt("CurrentFontStyle", KeyboardSettings.currentFontStyle);
                    LanguageAdapter.this.editor.putString("SelectedLangName", LanguageAdapter.this.languages.get(this.langIndex));
                    // apply() writes to disk in the background, while commit() blocks until the
                    // write finishes.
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
                        // Set as soon as the task starts, before any word is read. The task sets
                        // it again when it finishes.
                        KeyboardSettings.dictionaryLoaded = true;
                    } catch (Exception unused) {
                    }
                    // Runs even if starting the task threw, so the keyboard refreshes without
                    // waiting for the new words.
                    GujaratiKeypad.reset();
                    LanguageAdapter.this.keyboard.reload();
                    LanguageAdapter.this.keyboard.refreshKeys();
                    break;
            }
            // Returning true consumes every event, so click listeners on the row never fire.
            return true;
        }
    }

    static class ViewHolder {
        protected TextView label;
    }
}
