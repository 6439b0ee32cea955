/* Stand-in for the QuadFlask colour picker library, which Maven Central does not serve; written from this app's calls. */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a dialog of density colour swatches around the colour wheel, starting on the initial
 * colour. A tap selects a swatch (the selection listener hears it); OK hands the selected colour to
 * the OK listener.
 */
public class ColorPickerDialogBuilder {
    private static final int SWATCHES_PER_ROW = 4;
    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor;
    private int density = 8;
    private OnColorSelectedListener selectionListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * The type is ignored, because this stub draws no wheel, while the library draws one of this
     * type.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectionListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener okListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okListener.onClick(dialog, selectedColor, swatchColors());
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener cancelListener) {
        builder.setNegativeButton(text, cancelListener);
        return this;
    }

    private Integer[] swatchColors() {
        Integer[] colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        return colors;
    }

    /**
     * Where the library shows a colour wheel, this stub lays out density swatches at full
     * saturation with evenly spaced hues, four per row. For example, density 8 gives hues 0, 45,
     * and so on up to 315, in two rows, starting with pure red.
     */
    public AlertDialog build() {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (final Integer color : swatchColors()) {
            if (row == null || row.getChildCount() == SWATCHES_PER_ROW) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (selectionListener != null) {
                        selectionListener.onColorSelected(color);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        builder.setView(grid);
        return builder.create();
    }
}
