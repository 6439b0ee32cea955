/*
 * Lets the user pick the key text colour and the key preview colour for the current colour slot,
 * colorIndex. setUpViews paints two swatches from textColors and previewTextColors at that slot
 * and wires two buttons. Each button opens a picker through showColorPicker, and confirming the
 * dialog calls saveColor, which rewrites the slot, saves the whole array as one string and
 * repaints the matching swatch. The isTextColor flag travels from the button through
 * ColorConfirmListener to saveColor and decides which array, preference key and swatch change.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class FontSettingsFragment extends Fragment {
    private View rootView;
    private View textColorView;
    private View previewColorView;
    private SharedPreferences.Editor editor;
    private Activity activity;
    /**
     * ARGB int read by saveColor; the click listeners seed it with the slot's default colour and
     * ColorConfirmListener overwrites it just before saveColor runs.
     */
    private int selectedColor;
    /**
     * The picker always opens on this colour, white, rather than on the slot's current colour.
     */
    private int defaultColor = Color.WHITE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.gk_setting_fragment, container, false);
        this.rootView.findViewById(R.id.fontSetting).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.displaySetting).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.generalSetting).setVisibility(View.GONE);
        this.activity = getActivity();
        this.editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        setUpViews();
        return this.rootView;
    }

    private void setUpViews() {
        KeyboardSettings.styleTextView(this.activity, (TextView) this.rootView.findViewById(R.id.textView13));
        this.textColorView = this.rootView.findViewById(R.id.textColorview);
        this.previewColorView = this.rootView.findViewById(R.id.previewColorview);
        // The background must be set to roundrect before the cast, because the cast needs a
        // GradientDrawable, and mutated so that the two views don't share one colour.
        // Color.parseColor throws on a malformed string, so the entry at colorIndex must be a
        // valid color.
        this.textColorView.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) this.textColorView.getBackground().mutate()).setColor(Color.parseColor(KeyboardSettings.textColors[KeyboardSettings.colorIndex]));
        this.previewColorView.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) this.previewColorView.getBackground().mutate()).setColor(Color.parseColor(KeyboardSettings.previewTextColors[KeyboardSettings.colorIndex]));
        this.rootView.findViewById(R.id.textColorBtn).setOnClickListener(new TextColorClickListener());
        this.rootView.findViewById(R.id.ChngePreviewColorBtn).setOnClickListener(new PreviewColorClickListener());
    }

    void showColorPicker(boolean isTextColor) {
        // show returns at once; the chosen colour reaches saveColor later through
        // ColorConfirmListener.
        ColorPickerDialogBuilder.with(this.activity).setTitle("Choose color").initialColor(this.defaultColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new ColorSelectedListener()).setPositiveButton("ok", new ColorConfirmListener(isTextColor)).setNegativeButton("cancel", new ColorCancelListener()).build().show();
    }

    void saveColor(boolean isTextColor) {
        String colorText;
        if (isTextColor) {
            // %08x prints the int as eight hex digits with alpha first, and only the last six are
            // kept, so 0xFF3366CC becomes "#3366cc" and the alpha is dropped. The text in front of
            // the digits does not affect the result.
            colorText = String.format("Current color: %08x", this.selectedColor);
            KeyboardSettings.textColors[KeyboardSettings.colorIndex] = "#" + colorText.substring(colorText.length() - 6);
            StringBuilder setColor = new StringBuilder();
            // Every slot is joined with a trailing comma, as in "#ffffff,#3366cc,", so the saved
            // string holds the whole array, not only the changed slot.
            for (String s : KeyboardSettings.textColors) {
                setColor.append(s).append(",");
            }
            // Only the text colour path sets isTextColorSet; a preview colour change leaves it as
            // it is.
            this.editor.putBoolean("isTextColorSet", true);
            KeyboardSettings.isTextColorSet = true;
            this.editor.putString("textcolor", setColor.toString());
            if (KeyboardSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
            ((GradientDrawable) this.textColorView.getBackground()).setColor(Color.parseColor(KeyboardSettings.textColors[KeyboardSettings.colorIndex]));
        } else {
            colorText = String.format("Current color: %08x", this.selectedColor);
            KeyboardSettings.previewTextColors[KeyboardSettings.colorIndex] = "#" + colorText.substring(colorText.length() - 6);
            StringBuilder setColor = new StringBuilder();
            for (String s : KeyboardSettings.previewTextColors) {
                setColor.append(s).append(",");
            }
            this.editor.putString("previewtextcolor", setColor.toString());
            if (KeyboardSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
            ((GradientDrawable) this.previewColorView.getBackground()).setColor(Color.parseColor(KeyboardSettings.previewTextColors[KeyboardSettings.colorIndex]));
        }
    }

    /**
     * Cancel does nothing, so the previous colour stays in both KeyboardSettings and the
     * preferences.
     */
    class ColorCancelListener implements DialogInterface.OnClickListener {
        ColorCancelListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    class ColorConfirmListener implements ColorPickerClickListener {
        /**
         * Fixed when the dialog is built, so each listener instance always saves into the same
         * array.
         */
        final boolean isTextColor;

        ColorConfirmListener(boolean isTextColor) {
            this.isTextColor = isTextColor;
        }

        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            System.out.println("setPositiveButton: 0x" + Integer.toHexString(selectedColor));
            FontSettingsFragment.this.selectedColor = selectedColor;
            FontSettingsFragment.this.saveColor(this.isTextColor);
        }
    }

    /**
     * Only logs the colour while the user moves over the wheel; nothing is stored until the
     * positive button.
     */
    class ColorSelectedListener implements OnColorSelectedListener {
        ColorSelectedListener() {
        }

        @Override
        public void onColorSelected(int selectedColor) {
            System.out.println("onColorSelected: 0x" + Integer.toHexString(selectedColor));
        }
    }

    class PreviewColorClickListener implements View.OnClickListener {
        PreviewColorClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Seeds selectedColor with the slot's default preview colour; a confirmed pick
            // replaces it before saveColor reads it.
            FontSettingsFragment.this.selectedColor = Color.parseColor(KeyboardSettings.defaultPreviewTextColors[KeyboardSettings.colorIndex]);
            FontSettingsFragment.this.showColorPicker(false);
        }
    }

    class TextColorClickListener implements View.OnClickListener {
        TextColorClickListener() {
        }

        @Override
        public void onClick(View v) {
            FontSettingsFragment.this.selectedColor = Color.parseColor(KeyboardSettings.defaultTextColors[KeyboardSettings.colorIndex]);
            FontSettingsFragment.this.showColorPicker(true);
        }
    }
}
