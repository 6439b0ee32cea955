/*
 * Lists the keyboard font choices, drawing each row's label in its own font loaded from the app's
 * assets. The row at the index in KeyboardSettings.selectedFont has its radio button checked.
 * Tapping a row or its radio button stores that index in the shared static field and in
 * SharedPreferences under "CurrentFontStyle". It then rebinds every row so that only one button
 * stays checked. The row count comes from the list passed in, but the labels come from the fixed
 * nine-entry array.
 */
package photovideo.myphotokeyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class FontAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<String> fontNameList;
    /**
     * Labels are looked up by position, so fontNameList may have at most nine entries or binding
     * goes out of bounds.
     */
    String[] fontNames = new String[]{"English", "English", "English", "English", "English", "English", "English", "English", "English"};
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Typeface typeface;
    private LayoutInflater inflater;

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;
        RadioButton radioButton;
        RelativeLayout rowLayout;

        class FontSelectListener implements View.OnClickListener {
            final FontAdapter adapter;

            FontSelectListener(FontAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {
                // Uses the row's current adapter position, so tapping the third row stores 2.
                KeyboardSettings.selectedFont = FontViewHolder.this.getAdapterPosition();
                FontAdapter.this.prefsEditor.putInt("CurrentFontStyle", KeyboardSettings.selectedFont);
                // useApply picks between apply, which writes in the background, and commit, which
                // writes at once on this thread.
                if (KeyboardSettings.useApply) {
                    FontAdapter.this.prefsEditor.apply();
                } else {
                    FontAdapter.this.prefsEditor.commit();
                }
                // Rebinding every row redraws all radio buttons from selectedFont, clearing the
                // old check.
                FontAdapter.this.notifyItemRangeChanged(0, FontAdapter.this.fontNameList.size());
            }
        }

        public FontViewHolder(View itemView) {
            super(itemView);
            this.fontText = (TextView) itemView.findViewById(R.id.textView1);
            this.radioButton = (RadioButton) itemView.findViewById(R.id.checkBox1);
            this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.patti);
            itemView.setOnClickListener(new FontSelectListener(FontAdapter.this));
        }
    }

    public FontAdapter(Context c, ArrayList<String> fontNames) {
        this.context = c;
        this.fontNameList = fontNames;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates with the parent's context and does not attach, leaving that to the RecyclerView.
     */
    public FontViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false));
    }

    public void bindHolder(FontViewHolder holder, int position) {
        // Positions are 0-based but file names start at 1: position 0 loads font/style1.ttf. A new
        // Typeface is made on every bind.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "font/style" + (position + 1) + ".ttf");
        holder.fontText.setText(this.fontNames[position]);
        holder.fontText.setTypeface(this.typeface);
        // Recycled rows are always set one way or the other, so no stale check carries over.
        if (KeyboardSettings.selectedFont == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        // Rows alternate colours: even positions (0, 2, 4) are light grey and odd ones are
        // transparent.
        if (position % 2 == 0) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#EFEEEF"));
        } else {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // The tag carries the bound position to FontClickListener; a new listener is set on every
        // bind.
        holder.radioButton.setTag(position);
        holder.radioButton.setOnClickListener(new FontClickListener());
    }

    @Override
    public int getItemCount() {
        return this.fontNameList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((FontViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    class FontClickListener implements View.OnClickListener {
        FontClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored by bindHolder, so it matches the row as last bound.
            KeyboardSettings.selectedFont = (Integer) v.getTag();
            FontAdapter.this.prefsEditor.putInt("CurrentFontStyle", KeyboardSettings.selectedFont);
            if (KeyboardSettings.useApply) {
                FontAdapter.this.prefsEditor.apply();
            } else {
                FontAdapter.this.prefsEditor.commit();
            }
            // Same save-and-refresh sequence as the row click handler.
            FontAdapter.this.notifyItemRangeChanged(0, FontAdapter.this.fontNameList.size());
        }
    }
}
