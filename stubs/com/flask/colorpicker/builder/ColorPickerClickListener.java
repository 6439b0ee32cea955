/* Stand-in for the QuadFlask colour picker library, which Maven Central does not serve; written from this app's calls. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Hears the OK button: the selected colour and every colour the dialog offered. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
