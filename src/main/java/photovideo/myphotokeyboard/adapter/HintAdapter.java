/*
 * Adapter for the keyboard's suggestion strip. Each entry is a TextView whose text size, typeface
 * and colour come from the static values in KeyboardSettings. When fontMode is 0, the custom
 * typeface is loaded once in the constructor from the asset path of the selected font. The
 * Gujarati keypad's TOUCH_TO_ADD entry always uses the default typeface. Rows are recycled through
 * a holder stored in each view's tag.
 */
package photovideo.myphotokeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.mygujaratikeyboard.GujaratiKeypad;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class HintAdapter extends BaseAdapter {
    int colorIndex;
    Context context = null;
    int columnWidth;
    ArrayList<String> items;
    private ArrayList<String> extraItems = new ArrayList<>();
    private LayoutInflater inflater;
    Typeface typeface;

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    static class HintViewHolder {
        protected TextView hintText;

        HintViewHolder() {
        }
    }

    public HintAdapter(Context context, ArrayList<String> list, int colorIndex, int columnWidth) {
        this.context = context;
        this.items = list;
        this.colorIndex = colorIndex;
        // Stores a third of the width using integer division: 300 gives 100, and 302 also gives
        // 100.
        this.columnWidth = columnWidth / 3;
        if (KeyboardSettings.fontMode == 0) {
            // Loaded only in fontMode 0; in other modes the field stays null.
            typeface = Typeface.createFromAsset(context.getAssets(), KeyboardSettings.fontAssetPaths[KeyboardSettings.selectedFont]);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent) {
        HintViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent drops the layout's root params, so they are set
            // explicitly for every row further down.
            convertView = inflater.inflate(R.layout.hint_item_view, null);
            holder = new HintViewHolder();
            holder.hintText = (TextView) convertView.findViewById(R.id.hint_item);
            // Size is set only when a row is first inflated. Recycled rows keep it, so later
            // settings changes only reach new rows. The custom typeface is set again below.
            holder.hintText.setTextSize(KeyboardSettings.suggestionTextSize);
            if (KeyboardSettings.fontMode == 0) {
                holder.hintText.setTypeface(typeface);
            } else {
                holder.hintText.setTypeface(Typeface.DEFAULT);
            }
            convertView.setTag(holder);
        } else {
            holder = (HintViewHolder) convertView.getTag();
        }
        // Width fits the word and height fills the strip.
        holder.hintText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Pixel padding: font 0 gets a 15-pixel top inset, and every other font gets 5.
        if (KeyboardSettings.selectedFont == 0) {
            holder.hintText.setPadding(15, 15, 15, 0);
        } else {
            holder.hintText.setPadding(15, 5, 15, 0);
        }
        // The check runs on every bind, so a row that showed the prompt gets the custom font back
        // when it is reused for a normal word.
        if (this.items.get(position).equals(GujaratiKeypad.TOUCH_TO_ADD)) {
            holder.hintText.setTypeface(Typeface.DEFAULT);
        } else if (KeyboardSettings.fontMode == 0) {
            holder.hintText.setTypeface(typeface);
        }
        holder.hintText.setText(this.items.get(position));
        // colorIndex must be a valid index into textColors, or this throws.
        holder.hintText.setTextColor(Color.parseColor(KeyboardSettings.textColors[this.colorIndex]));
        // Cleared on every bind so a recycled row never keeps an old background.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
}
