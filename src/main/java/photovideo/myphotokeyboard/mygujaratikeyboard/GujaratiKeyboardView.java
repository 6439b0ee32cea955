/*
 * Builds the key grid from integer resources that give the row count and the keys in each row,
 * then labels it from the current language's string array. reload must therefore precede
 * refreshKeys whenever the layout changes. Letter keys carry no tag, which is how GujaratiKeypad
 * tells them apart from the last row's special keys. setKeyListeners must be called before reload,
 * because reload attaches whichever listeners are stored at that moment.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

/**
 * The keys: Total_row rows of the current language's keys, from its string arrays (one row an
 * item, keys split by spaces). The fourth row's keys carry their position as tag: shift, language,
 * space, delete and enter.
 */
public class GujaratiKeyboardView extends LinearLayout {
    /**
     * Column positions in the last row, used both as each key's tag there and as the cases of
     * GujaratiKeypad's switch.
     */
    public static final int KEY_SHIFT = 0, KEY_LANGUAGE = 1, KEY_SPACE = 2, KEY_DELETE = 3, KEY_ENTER = 4;
    private View.OnClickListener keyListener;
    private View.OnTouchListener deleteListener;

    public GujaratiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Letters and the fourth row's keys go to keyListener; the delete key to deleteListener. */
    public void setKeyListeners(View.OnClickListener keyListener, View.OnTouchListener deleteListener) {
        this.keyListener = keyListener;
        this.deleteListener = deleteListener;
    }

    /**
     * Gujarati when currentLanguage is 0 and English for any other value, each with a shifted and
     * an unshifted array.
     */
    private String[] rows(boolean shifted) {
        int id;
        if (KeyboardSettings.currentLanguage == 0) {
            id = shifted ? R.array.gujarati_shift_keys : R.array.gujarati_keys;
        } else {
            id = shifted ? R.array.english_shift_keys : R.array.english_keys;
        }
        return getResources().getStringArray(id);
    }

    /** Rebuilds the rows for the current language. */
    public void reload() {
        // Drops the old rows and their listeners, so a new language or new listeners take effect
        // here.
        removeAllViews();
        Resources res = getResources();
        int[] keyCounts = {Integer.parseInt(res.getString(R.string.First_row_element)),
                Integer.parseInt(res.getString(R.string.Second_row_element)),
                Integer.parseInt(res.getString(R.string.Third_row_element)),
                Integer.parseInt(res.getString(R.string.Forth_row_element))};
        int totalRows = Integer.parseInt(res.getString(R.string.Total_row));
        int forthRowKeyWidth = (int) res.getDimension(R.dimen.forth_row_key_width);
        for (int r = 0; r < totalRows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int k = 0; k < keyCounts[r]; k++) {
                TextView key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(20);
                key.setBackgroundColor(Color.parseColor("#55000000"));
                // Zero width with weight 1 shares the row equally among its keys.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                // In the last row every key except space gets the fixed width, and space keeps
                // weight 1 to fill the remaining room.
                if (r == totalRows - 1) {
                    key.setTag(k);
                    if (k != KEY_SPACE) {
                        params = new LayoutParams(forthRowKeyWidth, LayoutParams.MATCH_PARENT);
                    }
                }
                params.setMargins(2, 2, 2, 2);
                if (r == totalRows - 1 && k == KEY_DELETE) {
                    key.setOnTouchListener(deleteListener);
                } else {
                    key.setOnClickListener(keyListener);
                }
                row.addView(key, params);
            }
            // Rows share the view's height equally.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        refreshKeys();
    }

    /** Labels the keys for the shift state, in the chosen font and the theme's text colour. */
    public void refreshKeys() {
        // Each array item is split on single spaces, so it must hold at least as many labels as
        // its row has keys.
        String[] rows = rows(GujaratiKeypad.shifted);
        // fontMode 0 loads the selected asset font on every refresh; any other value uses the
        // default typeface.
        Typeface typeface = KeyboardSettings.fontMode == 0
                ? Typeface.createFromAsset(getContext().getAssets(), KeyboardSettings.fontAssetPaths[KeyboardSettings.selectedFont])
                : Typeface.DEFAULT;
        int textColor = Color.parseColor(KeyboardSettings.textColors[KeyboardSettings.colorIndex]);
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            String[] labels = rows[r].split(" ");
            for (int k = 0; k < row.getChildCount(); k++) {
                TextView key = (TextView) row.getChildAt(k);
                key.setText(labels[k]);
                key.setTypeface(typeface);
                key.setTextColor(textColor);
            }
        }
    }
}
