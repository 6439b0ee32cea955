/*
 * Fills the shared KeyboardSettings.wordList for one language mode. onPreExecute swaps in a new
 * list on the UI thread. doInBackground appends the lines of a dictionary asset and, for non-zero
 * modes, words from contact names and the user dictionary. onPostExecute then removes duplicates
 * and marks the dictionary as loaded. The task must be started through execute or
 * executeOnExecutor so these phases run in that order.
 */
package photovideo.myphotokeyboard.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class WordLoaderTask extends AsyncTask<String, String, String> {
    Context context;
    int languageMode = 0;
    /**
     * Never changed, so doInBackground returns "load".
     */
    private String result = "load";

    public WordLoaderTask(Context context, int languageMode) {
        this.context = context;
        this.languageMode = languageMode;
    }

    protected void onPreExecute() {
        // Clearing before replacing also empties the old list for any code still holding a
        // reference to it.
        KeyboardSettings.wordList.clear();
        KeyboardSettings.wordList = null;
        KeyboardSettings.wordList = new ArrayList<>();
    }

    protected void onProgressUpdate(String... strArr) {
    }

    protected void onPostExecute(String str) {
        // Remove duplicate words
        try {
            KeyboardSettings.dictionaryLoaded = true;
            // The HashSet removes duplicates but also loses the file's order. For example,
            // ["a","b","a"] becomes two entries in hash order.
            HashSet hashSet = new HashSet();
            hashSet.addAll(KeyboardSettings.wordList);
            KeyboardSettings.wordList.clear();
            KeyboardSettings.wordList.addAll(hashSet);
        } catch (Exception unused) {
        }
    }

    protected String doInBackground(String... strArr) {
        try {
            String str;
            // Mode 0 loads only the Gujarati file. Any other mode loads user words first and then
            // the English file.
            if (this.languageMode == 0) {
                str = "gujaratidictionary.txt";
            } else {
                str = "englishdictionary.txt";
                loadUserWords();
            }
            readAssetWords(str);
        } catch (Exception unused) {
        }
        // Any exception ends loading quietly; words added before it stay in the list.
        return this.result;
    }

    /**
     * Adds words from contact names and the user dictionary to the word list.
     */
    public void loadUserWords() {
        try {
            Cursor query = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // Names containing spaces are split into words, so "Ana Maria" adds "Ana" and "Maria".
            // Each contains check scans the whole list.
            if (query.getCount() > 0) {
                while (query.moveToNext()) {
                    String string = query.getString(query.getColumnIndex("display_name"));
                    if (string.contains(" ")) {
                        for (String str : string.split(" ")) {
                            if (!KeyboardSettings.wordList.contains(str)) {
                                KeyboardSettings.wordList.add(str);
                            }
                        }
                    } else if (!KeyboardSettings.wordList.contains(string)) {
                        KeyboardSettings.wordList.add(string);
                    }
                }
            }
            query.close();
        } catch (Exception unused) {
        }
        try {
            Cursor query2 = this.context.getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null);
            while (query2.moveToNext()) {
                // User dictionary entries follow the same rule: multi-word entries are split on
                // spaces, and already-listed words are skipped.
                String string2 = query2.getString(query2.getColumnIndex("word"));
                if (string2.contains(" ")) {
                    for (String str2 : string2.split(" ")) {
                        if (!KeyboardSettings.wordList.contains(str2)) {
                            KeyboardSettings.wordList.add(str2);
                        }
                    }
                } else if (!KeyboardSettings.wordList.contains(string2)) {
                    KeyboardSettings.wordList.add(string2);
                }
            }
            query2.close();
        } catch (Exception unused2) {
        }
    }

    /**
     * Every line is added as it is, including empty lines and words already taken from contacts;
     * onPostExecute removes the duplicates later.
     */
    public void readAssetWords(String str) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.context.getAssets().open(str)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    return;
                }
                KeyboardSettings.wordList.add(readLine);
            }
        } catch (IOException unused) {
        }
    }
}
